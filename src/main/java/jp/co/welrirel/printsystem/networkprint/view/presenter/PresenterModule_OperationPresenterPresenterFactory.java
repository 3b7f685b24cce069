/*
 * Produces an OperationPresenter by calling operationPresenterPresenter on the held
 * PresenterModule. get() and the static method take the same path, so each call yields whatever
 * that module method returns, which is a new presenter per call.
 */
package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.operation.OperationPresenter;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_OperationPresenterPresenterFactory implements Factory<OperationPresenter> {
  private final PresenterModule module;

  public PresenterModule_OperationPresenterPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public OperationPresenter get() {
    return operationPresenterPresenter(module);
  }

  public static PresenterModule_OperationPresenterPresenterFactory create(PresenterModule module) {
    return new PresenterModule_OperationPresenterPresenterFactory(module);
  }

  public static OperationPresenter operationPresenterPresenter(PresenterModule instance) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.operationPresenterPresenter());
  }
}
