/*
 * Drives the app's start through AppDriver against the local print-service server. With the
 * tutorial flag forced on, the app goes from the opening screen to the login front. After a login
 * and a full close, a relaunch reaches the main menu and fetches a second token. Each test builds
 * its own driver in the field that tearDown stops.
 */
package jp.co.welrirel.printsystem.networkprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import jp.co.welrirel.printsystem.networkprint.view.loginfront.LoginFrontFragment;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment;
import jp.co.welrirel.printsystem.networkprint.view.opening.OpeningFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the opening screen, then the login front; with a stored account, the main menu by itself. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppDriver app;

    @After
    public void tearDown() {
        // The driver is stopped only if the test got as far as creating it, so a failure in the
        // constructor is not followed by a NullPointerException here.
        if (app != null) app.stop();
    }

    @Test
    public void firstLaunchShowsOpeningThenLoginFront() throws Exception {
        app = new AppDriver();
        // commit writes synchronously, so the flag is stored before launch starts the activity.
        AppDriver.context().getSharedPreferences("ApplicationSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("show_tutorial", true).commit();
        app.launch();
        assertTrue(app.screen() instanceof OpeningFragment);
        app.waitFor(LoginFrontFragment.class);
    }

    @Test
    public void relaunchWithStoredAccountLogsInByItself() throws Exception {
        app = new AppDriver();
        app.server.addAccount("hanako@example.com", "Secret123");
        app.logIn("hanako@example.com", "Secret123");
        // The lifecycle ends fully, so the next launch has nothing but the stored account to start
        // from.
        app.controller.pause().stop().destroy();
        app.launch();
        app.waitFor(MainmenuFragment.class);
        // Two tokens: one from logIn and one from the login the relaunch made by itself.
        assertEquals(2, app.server.tokenCount("hanako@example.com"));
    }
}
