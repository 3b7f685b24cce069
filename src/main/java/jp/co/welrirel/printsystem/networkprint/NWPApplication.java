/*
 * Builds the dependency component once when the application process starts. It also keeps a static
 * reference to the `Application` so that activities can reach `di()` without a `Context`.
 */
package jp.co.welrirel.printsystem.networkprint;

import android.app.Application;

import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule;

public class NWPApplication extends Application {
    private DiComponent diComponent;
    private static NWPApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        initializeInjector();
        // The instance is published only after `diComponent` is built, so `getInstance().di()` is
        // non-null once `onCreate` returns. Before then, `getInstance()` returns `null`.
        setsInstance(this);
    }

    private void initializeInjector() {
        diComponent = DaggerDiComponent.builder().presenterModule(new PresenterModule(getApplicationContext())).build();
    }

    public DiComponent di() {
        return diComponent;
    }

    public static synchronized NWPApplication getInstance() {
        return sInstance;
    }

    private static synchronized void setsInstance(NWPApplication i) {
        sInstance = i;
    }

    /**
     * Swaps the component used by later `inject` calls. Objects that were already injected keep
     * the dependencies they received.
     */
    public void setDiComponent(DiComponent diComponent) {
        this.diComponent = diComponent;
    }
}
