package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.file.list.mybox.BoxFileListPresenter;

/**
 * Supplies a BoxFileListPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideBoxFileListPresenterFactory implements Factory<BoxFileListPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideBoxFileListPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public BoxFileListPresenter get() {
    return provideBoxFileListPresenter(module);
  }

  public static PresenterModule_ProvideBoxFileListPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideBoxFileListPresenterFactory(module);
  }

  public static BoxFileListPresenter provideBoxFileListPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideBoxFileListPresenter());
  }
}
