package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a NetworkPrintActivityPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideNetworkPrintActivityPresenterFactory implements Factory<NetworkPrintActivityPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideNetworkPrintActivityPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public NetworkPrintActivityPresenter get() {
    return provideNetworkPrintActivityPresenter(module);
  }

  public static PresenterModule_ProvideNetworkPrintActivityPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideNetworkPrintActivityPresenterFactory(module);
  }

  public static NetworkPrintActivityPresenter provideNetworkPrintActivityPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkPrintActivityPresenter());
  }
}
