/*
 * Dagger members injector that sets InquiriesFragment's inquiriesPresenter field from a provider.
 * InquiriesFragment.onCreate triggers it through the application's injector before it uses the
 * presenter.
 */
package jp.co.welrirel.printsystem.networkprint.view.inquiries;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InquiriesFragment_MembersInjector implements MembersInjector<InquiriesFragment> {
  private final Provider<InquiriesPresenter> inquiriesPresenterProvider;

  public InquiriesFragment_MembersInjector(
      Provider<InquiriesPresenter> inquiriesPresenterProvider) {
    this.inquiriesPresenterProvider = inquiriesPresenterProvider;
  }

  public static MembersInjector<InquiriesFragment> create(
      Provider<InquiriesPresenter> inquiriesPresenterProvider) {
    return new InquiriesFragment_MembersInjector(inquiriesPresenterProvider);
  }

  @Override
  public void injectMembers(InquiriesFragment instance) {
    // A presenter is taken from the provider on each injection.
    injectInquiriesPresenter(instance, inquiriesPresenterProvider.get());
  }

  public static void injectInquiriesPresenter(InquiriesFragment instance,
      InquiriesPresenter inquiriesPresenter) {
    // The field is package-visible so that it can be assigned directly.
    instance.inquiriesPresenter = inquiriesPresenter;
  }
}
