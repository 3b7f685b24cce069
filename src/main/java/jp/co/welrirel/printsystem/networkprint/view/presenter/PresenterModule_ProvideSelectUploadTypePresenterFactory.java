package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.file.upload.select.SelectUploadTypePresenter;

/**
 * Supplies a SelectUploadTypePresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideSelectUploadTypePresenterFactory implements Factory<SelectUploadTypePresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideSelectUploadTypePresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public SelectUploadTypePresenter get() {
    return provideSelectUploadTypePresenter(module);
  }

  public static PresenterModule_ProvideSelectUploadTypePresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideSelectUploadTypePresenterFactory(module);
  }

  public static SelectUploadTypePresenter provideSelectUploadTypePresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideSelectUploadTypePresenter());
  }
}
