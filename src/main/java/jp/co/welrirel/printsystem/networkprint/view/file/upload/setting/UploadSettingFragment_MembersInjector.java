/*
 * Assigns the two presenter fields of an UploadSettingFragment for Dagger. Each injectMembers call
 * asks both providers for an instance and stores them. The registration presenter goes through
 * RegistFileFragment_MembersInjector's static helper, and the upload-setting presenter goes
 * through this class's own static helper, which other code can also call directly.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.upload.setting;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.co.welrirel.printsystem.networkprint.view.file.regist.RegistFileFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.file.regist.RegistFilePresenter;

public final class UploadSettingFragment_MembersInjector implements MembersInjector<UploadSettingFragment> {
  private final Provider<RegistFilePresenter> registFilePresenterProvider;

  private final Provider<UploadSettingPresenter> uploadSettingPresenterProvider;

  public UploadSettingFragment_MembersInjector(
      Provider<RegistFilePresenter> registFilePresenterProvider,
      Provider<UploadSettingPresenter> uploadSettingPresenterProvider) {
    this.registFilePresenterProvider = registFilePresenterProvider;
    this.uploadSettingPresenterProvider = uploadSettingPresenterProvider;
  }

  public static MembersInjector<UploadSettingFragment> create(
      Provider<RegistFilePresenter> registFilePresenterProvider,
      Provider<UploadSettingPresenter> uploadSettingPresenterProvider) {
    return new UploadSettingFragment_MembersInjector(registFilePresenterProvider, uploadSettingPresenterProvider);
  }

  @Override
  public void injectMembers(UploadSettingFragment instance) {
    // The registration presenter is set before the upload-setting presenter, and each provider's
    // get() runs once per injected instance.
    RegistFileFragment_MembersInjector.injectRegistFilePresenter(instance, registFilePresenterProvider.get());
    injectUploadSettingPresenter(instance, uploadSettingPresenterProvider.get());
  }

  public static void injectUploadSettingPresenter(UploadSettingFragment instance,
      UploadSettingPresenter uploadSettingPresenter) {
    // This is a plain field write with no null check, so a null from the provider is stored as is.
    instance.uploadSettingPresenter = uploadSettingPresenter;
  }
}
