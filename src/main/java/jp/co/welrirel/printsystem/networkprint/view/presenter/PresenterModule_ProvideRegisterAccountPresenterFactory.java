package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.account.add.register.RegisterAccountPresenter;

/**
 * Supplies a RegisterAccountPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideRegisterAccountPresenterFactory implements Factory<RegisterAccountPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideRegisterAccountPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public RegisterAccountPresenter get() {
    return provideRegisterAccountPresenter(module);
  }

  public static PresenterModule_ProvideRegisterAccountPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideRegisterAccountPresenterFactory(module);
  }

  public static RegisterAccountPresenter provideRegisterAccountPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideRegisterAccountPresenter());
  }
}
