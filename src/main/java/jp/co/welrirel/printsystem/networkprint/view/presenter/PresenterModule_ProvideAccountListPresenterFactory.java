/*
 * Produces an AccountListPresenter by calling provideAccountListPresenter on the held
 * PresenterModule. get() and the static method take the same path, so each call yields whatever
 * that module method returns, which is a new presenter per call.
 */
package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.account.list.AccountListPresenter;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideAccountListPresenterFactory implements Factory<AccountListPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideAccountListPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public AccountListPresenter get() {
    return provideAccountListPresenter(module);
  }

  public static PresenterModule_ProvideAccountListPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideAccountListPresenterFactory(module);
  }

  public static AccountListPresenter provideAccountListPresenter(PresenterModule instance) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountListPresenter());
  }
}
