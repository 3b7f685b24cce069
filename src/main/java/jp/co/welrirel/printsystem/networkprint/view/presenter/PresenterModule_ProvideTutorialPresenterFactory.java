package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.tutorial.TutorialPresenter;

/**
 * Supplies a TutorialPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideTutorialPresenterFactory implements Factory<TutorialPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideTutorialPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public TutorialPresenter get() {
    return provideTutorialPresenter(module);
  }

  public static PresenterModule_ProvideTutorialPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideTutorialPresenterFactory(module);
  }

  public static TutorialPresenter provideTutorialPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideTutorialPresenter());
  }
}
