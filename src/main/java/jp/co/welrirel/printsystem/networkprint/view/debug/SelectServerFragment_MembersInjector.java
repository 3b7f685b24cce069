/*
 * Sets SelectServerFragment's presenter field from a Provider. create wraps the provider, and each
 * injectMembers call asks it for a presenter and assigns it directly to the fragment's field.
 */
package jp.co.welrirel.printsystem.networkprint.view.debug;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectServerFragment_MembersInjector implements MembersInjector<SelectServerFragment> {
  private final Provider<SelectServerPresenter> serverSelectPresenterProvider;

  public SelectServerFragment_MembersInjector(
      Provider<SelectServerPresenter> serverSelectPresenterProvider) {
    this.serverSelectPresenterProvider = serverSelectPresenterProvider;
  }

  public static MembersInjector<SelectServerFragment> create(
      Provider<SelectServerPresenter> serverSelectPresenterProvider) {
    return new SelectServerFragment_MembersInjector(serverSelectPresenterProvider);
  }

  @Override
  public void injectMembers(SelectServerFragment instance) {
    injectServerSelectPresenter(instance, serverSelectPresenterProvider.get());
  }

  public static void injectServerSelectPresenter(SelectServerFragment instance,
      SelectServerPresenter serverSelectPresenter) {
    // Direct field assignment from this class is why serverSelectPresenter cannot be private.
    instance.serverSelectPresenter = serverSelectPresenter;
  }
}
