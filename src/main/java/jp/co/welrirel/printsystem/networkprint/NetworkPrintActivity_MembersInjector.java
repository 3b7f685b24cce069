/*
 * Sets the `NetworkPrintActivityPresenter` dependency on a `NetworkPrintActivity` instance. It
 * takes the value from a `Provider`, or from the static helper when the caller already has the
 * presenter.
 */
package jp.co.welrirel.printsystem.networkprint;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.co.welrirel.printsystem.networkprint.view.presenter.NetworkPrintActivityPresenter;

public final class NetworkPrintActivity_MembersInjector implements MembersInjector<NetworkPrintActivity> {
  private final Provider<NetworkPrintActivityPresenter> networkPrintActivityPresenterProvider;

  public NetworkPrintActivity_MembersInjector(
      Provider<NetworkPrintActivityPresenter> networkPrintActivityPresenterProvider) {
    this.networkPrintActivityPresenterProvider = networkPrintActivityPresenterProvider;
  }

  public static MembersInjector<NetworkPrintActivity> create(
      Provider<NetworkPrintActivityPresenter> networkPrintActivityPresenterProvider) {
    return new NetworkPrintActivity_MembersInjector(networkPrintActivityPresenterProvider);
  }

  @Override
  public void injectMembers(NetworkPrintActivity instance) {
    // `get()` is called on each `injectMembers` call. Whether that returns a shared or a new
    // presenter depends on how the binding is scoped.
    injectNetworkPrintActivityPresenter(instance, networkPrintActivityPresenterProvider.get());
  }

  public static void injectNetworkPrintActivityPresenter(NetworkPrintActivity instance,
      NetworkPrintActivityPresenter networkPrintActivityPresenter) {
    // Writes the field directly, so the field must stay non-private and this class must stay in
    // the activity's package.
    instance.networkPrintActivityPresenter = networkPrintActivityPresenter;
  }
}
