/*
 * Feeds StoreMapPresenter into the Dagger graph from PresenterModule.storeMapPresenter(), wrapping
 * the call in a null check.
 */
package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.map.StoreMapPresenter;

public final class PresenterModule_StoreMapPresenterFactory implements Factory<StoreMapPresenter> {
  private final PresenterModule module;

  public PresenterModule_StoreMapPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  /**
   * Delegates each request to the module. This class stores only the module, so any instance reuse
   * is decided there.
   */
  @Override
  public StoreMapPresenter get() {
    return storeMapPresenter(module);
  }

  public static PresenterModule_StoreMapPresenterFactory create(PresenterModule module) {
    return new PresenterModule_StoreMapPresenterFactory(module);
  }

  public static StoreMapPresenter storeMapPresenter(PresenterModule module) {
    return Preconditions.checkNotNullFromProvides(module.storeMapPresenter());
  }
}
