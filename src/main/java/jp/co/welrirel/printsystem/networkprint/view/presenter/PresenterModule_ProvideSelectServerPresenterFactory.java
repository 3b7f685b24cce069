package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.debug.SelectServerPresenter;

/**
 * Supplies a SelectServerPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideSelectServerPresenterFactory implements Factory<SelectServerPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideSelectServerPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public SelectServerPresenter get() {
    return provideSelectServerPresenter(module);
  }

  public static PresenterModule_ProvideSelectServerPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideSelectServerPresenterFactory(module);
  }

  public static SelectServerPresenter provideSelectServerPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideSelectServerPresenter());
  }
}
