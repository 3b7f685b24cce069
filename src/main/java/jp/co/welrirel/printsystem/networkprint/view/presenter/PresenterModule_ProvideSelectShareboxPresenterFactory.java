package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.sharebox.SelectShareboxPresenter;

/**
 * Supplies a SelectShareboxPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideSelectShareboxPresenterFactory implements Factory<SelectShareboxPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideSelectShareboxPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public SelectShareboxPresenter get() {
    return provideSelectShareboxPresenter(module);
  }

  public static PresenterModule_ProvideSelectShareboxPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideSelectShareboxPresenterFactory(module);
  }

  public static SelectShareboxPresenter provideSelectShareboxPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideSelectShareboxPresenter());
  }
}
