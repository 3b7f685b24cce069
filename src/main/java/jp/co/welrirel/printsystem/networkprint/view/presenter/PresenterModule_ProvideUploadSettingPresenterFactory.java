/*
 * Wraps PresenterModule.provideUploadSettingPresenter() as a Dagger Factory, so each get() yields
 * whatever the module returns for UploadSettingPresenter after a non-null check.
 */
package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.file.upload.setting.UploadSettingPresenter;

public final class PresenterModule_ProvideUploadSettingPresenterFactory implements Factory<UploadSettingPresenter> {
  /**
   * The only state, fixed at construction and read on every get() call.
   */
  private final PresenterModule module;

  public PresenterModule_ProvideUploadSettingPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public UploadSettingPresenter get() {
    return provideUploadSettingPresenter(module);
  }

  public static PresenterModule_ProvideUploadSettingPresenterFactory create(
      PresenterModule module) {
    return new PresenterModule_ProvideUploadSettingPresenterFactory(module);
  }

  /**
   * Throws NullPointerException if the module returns null, rather than passing a null presenter
   * on.
   */
  public static UploadSettingPresenter provideUploadSettingPresenter(PresenterModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideUploadSettingPresenter());
  }
}
