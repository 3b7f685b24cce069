package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.account.add.exist.AddExistingAccountPresenter;

/**
 * Supplies an AddExistingAccountPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideAddExistingAccountPresenterFactory implements Factory<AddExistingAccountPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideAddExistingAccountPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public AddExistingAccountPresenter get() {
    return provideAddExistingAccountPresenter(module);
  }

  public static PresenterModule_ProvideAddExistingAccountPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideAddExistingAccountPresenterFactory(module);
  }

  public static AddExistingAccountPresenter provideAddExistingAccountPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideAddExistingAccountPresenter());
  }
}
