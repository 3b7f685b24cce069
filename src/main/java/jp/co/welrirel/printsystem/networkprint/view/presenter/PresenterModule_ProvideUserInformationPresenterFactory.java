/*
 * Provides UserInformationPresenter to the Dagger graph by forwarding each get() to
 * PresenterModule.provideUserInformationPresenter() through a static, null-checked helper. The
 * module passed to create() or the constructor is the sole source.
 */
package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.account.info.UserInformationPresenter;

public final class PresenterModule_ProvideUserInformationPresenterFactory implements Factory<UserInformationPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideUserInformationPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  /**
   * Holds no instance of its own, so repeated calls return a shared presenter only if the module's
   * method reuses one.
   */
  @Override
  public UserInformationPresenter get() {
    return provideUserInformationPresenter(module);
  }

  public static PresenterModule_ProvideUserInformationPresenterFactory create(
      PresenterModule module) {
    return new PresenterModule_ProvideUserInformationPresenterFactory(module);
  }

  public static UserInformationPresenter provideUserInformationPresenter(PresenterModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideUserInformationPresenter());
  }
}
