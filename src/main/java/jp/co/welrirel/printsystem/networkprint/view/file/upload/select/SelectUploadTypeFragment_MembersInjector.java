/*
 * Wires a SelectUploadTypeFragment by fetching one presenter from a Dagger provider and assigning
 * it to the fragment's selectUploadTypePresenter field.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.upload.select;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectUploadTypeFragment_MembersInjector
    implements MembersInjector<SelectUploadTypeFragment> {
  private final Provider<SelectUploadTypePresenter> selectUploadTypePresenterProvider;

  public SelectUploadTypeFragment_MembersInjector(
      Provider<SelectUploadTypePresenter> selectUploadTypePresenterProvider) {
    this.selectUploadTypePresenterProvider = selectUploadTypePresenterProvider;
  }

  public static MembersInjector<SelectUploadTypeFragment> create(
      Provider<SelectUploadTypePresenter> selectUploadTypePresenterProvider) {
    return new SelectUploadTypeFragment_MembersInjector(selectUploadTypePresenterProvider);
  }

  @Override
  public void injectMembers(SelectUploadTypeFragment instance) {
    // get() is evaluated on each injection, so calling injectMembers twice on one fragment
    // overwrites the first presenter with the provider's next result.
    injectSelectUploadTypePresenter(instance, selectUploadTypePresenterProvider.get());
  }

  /**
   * A static entry point that assigns the field directly, so callers holding a presenter can set
   * it without the provider.
   */
  public static void injectSelectUploadTypePresenter(SelectUploadTypeFragment instance,
      SelectUploadTypePresenter selectUploadTypePresenter) {
    instance.selectUploadTypePresenter = selectUploadTypePresenter;
  }
}
