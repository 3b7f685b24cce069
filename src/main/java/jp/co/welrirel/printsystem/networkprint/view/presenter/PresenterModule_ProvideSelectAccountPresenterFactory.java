package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.account.add.select.SelectAddAccountPresenter;

/**
 * Supplies a SelectAddAccountPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideSelectAccountPresenterFactory implements Factory<SelectAddAccountPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideSelectAccountPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public SelectAddAccountPresenter get() {
    return provideSelectAccountPresenter(module);
  }

  public static PresenterModule_ProvideSelectAccountPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideSelectAccountPresenterFactory(module);
  }

  public static SelectAddAccountPresenter provideSelectAccountPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideSelectAccountPresenter());
  }
}
