/*
 * Dagger members injector that sets LoginFrontFragment's loginFrontPresenter field. injectMembers
 * gets a presenter from the provider on each call and passes it to the static helper.
 */
package jp.co.welrirel.printsystem.networkprint.view.loginfront;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFrontFragment_MembersInjector implements MembersInjector<LoginFrontFragment> {
  private final Provider<LoginFrontPresenter> loginFrontPresenterProvider;

  public LoginFrontFragment_MembersInjector(
      Provider<LoginFrontPresenter> loginFrontPresenterProvider) {
    this.loginFrontPresenterProvider = loginFrontPresenterProvider;
  }

  public static MembersInjector<LoginFrontFragment> create(
      Provider<LoginFrontPresenter> loginFrontPresenterProvider) {
    return new LoginFrontFragment_MembersInjector(loginFrontPresenterProvider);
  }

  @Override
  public void injectMembers(LoginFrontFragment instance) {
    injectLoginFrontPresenter(instance, loginFrontPresenterProvider.get());
  }

  public static void injectLoginFrontPresenter(LoginFrontFragment instance,
      LoginFrontPresenter loginFrontPresenter) {
    // The target field must not be private, since it is assigned directly here.
    instance.loginFrontPresenter = loginFrontPresenter;
  }
}
