/*
 * Wires a BoxFileListFragment by taking one presenter from a Dagger provider and storing it in the
 * fragment's boxFileListPresenter field.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.list.mybox;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BoxFileListFragment_MembersInjector
    implements MembersInjector<BoxFileListFragment> {
  private final Provider<BoxFileListPresenter> boxFileListPresenterProvider;

  public BoxFileListFragment_MembersInjector(
      Provider<BoxFileListPresenter> boxFileListPresenterProvider) {
    this.boxFileListPresenterProvider = boxFileListPresenterProvider;
  }

  public static MembersInjector<BoxFileListFragment> create(
      Provider<BoxFileListPresenter> boxFileListPresenterProvider) {
    return new BoxFileListFragment_MembersInjector(boxFileListPresenterProvider);
  }

  @Override
  public void injectMembers(BoxFileListFragment instance) {
    // The provider is asked again on every call, so injecting the same fragment twice replaces its
    // presenter with whatever the second get() returns.
    injectBoxFileListPresenter(instance, boxFileListPresenterProvider.get());
  }

  /**
   * Assigns the field directly, so it can be used without the provider.
   */
  public static void injectBoxFileListPresenter(BoxFileListFragment instance,
      BoxFileListPresenter boxFileListPresenter) {
    instance.boxFileListPresenter = boxFileListPresenter;
  }
}
