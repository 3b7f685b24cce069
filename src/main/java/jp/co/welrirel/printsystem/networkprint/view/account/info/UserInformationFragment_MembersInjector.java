/*
 * Dagger members injector for UserInformationFragment. The constructor stores a presenter
 * Provider, and injectMembers fetches a presenter from it and writes it straight into the
 * fragment's field through the static helper.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.info;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserInformationFragment_MembersInjector implements MembersInjector<UserInformationFragment> {
  private final Provider<UserInformationPresenter> userInformationPresenterProvider;

  public UserInformationFragment_MembersInjector(
      Provider<UserInformationPresenter> userInformationPresenterProvider) {
    this.userInformationPresenterProvider = userInformationPresenterProvider;
  }

  public static MembersInjector<UserInformationFragment> create(
      Provider<UserInformationPresenter> userInformationPresenterProvider) {
    return new UserInformationFragment_MembersInjector(userInformationPresenterProvider);
  }

  @Override
  public void injectMembers(UserInformationFragment instance) {
    // Each injection calls get() again; the provider's scope decides whether the same presenter
    // comes back.
    injectUserInformationPresenter(instance, userInformationPresenterProvider.get());
  }

  public static void injectUserInformationPresenter(UserInformationFragment instance,
      UserInformationPresenter userInformationPresenter) {
    // Plain field assignment, so any earlier value is replaced.
    instance.userInformationPresenter = userInformationPresenter;
  }
}
