/*
 * Tests QR login from the main menu without a real scanner: the scan result is handed back through
 * Robolectric's shadow activity. The test grants camera permission, logs in and opens a session on
 * the stub server, then feeds that session's code as a scan. The server then records which user
 * claimed the session. A code of another kind brings up the QR type error alert and leaves a
 * second session unclaimed.
 */
package jp.co.welrirel.printsystem.networkprint.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Logging in at a store printer by its QR code, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    /** Taps the QR button and hands the scanner's result to the screen as the scanner would. */
    private void scan(String contents) {
        app.click(R.id.qrCodeButton);
        // The click starts an activity for result. Its recorded intent is passed back to
        // receiveResult so that the result matches the request the screen made.
        ShadowActivity.IntentForResult scanner = shadowOf(app.activity()).getNextStartedActivityForResult();
        // The result carries the scanned text and the QR_CODE format as the two extras the test
        // supplies.
        Intent result = new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        shadowOf(app.activity()).receiveResult(scanner.intent, Activity.RESULT_OK, result);
        // Gives the screen 1500 ms to act on the result, including its call to the server.
        app.run(1500);
    }

    @Test
    public void scannedPrinterCodeLogsInThePrinterSession() throws Exception {
        app = new AppDriver();
        app.server.addAccount("hanako@example.com", "Secret123");
        // Camera permission is granted on the application before any scan is attempted.
        shadowOf((android.app.Application) AppDriver.context()).grantPermissions(Manifest.permission.CAMERA);
        app.logIn("hanako@example.com", "Secret123");

        String printerCode = app.server.newQrSession();
        scan(printerCode);
        // qrSessionUser reports which mail address took the session, so the scanned code logged
        // this account in.
        assertEquals("hanako@example.com", app.server.qrSessionUser(printerCode));
        assertTrue(app.screen() instanceof MainmenuFragment);

        // a code that is not the app's is refused, and no session is opened
        String other = app.server.newQrSession();
        scan("https://example.com/some-other-code");
        String message = AppDriver.context().getString(R.string.alert_message_qrtype_err);
        assertTrue(Dialogs.texts(app).toString(), Dialogs.texts(app).contains(message));
        assertNull(app.server.qrSessionUser(other));
    }
}
