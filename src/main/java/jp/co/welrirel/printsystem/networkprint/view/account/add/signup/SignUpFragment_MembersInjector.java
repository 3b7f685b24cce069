/*
 * Dagger members injector that sets SignUpFragment's signUpPresenter field from a Provider. create
 * and the constructor only store the provider; no presenter is obtained until injectMembers runs.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.add.signup;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpFragment_MembersInjector implements MembersInjector<SignUpFragment> {
  private final Provider<SignUpPresenter> signUpPresenterProvider;

  public SignUpFragment_MembersInjector(Provider<SignUpPresenter> signUpPresenterProvider) {
    this.signUpPresenterProvider = signUpPresenterProvider;
  }

  public static MembersInjector<SignUpFragment> create(
      Provider<SignUpPresenter> signUpPresenterProvider) {
    return new SignUpFragment_MembersInjector(signUpPresenterProvider);
  }

  @Override
  public void injectMembers(SignUpFragment instance) {
    // Each call takes one presenter from the provider and assigns it.
    injectSignUpPresenter(instance, signUpPresenterProvider.get());
  }

  public static void injectSignUpPresenter(SignUpFragment instance,
      SignUpPresenter signUpPresenter) {
    instance.signUpPresenter = signUpPresenter;
  }
}
