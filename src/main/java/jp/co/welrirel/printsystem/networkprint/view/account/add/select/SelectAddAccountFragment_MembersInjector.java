/*
 * Dagger members injector for SelectAddAccountFragment. It keeps a Provider of
 * SelectAddAccountPresenter and, on each injectMembers call, assigns the provided instance to the
 * fragment's selectAccountPresenter field.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.add.select;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectAddAccountFragment_MembersInjector implements MembersInjector<SelectAddAccountFragment> {
  private final Provider<SelectAddAccountPresenter> selectAccountPresenterProvider;

  public SelectAddAccountFragment_MembersInjector(
      Provider<SelectAddAccountPresenter> selectAccountPresenterProvider) {
    this.selectAccountPresenterProvider = selectAccountPresenterProvider;
  }

  public static MembersInjector<SelectAddAccountFragment> create(
      Provider<SelectAddAccountPresenter> selectAccountPresenterProvider) {
    return new SelectAddAccountFragment_MembersInjector(selectAccountPresenterProvider);
  }

  @Override
  public void injectMembers(SelectAddAccountFragment instance) {
    // Provider.get() is called here on every injection, not in the constructor.
    injectSelectAccountPresenter(instance, selectAccountPresenterProvider.get());
  }

  public static void injectSelectAccountPresenter(SelectAddAccountFragment instance,
      SelectAddAccountPresenter selectAccountPresenter) {
    // The field is written directly, so it must not be private.
    instance.selectAccountPresenter = selectAccountPresenter;
  }
}
