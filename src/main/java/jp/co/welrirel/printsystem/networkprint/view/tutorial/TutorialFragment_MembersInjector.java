/*
 * Populates TutorialFragment.tutorialPresenter. The provider passed to create() is held, and
 * injectMembers() fetches one presenter from it and stores it via the static setter.
 */
package jp.co.welrirel.printsystem.networkprint.view.tutorial;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorialFragment_MembersInjector implements MembersInjector<TutorialFragment> {
  private final Provider<TutorialPresenter> tutorialPresenterProvider;

  public TutorialFragment_MembersInjector(
      Provider<TutorialPresenter> tutorialPresenterProvider) {
    this.tutorialPresenterProvider = tutorialPresenterProvider;
  }

  public static MembersInjector<TutorialFragment> create(
      Provider<TutorialPresenter> tutorialPresenterProvider) {
    return new TutorialFragment_MembersInjector(tutorialPresenterProvider);
  }

  @Override
  public void injectMembers(TutorialFragment instance) {
    injectTutorialPresenter(instance, tutorialPresenterProvider.get());
  }

  /**
   * Plain field write that replaces any earlier value without checks.
   */
  public static void injectTutorialPresenter(TutorialFragment instance,
      TutorialPresenter tutorialPresenter) {
    instance.tutorialPresenter = tutorialPresenter;
  }
}
