/*
 * Fills the settingPresenter field of a SettingFragment. injectMembers() draws one
 * SettingPresenter from the provider and passes it to the static injectSettingPresenter(), which
 * assigns the field directly.
 */
package jp.co.welrirel.printsystem.networkprint.view.setting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingFragment_MembersInjector implements MembersInjector<SettingFragment> {
  private final Provider<SettingPresenter> settingPresenterProvider;

  public SettingFragment_MembersInjector(Provider<SettingPresenter> settingPresenterProvider) {
    this.settingPresenterProvider = settingPresenterProvider;
  }

  public static MembersInjector<SettingFragment> create(
      Provider<SettingPresenter> settingPresenterProvider) {
    return new SettingFragment_MembersInjector(settingPresenterProvider);
  }

  @Override
  public void injectMembers(SettingFragment instance) {
    injectSettingPresenter(instance, settingPresenterProvider.get());
  }

  /**
   * Writes the field with no null check. The field must be visible from this package for the
   * assignment to compile.
   */
  public static void injectSettingPresenter(SettingFragment instance,
      SettingPresenter settingPresenter) {
    instance.settingPresenter = settingPresenter;
  }
}
