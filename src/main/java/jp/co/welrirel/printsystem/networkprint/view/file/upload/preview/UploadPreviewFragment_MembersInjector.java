/*
 * Wires an UploadPreviewFragment by taking one presenter from a Dagger provider and storing it in
 * the fragment's uploadPreviewPresenter field.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.upload.preview;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadPreviewFragment_MembersInjector
    implements MembersInjector<UploadPreviewFragment> {
  private final Provider<UploadPreviewPresenter> uploadPreviewPresenterProvider;

  public UploadPreviewFragment_MembersInjector(
      Provider<UploadPreviewPresenter> uploadPreviewPresenterProvider) {
    this.uploadPreviewPresenterProvider = uploadPreviewPresenterProvider;
  }

  public static MembersInjector<UploadPreviewFragment> create(
      Provider<UploadPreviewPresenter> uploadPreviewPresenterProvider) {
    return new UploadPreviewFragment_MembersInjector(uploadPreviewPresenterProvider);
  }

  @Override
  public void injectMembers(UploadPreviewFragment instance) {
    // The provider is asked once per call, so injecting again replaces the presenter with the
    // result of the new get().
    injectUploadPreviewPresenter(instance, uploadPreviewPresenterProvider.get());
  }

  /**
   * Static, so the field can be set without an injector instance. The argument is assigned as
   * given.
   */
  public static void injectUploadPreviewPresenter(UploadPreviewFragment instance,
      UploadPreviewPresenter uploadPreviewPresenter) {
    instance.uploadPreviewPresenter = uploadPreviewPresenter;
  }
}
