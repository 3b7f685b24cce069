/*
 * Robolectric tests that log a seeded account in and open the settings screen from the menu's info
 * button, then open the contact page or the operation guide and go back to settings with that
 * screen's back button. Each test gets a fresh AppDriver, which tearDown stops.
 */
package jp.co.welrirel.printsystem.networkprint.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.TextView;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.stubs.PrintServiceServer;
import jp.co.welrirel.printsystem.networkprint.view.inquiries.InquiriesFragment;
import jp.co.welrirel.printsystem.networkprint.view.operation.OperationFragment;
import jp.co.welrirel.printsystem.networkprint.view.setting.SettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contact page and the operation guide open from their menu entries. */
@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {
    private AppDriver app;
    /**
     * Kept so the guide test can compare the user number on screen with the code the server gave
     * this account.
     */
    private PrintServiceServer.Account account;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        account = app.server.addAccount(MainmenuTest.MAIL, MainmenuTest.PASSWORD);
        // Permissions are granted before logIn, because MainmenuTest's first-run test shows the
        // menu raising its permission prompt when they are missing.
        Device.grantPermissions();
        app.logIn(MainmenuTest.MAIL, MainmenuTest.PASSWORD);
        app.click(R.id.infoButton);
        app.waitFor(SettingFragment.class);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void inquiriesOpenTheContactPageOfTheServer() {
        app.click(R.id.rlInquiries);
        app.waitFor(InquiriesFragment.class);
        assertTrue(app.texts().contains("お問い合わせ"));
        WebView page = app.activity().findViewById(R.id.webview_main_view);
        // Checks that the WebView has JavaScript switched on and is actually shown, not just
        // inflated.
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(page.isShown());

        // The two screens use different back-button ids: ib_back here and ibBack in the operation
        // guide.
        app.click(R.id.ib_back);
        app.waitFor(SettingFragment.class);
    }

    @Test
    public void operationGuideShowsTheUserNumber() {
        app.click(R.id.rlOperationMultiCopy);
        app.waitFor(OperationFragment.class);
        assertEquals(account.userCode, ((TextView) app.activity().findViewById(R.id.userNumber)).getText().toString());

        app.click(R.id.ibBack);
        app.waitFor(SettingFragment.class);
    }
}
