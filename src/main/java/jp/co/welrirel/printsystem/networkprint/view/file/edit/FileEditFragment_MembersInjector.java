/*
 * Fills a FileEditFragment's presenter fields from two Dagger providers. injectMembers first sets
 * the registration presenter through RegistFileFragment_MembersInjector's static helper, which
 * compiles only because FileEditFragment is a RegistFileFragment, and then sets fileEditPresenter,
 * so one call wires both presenters.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.edit;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.co.welrirel.printsystem.networkprint.view.file.regist.RegistFileFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.file.regist.RegistFilePresenter;

public final class FileEditFragment_MembersInjector
    implements MembersInjector<FileEditFragment> {
  private final Provider<RegistFilePresenter> registFilePresenterProvider;

  private final Provider<FileEditPresenter> fileEditPresenterProvider;

  public FileEditFragment_MembersInjector(
      Provider<RegistFilePresenter> registFilePresenterProvider,
      Provider<FileEditPresenter> fileEditPresenterProvider) {
    this.registFilePresenterProvider = registFilePresenterProvider;
    this.fileEditPresenterProvider = fileEditPresenterProvider;
  }

  public static MembersInjector<FileEditFragment> create(
      Provider<RegistFilePresenter> registFilePresenterProvider,
      Provider<FileEditPresenter> fileEditPresenterProvider) {
    return new FileEditFragment_MembersInjector(registFilePresenterProvider, fileEditPresenterProvider);
  }

  @Override
  public void injectMembers(FileEditFragment instance) {
    // Each provider's get() runs once per injection. Whether the presenter is new or shared
    // depends on how the provider is bound.
    RegistFileFragment_MembersInjector.injectRegistFilePresenter(instance, registFilePresenterProvider.get());
    injectFileEditPresenter(instance, fileEditPresenterProvider.get());
  }

  /**
   * This is static so a caller can set the field without an injector instance. The value is
   * written as given, with no null check.
   */
  public static void injectFileEditPresenter(FileEditFragment instance,
      FileEditPresenter fileEditPresenter) {
    instance.fileEditPresenter = fileEditPresenter;
  }
}
