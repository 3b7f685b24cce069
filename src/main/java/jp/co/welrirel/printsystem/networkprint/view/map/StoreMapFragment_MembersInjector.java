/*
 * Puts a StoreMapPresenter into a StoreMapFragment for Dagger. injectMembers takes one presenter
 * from the stored Provider on each call and hands it to the static setter, which other code may
 * also call with a presenter it already holds.
 */
package jp.co.welrirel.printsystem.networkprint.view.map;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StoreMapFragment_MembersInjector implements MembersInjector<StoreMapFragment> {
  private final Provider<StoreMapPresenter> storeMapPresenterProvider;

  public StoreMapFragment_MembersInjector(
      Provider<StoreMapPresenter> storeMapPresenterProvider) {
    this.storeMapPresenterProvider = storeMapPresenterProvider;
  }

  public static MembersInjector<StoreMapFragment> create(
      Provider<StoreMapPresenter> storeMapPresenterProvider) {
    return new StoreMapFragment_MembersInjector(storeMapPresenterProvider);
  }

  @Override
  public void injectMembers(StoreMapFragment instance) {
    injectStoreMapPresenter(instance, storeMapPresenterProvider.get());
  }

  public static void injectStoreMapPresenter(StoreMapFragment instance,
      StoreMapPresenter storeMapPresenter) {
    // This writes the field directly, so storeMapPresenter must stay visible to this package and
    // keep this name and type.
    instance.storeMapPresenter = storeMapPresenter;
  }
}
