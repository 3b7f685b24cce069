/*
 * Covers the first launch and the tutorial. The old default preferences hold a server URL,
 * credentials and an account list; the test then steps through opening, tutorial and login front
 * to the main menu. It checks that the migrated account logged in at the migrated server and that
 * the old keys are gone. Later launches skip the tutorial, closing during the opening is
 * tolerated, and a replay from the settings returns there.
 */
package jp.co.welrirel.printsystem.networkprint.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.RegisteredUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.stubs.PrintServiceServer;
import jp.co.welrirel.printsystem.networkprint.usecase.PasswordEditor;
import jp.co.welrirel.printsystem.networkprint.view.loginfront.LoginFrontFragment;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment;
import jp.co.welrirel.printsystem.networkprint.view.opening.OpeningFragment;
import jp.co.welrirel.printsystem.networkprint.view.setting.SettingFragment;
import jp.co.welrirel.printsystem.networkprint.view.tutorial.TutorialFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first launch (old settings migrated, opening, tutorial, login front) and the tutorial's replay. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    @Test
    public void firstLaunchMigratesOldSettingsAndShowsTheTutorialOnce() throws Exception {
        app = new AppDriver();
        // taro exists on the server, so the migrated credentials can log in.
        PrintServiceServer.Account taro = app.server.addAccount("taro@example.com", "Taro1234");
        // the old version's settings, as MigrationOldSharedPreference reads them
        PreferenceManager.getDefaultSharedPreferences(AppDriver.context()).edit()
                .putString("server_url_key", app.server.baseUrl())
                .putString("login_name_key", "taro@example.com")
                .putString("login_password_key", PasswordEditor.encryptPassword("Taro1234"))
                .putString("registoryLoginList", "{\"registory\":[{\"userCode\":\"" + taro.userCode
                        + "\",\"userName\":\"taro\",\"loginName\":\"taro@example.com\",\"password\":\""
                        + PasswordEditor.encryptPassword("Taro1234") + "\"}]}")
                .commit();
        // The new-style server setting points elsewhere, so a login that reaches the local server
        // shows that the migrated server_url_key was taken.
        AppDriver.context().getSharedPreferences("ApplicationSettings", Context.MODE_PRIVATE).edit()
                .putString("CurrentServerUrl", "http://127.0.0.1:1").commit();

        app.launch();
        assertTrue(app.screen() instanceof OpeningFragment);
        TutorialFragment tutorial = app.waitFor(TutorialFragment.class);
        ViewPager pager = app.activity().findViewById(R.id.tutorialPager);
        // Four pages; the loop moves to pages 1 to 3 with 300 ms each, after which the last page
        // shows its start button.
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            app.run(300);
        }
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.rlStartButton).getVisibility());
        app.click(R.id.rlStartButton);
        // the login front logs in with the migrated account, at the migrated server
        MainmenuFragment menu = app.waitFor(MainmenuFragment.class);
        // the tutorial's pages went with it
        for (androidx.fragment.app.Fragment f : app.activity().getSupportFragmentManager().getFragments()) {
            // No tutorial page fragment may stay behind in the activity once the main menu is up.
            assertFalse(f.toString(), f instanceof jp.co.welrirel.printsystem.networkprint.view.tutorial.TutorialStepFragment);
        }
        // The main menu shows the user code the server gave taro.
        assertTrue(app.texts().contains(taro.userCode));
        // One token: the login made with the migrated account, and no other.
        assertEquals(1, app.server.tokenCount("taro@example.com"));
        assertEquals("taro@example.com", RegisteredUserInfoManager.getUserList().get(0).getMailAddress());
        // The old login key is removed once migrated.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(AppDriver.context()).contains("login_name_key"));

        // the next launch shows no tutorial
        app.controller.pause().stop().destroy();
        app.launch();
        // Three seconds outlast the opening; the test only asserts that the tutorial is not shown
        // again.
        app.run(3000);
        assertFalse(app.screen() instanceof TutorialFragment);
    }

    @Test
    public void appClosedDuringTheOpening() throws Exception {
        app = new AppDriver();
        app.launch();
        assertTrue(app.screen() instanceof OpeningFragment);
        // The activity is destroyed while the opening is still up; the test has no assertion and
        // passes as long as running the loop on to the timer's end throws nothing.
        app.controller.pause().stop().destroy();
        // the opening's timer ends after the screen has gone
        app.run(2000);
    }

    @Test
    public void tutorialReplaysFromSettings() throws Exception {
        app = new AppDriver();
        app.server.addAccount("hanako@example.com", "Secret123");
        app.logIn("hanako@example.com", "Secret123");
        app.click(R.id.infoButton);
        app.waitFor(SettingFragment.class);
        app.click(R.id.rlTutorial);
        app.waitFor(TutorialFragment.class);
        ViewPager pager = app.activity().findViewById(R.id.tutorialPager);
        // Page 3 is the last of the four.
        pager.setCurrentItem(3);
        app.run(300);
        // opened from the settings, the last page keeps its close button
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.tutorialClose).getVisibility());
        app.click(R.id.tutorialClose);
        // Closing the replay returns to the settings it was opened from.
        app.waitFor(SettingFragment.class);
    }
}
