/*
 * Dagger members injector for ChangePasswordFragment. It holds a Provider of
 * ChangePasswordPresenter and, each time injectMembers runs, assigns a freshly requested presenter
 * to the fragment's field.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.password;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangePasswordFragment_MembersInjector implements MembersInjector<ChangePasswordFragment> {
  private final Provider<ChangePasswordPresenter> changePasswordPresenterProvider;

  public ChangePasswordFragment_MembersInjector(
      Provider<ChangePasswordPresenter> changePasswordPresenterProvider) {
    this.changePasswordPresenterProvider = changePasswordPresenterProvider;
  }

  public static MembersInjector<ChangePasswordFragment> create(
      Provider<ChangePasswordPresenter> changePasswordPresenterProvider) {
    return new ChangePasswordFragment_MembersInjector(changePasswordPresenterProvider);
  }

  @Override
  public void injectMembers(ChangePasswordFragment instance) {
    // get() runs once per injection, so repeated injection may yield different presenters,
    // depending on the provider.
    injectChangePasswordPresenter(instance, changePasswordPresenterProvider.get());
  }

  public static void injectChangePasswordPresenter(ChangePasswordFragment instance,
      ChangePasswordPresenter changePasswordPresenter) {
    // Direct assignment overwrites any presenter already set on the fragment.
    instance.changePasswordPresenter = changePasswordPresenter;
  }
}
