/*
 * Puts an OpeningPresenter into an OpeningFragment for Dagger. injectMembers takes one presenter
 * from the stored Provider on each call and hands it to the static setter, which other code may
 * also call with a presenter it already holds.
 */
package jp.co.welrirel.printsystem.networkprint.view.opening;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OpeningFragment_MembersInjector implements MembersInjector<OpeningFragment> {
  private final Provider<OpeningPresenter> openingPresenterProvider;

  public OpeningFragment_MembersInjector(Provider<OpeningPresenter> openingPresenterProvider) {
    this.openingPresenterProvider = openingPresenterProvider;
  }

  public static MembersInjector<OpeningFragment> create(
      Provider<OpeningPresenter> openingPresenterProvider) {
    return new OpeningFragment_MembersInjector(openingPresenterProvider);
  }

  @Override
  public void injectMembers(OpeningFragment instance) {
    injectOpeningPresenter(instance, openingPresenterProvider.get());
  }

  public static void injectOpeningPresenter(OpeningFragment instance,
      OpeningPresenter openingPresenter) {
    // This writes the field directly, so openingPresenter must stay visible to this package and
    // keep this name and type.
    instance.openingPresenter = openingPresenter;
  }
}
