/*
 * Dagger members injector that sets InformationFragment's informationPresenter field.
 * injectMembers gets a presenter from the provider on each call and passes it to the static
 * helper, which can also be called directly with a prepared presenter.
 */
package jp.co.welrirel.printsystem.networkprint.view.information;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InformationFragment_MembersInjector implements MembersInjector<InformationFragment> {
  private final Provider<InformationPresenter> informationPresenterProvider;

  public InformationFragment_MembersInjector(
      Provider<InformationPresenter> informationPresenterProvider) {
    this.informationPresenterProvider = informationPresenterProvider;
  }

  public static MembersInjector<InformationFragment> create(
      Provider<InformationPresenter> informationPresenterProvider) {
    return new InformationFragment_MembersInjector(informationPresenterProvider);
  }

  @Override
  public void injectMembers(InformationFragment instance) {
    injectInformationPresenter(instance, informationPresenterProvider.get());
  }

  public static void injectInformationPresenter(InformationFragment instance,
      InformationPresenter informationPresenter) {
    // Direct field assignment, so the field must not be private in InformationFragment.
    instance.informationPresenter = informationPresenter;
  }
}
