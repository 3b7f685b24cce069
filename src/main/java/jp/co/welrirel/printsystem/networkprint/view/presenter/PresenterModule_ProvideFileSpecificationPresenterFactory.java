package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.spec.FileSpecificationPresenter;

/**
 * Supplies a FileSpecificationPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideFileSpecificationPresenterFactory implements Factory<FileSpecificationPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideFileSpecificationPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public FileSpecificationPresenter get() {
    return provideFileSpecificationPresenter(module);
  }

  public static PresenterModule_ProvideFileSpecificationPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideFileSpecificationPresenterFactory(module);
  }

  public static FileSpecificationPresenter provideFileSpecificationPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideFileSpecificationPresenter());
  }
}
