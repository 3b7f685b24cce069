package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.file.preview.BoxFilePreviewPresenter;

/**
 * Supplies a BoxFilePreviewPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideBoxFilePreviewPresenterFactory implements Factory<BoxFilePreviewPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideBoxFilePreviewPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public BoxFilePreviewPresenter get() {
    return provideBoxFilePreviewPresenter(module);
  }

  public static PresenterModule_ProvideBoxFilePreviewPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideBoxFilePreviewPresenterFactory(module);
  }

  public static BoxFilePreviewPresenter provideBoxFilePreviewPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideBoxFilePreviewPresenter());
  }
}
