package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.loginfront.LoginFrontPresenter;

/**
 * Supplies a LoginFrontPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideLoginFrontPresenterFactory implements Factory<LoginFrontPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideLoginFrontPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public LoginFrontPresenter get() {
    return provideLoginFrontPresenter(module);
  }

  public static PresenterModule_ProvideLoginFrontPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideLoginFrontPresenterFactory(module);
  }

  public static LoginFrontPresenter provideLoginFrontPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideLoginFrontPresenter());
  }
}
