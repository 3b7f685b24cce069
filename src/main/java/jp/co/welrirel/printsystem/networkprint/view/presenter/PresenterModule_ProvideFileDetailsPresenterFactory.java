package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.file.details.FileDetailsPresenter;

/**
 * Supplies a FileDetailsPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideFileDetailsPresenterFactory implements Factory<FileDetailsPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideFileDetailsPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public FileDetailsPresenter get() {
    return provideFileDetailsPresenter(module);
  }

  public static PresenterModule_ProvideFileDetailsPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideFileDetailsPresenterFactory(module);
  }

  public static FileDetailsPresenter provideFileDetailsPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideFileDetailsPresenter());
  }
}
