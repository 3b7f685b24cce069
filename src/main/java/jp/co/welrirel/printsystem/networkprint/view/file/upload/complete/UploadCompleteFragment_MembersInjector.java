/*
 * Wires an UploadCompleteFragment by taking one presenter from a Dagger provider and assigning it
 * to the fragment's uploadCompletePresenter field.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.upload.complete;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadCompleteFragment_MembersInjector
    implements MembersInjector<UploadCompleteFragment> {
  private final Provider<UploadCompletePresenter> uploadCompletePresenterProvider;

  public UploadCompleteFragment_MembersInjector(
      Provider<UploadCompletePresenter> uploadCompletePresenterProvider) {
    this.uploadCompletePresenterProvider = uploadCompletePresenterProvider;
  }

  public static MembersInjector<UploadCompleteFragment> create(
      Provider<UploadCompletePresenter> uploadCompletePresenterProvider) {
    return new UploadCompleteFragment_MembersInjector(uploadCompletePresenterProvider);
  }

  @Override
  public void injectMembers(UploadCompleteFragment instance) {
    // get() runs on every injection, so the field ends up holding whatever the provider returns at
    // that moment, whether a new or a shared instance.
    injectUploadCompletePresenter(instance, uploadCompletePresenterProvider.get());
  }

  /**
   * This static setter writes the field directly, with no null check.
   */
  public static void injectUploadCompletePresenter(UploadCompleteFragment instance,
      UploadCompletePresenter uploadCompletePresenter) {
    instance.uploadCompletePresenter = uploadCompletePresenter;
  }
}
