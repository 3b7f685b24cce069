package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.file.edit.FileEditPresenter;

/**
 * Supplies a FileEditPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideFileEditPresenterFactory implements Factory<FileEditPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideFileEditPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public FileEditPresenter get() {
    return provideFileEditPresenter(module);
  }

  public static PresenterModule_ProvideFileEditPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideFileEditPresenterFactory(module);
  }

  public static FileEditPresenter provideFileEditPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideFileEditPresenter());
  }
}
