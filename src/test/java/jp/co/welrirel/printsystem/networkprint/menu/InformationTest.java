/*
 * Robolectric tests of the notices screen. It is reached from the new-notice dialog at login or
 * from the settings screen, and it shows an empty view when there is nothing to list. Server error
 * codes, both string codes and legacy numeric ones, turn into dialog messages. Each test starts
 * with one account on the AppDriver's server and granted permissions, then logs in itself. Dialogs
 * are found through the dialog helper by the fragment tag "alertDialog".
 */
package jp.co.welrirel.printsystem.networkprint.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.view.information.InformationFragment;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment;
import jp.co.welrirel.printsystem.networkprint.view.setting.SettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notices from the server, the "new information" dialog, and server error codes shown as their messages. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.server.addAccount(MainmenuTest.MAIL, MainmenuTest.PASSWORD);
        Device.grantPermissions();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The dialog shown with the given tag, or null. */
    private Dialog dialog(String tag) {
        // Looks the fragment up by tag in the activity's support fragment manager. A missing
        // fragment gives null instead of throwing, so runUntil conditions can poll this before the
        // dialog exists.
        DialogFragment fragment = (DialogFragment) app.activity().getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    /**
     * A null view or a view without text ends in an exception, which fails the test at the point
     * of reading.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newNoticeDialogAtLoginOpensTheNoticesAndIsNotShownAgain() {
        // A single notice, so the list below is expected to hold exactly one row.
        app.server.addNotice("en", "Maintenance on Sunday", "<p>The service stops from 2:00 to 4:00.</p>");
        // an earlier run answered the first-run prompt (until then the menu holds the dialog back)
        AppDriver.context().getSharedPreferences("ApplicationSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("tap_permission_ok_button", true).commit();
        app.logIn(MainmenuTest.MAIL, MainmenuTest.PASSWORD);

        // The fragment can exist before its dialog is showing, so both conditions are polled.
        app.runUntil(() -> dialog("alertDialog") != null && dialog("alertDialog").isShowing());
        Dialog notice = dialog("alertDialog");
        assertEquals("新しいお知らせがあります。", text(notice, R.id.dialogMessage));
        Device.tap(app, notice.findViewById(R.id.bOK));

        app.waitFor(InformationFragment.class);
        ListView list = app.activity().findViewById(R.id.lvNoticeList);
        app.runUntil(() -> list.isShown() && list.getChildCount() == 1);
        assertTrue(app.texts().contains("Maintenance on Sunday"));
        WebView content = list.getChildAt(0).findViewById(R.id.infoMessage);
        // Each row shows its body in a WebView. The shadow records the data of the last
        // loadDataWithBaseURL call, so only the sentence inside the markup is matched.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("The service stops from 2:00 to 4:00."));

        app.click(R.id.ibBack);
        app.waitFor(MainmenuFragment.class);
        // Half a second of looper time after returning gives the menu a chance to raise the dialog
        // again. Null here means it was shown only once.
        app.run(500);
        assertNull(dialog("alertDialog"));
    }

    @Test
    public void settingsOpenTheNoticesAndAnEmptyListSaysSo() {
        app.logIn(MainmenuTest.MAIL, MainmenuTest.PASSWORD);
        app.click(R.id.infoButton);
        app.waitFor(SettingFragment.class);
        app.click(R.id.rlInfo);
        app.waitFor(InformationFragment.class);
        app.runUntil(() -> app.activity().findViewById(R.id.emptyView).isShown());
    }

    @Test
    public void aServerErrorCodeIsShownAsItsMessage() {
        app.logIn(MainmenuTest.MAIL, MainmenuTest.PASSWORD);
        // Set after logIn, so the login itself is not affected and the notice fetch from the
        // settings screen is the request that meets the code.
        app.server.newsError = "M001";
        app.click(R.id.infoButton);
        app.waitFor(SettingFragment.class);
        app.click(R.id.rlInfo);
        app.waitFor(InformationFragment.class);

        app.runUntil(() -> dialog("alertDialog") != null && dialog("alertDialog").isShowing());
        Dialog alert = dialog("alertDialog");
        assertEquals("The service is under maintenance.", text(alert, R.id.dialogMessage));
        Device.tap(app, alert.findViewById(R.id.bOK));
        // After OK the alert closes and the screen falls back to its empty view, since no notices
        // were loaded.
        assertTrue(!alert.isShowing());
        assertTrue(app.activity().findViewById(R.id.emptyView).isShown());
    }

    @Test
    public void aLegacyErrorCodeIsLookedUpThroughGetMessage() {
        // The camera permission is granted so that the QR button goes straight to the scanner.
        shadowOf(Device.application()).grantPermissions(Manifest.permission.CAMERA);
        // Registers legacy code -1 with a Japanese and an English message. The assertion at the
        // end expects the English one, like the other tests' English messages.
        app.server.addLegacyMessage(-1, "通信に失敗しました。", "The terminal could not be reached.");
        // With qrUnavailable set, the scanned session is expected to fail. Its legacy code is then
        // looked up and shown as the registered message.
        app.server.qrUnavailable = true;
        String qr = app.server.newQrSession();
        app.logIn(MainmenuTest.MAIL, MainmenuTest.PASSWORD);

        app.click(R.id.qrCodeButton);
        // The scanner itself never runs. Its started intent is taken and answered with RESULT_OK
        // and the session text under SCAN_RESULT, as the scanner would return it.
        Intent scan = shadowOf(app.activity()).getNextStartedActivityForResult().intent;
        shadowOf(app.activity()).receiveResult(scan, Activity.RESULT_OK,
                new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_RESULT", qr));
        app.runUntil(() -> dialog("alertDialog") != null && dialog("alertDialog").isShowing());
        assertEquals("The terminal could not be reached.", text(dialog("alertDialog"), R.id.dialogMessage));
    }
}
