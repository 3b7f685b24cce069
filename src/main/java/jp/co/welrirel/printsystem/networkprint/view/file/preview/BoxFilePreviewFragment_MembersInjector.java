/*
 * Wires a BoxFilePreviewFragment by pulling one presenter from a Dagger provider and assigning it
 * to the fragment's boxFilePreviewPresenter field.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.preview;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BoxFilePreviewFragment_MembersInjector
    implements MembersInjector<BoxFilePreviewFragment> {
  private final Provider<BoxFilePreviewPresenter> boxFilePreviewPresenterProvider;

  public BoxFilePreviewFragment_MembersInjector(
      Provider<BoxFilePreviewPresenter> boxFilePreviewPresenterProvider) {
    this.boxFilePreviewPresenterProvider = boxFilePreviewPresenterProvider;
  }

  public static MembersInjector<BoxFilePreviewFragment> create(
      Provider<BoxFilePreviewPresenter> boxFilePreviewPresenterProvider) {
    return new BoxFilePreviewFragment_MembersInjector(boxFilePreviewPresenterProvider);
  }

  @Override
  public void injectMembers(BoxFilePreviewFragment instance) {
    // get() is called each time injectMembers runs, so a re-injected fragment receives whatever
    // the provider yields on that call.
    injectBoxFilePreviewPresenter(instance, boxFilePreviewPresenterProvider.get());
  }

  /**
   * This static setter writes the field as passed, so it also serves callers that build the
   * presenter themselves.
   */
  public static void injectBoxFilePreviewPresenter(BoxFilePreviewFragment instance,
      BoxFilePreviewPresenter boxFilePreviewPresenter) {
    instance.boxFilePreviewPresenter = boxFilePreviewPresenter;
  }
}
