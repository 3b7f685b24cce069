package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.account.add.signup.SignUpPresenter;

/**
 * Supplies a SignUpPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideSignUpPresenterFactory implements Factory<SignUpPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideSignUpPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public SignUpPresenter get() {
    return provideSignUpPresenter(module);
  }

  public static PresenterModule_ProvideSignUpPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideSignUpPresenterFactory(module);
  }

  public static SignUpPresenter provideSignUpPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideSignUpPresenter());
  }
}
