package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.setting.SettingPresenter;

/**
 * Supplies a SettingPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideSettingPresenterFactory implements Factory<SettingPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideSettingPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public SettingPresenter get() {
    return provideSettingPresenter(module);
  }

  public static PresenterModule_ProvideSettingPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideSettingPresenterFactory(module);
  }

  public static SettingPresenter provideSettingPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideSettingPresenter());
  }
}
