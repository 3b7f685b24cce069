/*
 * Puts an OperationPresenter into an OperationFragment for Dagger. injectMembers takes one
 * presenter from the stored Provider on each call and hands it to the static setter, which other
 * code may also call directly with a presenter it already holds.
 */
package jp.co.welrirel.printsystem.networkprint.view.operation;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OperationFragment_MembersInjector implements MembersInjector<OperationFragment> {
  private final Provider<OperationPresenter> operationPresenterProvider;

  public OperationFragment_MembersInjector(
      Provider<OperationPresenter> operationPresenterProvider) {
    this.operationPresenterProvider = operationPresenterProvider;
  }

  public static MembersInjector<OperationFragment> create(
      Provider<OperationPresenter> operationPresenterProvider) {
    return new OperationFragment_MembersInjector(operationPresenterProvider);
  }

  @Override
  public void injectMembers(OperationFragment instance) {
    injectOperationPresenter(instance, operationPresenterProvider.get());
  }

  public static void injectOperationPresenter(OperationFragment instance,
      OperationPresenter operationPresenter) {
    // This writes the field directly, so operationPresenter must stay visible to this package and
    // keep this name and type.
    instance.operationPresenter = operationPresenter;
  }
}
