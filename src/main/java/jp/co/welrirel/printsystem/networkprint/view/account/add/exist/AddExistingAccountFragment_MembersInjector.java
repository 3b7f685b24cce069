/*
 * Dagger members injector for AddExistingAccountFragment. create wraps a presenter Provider, and
 * injectMembers takes a presenter from it on each call and writes it into the fragment's field.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.add.exist;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddExistingAccountFragment_MembersInjector implements MembersInjector<AddExistingAccountFragment> {
  private final Provider<AddExistingAccountPresenter> addExistingAccountPresenterProvider;

  public AddExistingAccountFragment_MembersInjector(
      Provider<AddExistingAccountPresenter> addExistingAccountPresenterProvider) {
    this.addExistingAccountPresenterProvider = addExistingAccountPresenterProvider;
  }

  public static MembersInjector<AddExistingAccountFragment> create(
      Provider<AddExistingAccountPresenter> addExistingAccountPresenterProvider) {
    return new AddExistingAccountFragment_MembersInjector(addExistingAccountPresenterProvider);
  }

  @Override
  public void injectMembers(AddExistingAccountFragment instance) {
    // get() is called on every injection, so whether fragments share a presenter depends on the
    // provider's scope.
    injectAddExistingAccountPresenter(instance, addExistingAccountPresenterProvider.get());
  }

  public static void injectAddExistingAccountPresenter(AddExistingAccountFragment instance,
      AddExistingAccountPresenter addExistingAccountPresenter) {
    // Direct assignment needs the field to be visible from this package.
    instance.addExistingAccountPresenter = addExistingAccountPresenter;
  }
}
