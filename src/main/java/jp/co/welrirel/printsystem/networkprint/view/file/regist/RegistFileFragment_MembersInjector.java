/*
 * Wires a RegistFileFragment by storing a presenter taken from a Dagger provider in its
 * registFilePresenter field. Subclass injectors also reuse the static setter.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.regist;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegistFileFragment_MembersInjector
    implements MembersInjector<RegistFileFragment> {
  private final Provider<RegistFilePresenter> registFilePresenterProvider;

  public RegistFileFragment_MembersInjector(
      Provider<RegistFilePresenter> registFilePresenterProvider) {
    this.registFilePresenterProvider = registFilePresenterProvider;
  }

  public static MembersInjector<RegistFileFragment> create(
      Provider<RegistFilePresenter> registFilePresenterProvider) {
    return new RegistFileFragment_MembersInjector(registFilePresenterProvider);
  }

  @Override
  public void injectMembers(RegistFileFragment instance) {
    // The provider is queried once per injection call.
    injectRegistFilePresenter(instance, registFilePresenterProvider.get());
  }

  /**
   * FileEditFragment_MembersInjector calls this directly to fill the inherited field. Renaming it
   * or changing its signature would break that injector.
   */
  public static void injectRegistFilePresenter(RegistFileFragment instance,
      RegistFilePresenter registFilePresenter) {
    instance.registFilePresenter = registFilePresenter;
  }
}
