/*
 * Puts a MainmenuPresenter into a MainmenuFragment for Dagger. injectMembers takes one presenter
 * from the stored Provider on each call and passes it to the static setter, which other code may
 * also call with a presenter it already holds.
 */
package jp.co.welrirel.printsystem.networkprint.view.mainmenu;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainmenuFragment_MembersInjector implements MembersInjector<MainmenuFragment> {
  private final Provider<MainmenuPresenter> mainmenuPresenterProvider;

  public MainmenuFragment_MembersInjector(Provider<MainmenuPresenter> mainmenuPresenterProvider) {
    this.mainmenuPresenterProvider = mainmenuPresenterProvider;
  }

  public static MembersInjector<MainmenuFragment> create(
      Provider<MainmenuPresenter> mainmenuPresenterProvider) {
    return new MainmenuFragment_MembersInjector(mainmenuPresenterProvider);
  }

  @Override
  public void injectMembers(MainmenuFragment instance) {
    injectMainmenuPresenter(instance, mainmenuPresenterProvider.get());
  }

  public static void injectMainmenuPresenter(MainmenuFragment instance,
      MainmenuPresenter mainmenuPresenter) {
    // This writes the field directly, so mainmenuPresenter must stay visible to this package and
    // keep this name and type.
    instance.mainmenuPresenter = mainmenuPresenter;
  }
}
