package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.opening.OpeningPresenter;

/**
 * Supplies an OpeningPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideOpeningPresenterFactory implements Factory<OpeningPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideOpeningPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public OpeningPresenter get() {
    return provideOpeningPresenter(module);
  }

  public static PresenterModule_ProvideOpeningPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideOpeningPresenterFactory(module);
  }

  public static OpeningPresenter provideOpeningPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideOpeningPresenter());
  }
}
