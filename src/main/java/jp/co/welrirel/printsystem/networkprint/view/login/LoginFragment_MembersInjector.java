/*
 * Dagger members injector that sets LoginFragment's loginPresenter field. injectMembers takes a
 * presenter from the provider and delegates to the static helper.
 */
package jp.co.welrirel.printsystem.networkprint.view.login;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<LoginPresenter> loginPresenterProvider;

  public LoginFragment_MembersInjector(Provider<LoginPresenter> loginPresenterProvider) {
    this.loginPresenterProvider = loginPresenterProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<LoginPresenter> loginPresenterProvider) {
    return new LoginFragment_MembersInjector(loginPresenterProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    injectLoginPresenter(instance, loginPresenterProvider.get());
  }

  public static void injectLoginPresenter(LoginFragment instance,
      LoginPresenter loginPresenter) {
    // Direct assignment, so the field must be visible in this package.
    instance.loginPresenter = loginPresenter;
  }
}
