/*
 * Exposes RegistFilePresenter to Dagger via PresenterModule.registFilePresenter(). get() and the
 * static helper return the module's result unchanged, except that they fail on null.
 */
package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.file.regist.RegistFilePresenter;

public final class PresenterModule_RegistFilePresenterFactory implements Factory<RegistFilePresenter> {
  private final PresenterModule module;

  public PresenterModule_RegistFilePresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public RegistFilePresenter get() {
    return registFilePresenter(module);
  }

  public static PresenterModule_RegistFilePresenterFactory create(PresenterModule module) {
    return new PresenterModule_RegistFilePresenterFactory(module);
  }

  /**
   * Usable without a factory instance. It calls the module each time and throws
   * NullPointerException on a null result.
   */
  public static RegistFilePresenter registFilePresenter(PresenterModule module) {
    return Preconditions.checkNotNullFromProvides(module.registFilePresenter());
  }
}
