package jp.co.welrirel.printsystem.networkprint.view.presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.inquiries.InquiriesPresenter;

/**
 * Supplies an InquiriesPresenter on every get by calling the module method through the static
 * helper. It keeps the module passed to create for its whole lifetime.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterModule_ProvideInquiriesPresenterFactory implements Factory<InquiriesPresenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideInquiriesPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public InquiriesPresenter get() {
    return provideInquiriesPresenter(module);
  }

  public static PresenterModule_ProvideInquiriesPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideInquiriesPresenterFactory(module);
  }

  public static InquiriesPresenter provideInquiriesPresenter(PresenterModule instance) {
    // Throws NullPointerException if the module method returns null, so a null presenter fails
    // here instead of inside the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideInquiriesPresenter());
  }
}
