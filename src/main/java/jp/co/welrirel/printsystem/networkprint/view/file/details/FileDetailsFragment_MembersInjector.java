/*
 * Implements a Dagger MembersInjector that fills FileDetailsFragment's presenter field.
 * injectMembers takes a value from the stored provider and passes it to the static helper, which
 * assigns the field directly.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.details;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FileDetailsFragment_MembersInjector implements MembersInjector<FileDetailsFragment> {
  private final Provider<FileDetailsPresenter> fileDetailsPresenterProvider;

  public FileDetailsFragment_MembersInjector(
      Provider<FileDetailsPresenter> fileDetailsPresenterProvider) {
    this.fileDetailsPresenterProvider = fileDetailsPresenterProvider;
  }

  public static MembersInjector<FileDetailsFragment> create(
      Provider<FileDetailsPresenter> fileDetailsPresenterProvider) {
    return new FileDetailsFragment_MembersInjector(fileDetailsPresenterProvider);
  }

  @Override
  public void injectMembers(FileDetailsFragment instance) {
    // get() is called on every injection; whether it returns a new presenter depends on the
    // provider's scope.
    injectFileDetailsPresenter(instance, fileDetailsPresenterProvider.get());
  }

  public static void injectFileDetailsPresenter(FileDetailsFragment instance,
      FileDetailsPresenter fileDetailsPresenter) {
    instance.fileDetailsPresenter = fileDetailsPresenter;
  }
}
