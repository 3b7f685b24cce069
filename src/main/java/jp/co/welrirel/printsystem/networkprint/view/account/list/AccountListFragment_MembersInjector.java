/*
 * Dagger members injector that gives AccountListFragment its presenter. injectMembers pulls a
 * value from the stored Provider on each call and assigns it through the static method.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.list;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountListFragment_MembersInjector implements MembersInjector<AccountListFragment> {
  private final Provider<AccountListPresenter> accountListPresenterProvider;

  public AccountListFragment_MembersInjector(
      Provider<AccountListPresenter> accountListPresenterProvider) {
    this.accountListPresenterProvider = accountListPresenterProvider;
  }

  public static MembersInjector<AccountListFragment> create(
      Provider<AccountListPresenter> accountListPresenterProvider) {
    return new AccountListFragment_MembersInjector(accountListPresenterProvider);
  }

  @Override
  public void injectMembers(AccountListFragment instance) {
    // The provider is queried at injection time, not when the injector is created.
    injectAccountListPresenter(instance, accountListPresenterProvider.get());
  }

  public static void injectAccountListPresenter(AccountListFragment instance,
      AccountListPresenter accountListPresenter) {
    // The field must be visible from this package for this assignment.
    instance.accountListPresenter = accountListPresenter;
  }
}
