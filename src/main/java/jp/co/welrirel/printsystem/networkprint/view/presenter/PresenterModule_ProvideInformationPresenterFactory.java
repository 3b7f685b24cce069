package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.information.InformationPresenter;

/**
 * Supplies an InformationPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideInformationPresenterFactory implements Factory<InformationPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideInformationPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public InformationPresenter get() {
    return provideInformationPresenter(module);
  }

  public static PresenterModule_ProvideInformationPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideInformationPresenterFactory(module);
  }

  public static InformationPresenter provideInformationPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideInformationPresenter());
  }
}
