/*
 * Dagger members injector that fills RegisterAccountFragment's presenter field. injectMembers
 * takes a value from the stored Provider and passes it to the static setter.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.add.register;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterAccountFragment_MembersInjector implements MembersInjector<RegisterAccountFragment> {
  private final Provider<RegisterAccountPresenter> registerAccountPresenterProvider;

  public RegisterAccountFragment_MembersInjector(
      Provider<RegisterAccountPresenter> registerAccountPresenterProvider) {
    this.registerAccountPresenterProvider = registerAccountPresenterProvider;
  }

  public static MembersInjector<RegisterAccountFragment> create(
      Provider<RegisterAccountPresenter> registerAccountPresenterProvider) {
    return new RegisterAccountFragment_MembersInjector(registerAccountPresenterProvider);
  }

  @Override
  public void injectMembers(RegisterAccountFragment instance) {
    // A presenter is requested from the provider on each call rather than once at construction.
    injectRegisterAccountPresenter(instance, registerAccountPresenterProvider.get());
  }

  /**
   * The static form lets a caller set a presenter it already holds, without a Provider.
   */
  public static void injectRegisterAccountPresenter(RegisterAccountFragment instance,
      RegisterAccountPresenter registerAccountPresenter) {
    instance.registerAccountPresenter = registerAccountPresenter;
  }
}
