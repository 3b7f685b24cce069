package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuPresenter;

/**
 * Supplies a MainmenuPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideMainmenuPresenterFactory implements Factory<MainmenuPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideMainmenuPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public MainmenuPresenter get() {
    return provideMainmenuPresenter(module);
  }

  public static PresenterModule_ProvideMainmenuPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideMainmenuPresenterFactory(module);
  }

  public static MainmenuPresenter provideMainmenuPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideMainmenuPresenter());
  }
}
