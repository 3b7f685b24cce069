package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.account.password.ChangePasswordPresenter;

/**
 * Supplies a ChangePasswordPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideChangePasswordPresenterFactory implements Factory<ChangePasswordPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideChangePasswordPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public ChangePasswordPresenter get() {
    return provideChangePasswordPresenter(module);
  }

  public static PresenterModule_ProvideChangePasswordPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideChangePasswordPresenterFactory(module);
  }

  public static ChangePasswordPresenter provideChangePasswordPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideChangePasswordPresenter());
  }
}
