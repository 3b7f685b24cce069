/*
 * Injects a FileSpecificationPresenter into a FileSpecificationFragment by pulling it from a
 * stored Provider and assigning the fragment's fileSpecificationPresenter field.
 */
package jp.co.welrirel.printsystem.networkprint.view.spec;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FileSpecificationFragment_MembersInjector implements MembersInjector<FileSpecificationFragment> {
  /**
   * Not called at construction. Its get() runs only inside injectMembers(), once per injection.
   */
  private final Provider<FileSpecificationPresenter> fileSpecificationPresenterProvider;

  public FileSpecificationFragment_MembersInjector(
      Provider<FileSpecificationPresenter> fileSpecificationPresenterProvider) {
    this.fileSpecificationPresenterProvider = fileSpecificationPresenterProvider;
  }

  public static MembersInjector<FileSpecificationFragment> create(
      Provider<FileSpecificationPresenter> fileSpecificationPresenterProvider) {
    return new FileSpecificationFragment_MembersInjector(fileSpecificationPresenterProvider);
  }

  @Override
  public void injectMembers(FileSpecificationFragment instance) {
    injectFileSpecificationPresenter(instance, fileSpecificationPresenterProvider.get());
  }

  /**
   * Static entry point for setting the field with a presenter already in hand, bypassing the
   * provider. The value is stored as given, including null.
   */
  public static void injectFileSpecificationPresenter(FileSpecificationFragment instance,
      FileSpecificationPresenter fileSpecificationPresenter) {
    instance.fileSpecificationPresenter = fileSpecificationPresenter;
  }
}
