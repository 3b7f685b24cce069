/*
 * Hands UploadPreviewPresenter objects to Dagger. get() routes through the static
 * provideUploadPreviewPresenter helper, which asks the held PresenterModule and checks the result
 * for null.
 */
package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.file.upload.preview.UploadPreviewPresenter;

public final class PresenterModule_ProvideUploadPreviewPresenterFactory implements Factory<UploadPreviewPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideUploadPreviewPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public UploadPreviewPresenter get() {
    return provideUploadPreviewPresenter(module);
  }

  public static PresenterModule_ProvideUploadPreviewPresenterFactory create(
      PresenterModule module) {
    return new PresenterModule_ProvideUploadPreviewPresenterFactory(module);
  }

  /**
   * Static, so callers can get the presenter from a module without building a factory. Nothing is
   * cached here, and a null from the module fails with NullPointerException.
   */
  public static UploadPreviewPresenter provideUploadPreviewPresenter(PresenterModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideUploadPreviewPresenter());
  }
}
