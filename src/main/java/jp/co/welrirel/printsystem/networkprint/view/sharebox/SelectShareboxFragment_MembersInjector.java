/*
 * Sets SelectShareboxFragment.selectShareboxPresenter from a Provider. create() or the constructor
 * stores the provider, and each injectMembers() call fetches a presenter and assigns it through
 * the static helper.
 */
package jp.co.welrirel.printsystem.networkprint.view.sharebox;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectShareboxFragment_MembersInjector implements MembersInjector<SelectShareboxFragment> {
  private final Provider<SelectShareboxPresenter> selectShareboxPresenterProvider;

  public SelectShareboxFragment_MembersInjector(
      Provider<SelectShareboxPresenter> selectShareboxPresenterProvider) {
    this.selectShareboxPresenterProvider = selectShareboxPresenterProvider;
  }

  public static MembersInjector<SelectShareboxFragment> create(
      Provider<SelectShareboxPresenter> selectShareboxPresenterProvider) {
    return new SelectShareboxFragment_MembersInjector(selectShareboxPresenterProvider);
  }

  /**
   * Takes a fresh value from the provider on every call. Injecting the same fragment twice
   * overwrites the field with whatever the provider returns the second time.
   */
  @Override
  public void injectMembers(SelectShareboxFragment instance) {
    injectSelectShareboxPresenter(instance, selectShareboxPresenterProvider.get());
  }

  /**
   * Direct field assignment with no null check.
   */
  public static void injectSelectShareboxPresenter(SelectShareboxFragment instance,
      SelectShareboxPresenter selectShareboxPresenter) {
    instance.selectShareboxPresenter = selectShareboxPresenter;
  }
}
