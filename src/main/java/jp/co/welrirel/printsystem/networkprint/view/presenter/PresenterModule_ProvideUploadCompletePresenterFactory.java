/*
 * Supplies UploadCompletePresenter instances to Dagger by delegating to
 * PresenterModule.provideUploadCompletePresenter() and rejecting a null result. create() and the
 * constructor bind the module, and get() forwards to the static helper.
 */
package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.file.upload.complete.UploadCompletePresenter;

public final class PresenterModule_ProvideUploadCompletePresenterFactory implements Factory<UploadCompletePresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideUploadCompletePresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public UploadCompletePresenter get() {
    return provideUploadCompletePresenter(module);
  }

  public static PresenterModule_ProvideUploadCompletePresenterFactory create(
      PresenterModule module) {
    return new PresenterModule_ProvideUploadCompletePresenterFactory(module);
  }

  /**
   * Calls the module on every invocation. Whether callers share one presenter therefore depends on
   * the module, and a null return raises NullPointerException.
   */
  public static UploadCompletePresenter provideUploadCompletePresenter(PresenterModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideUploadCompletePresenter());
  }
}
