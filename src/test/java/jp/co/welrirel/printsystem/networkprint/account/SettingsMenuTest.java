/*
 * Checks every entry of the settings screen, reached from the main menu after logging in. Each
 * in-app screen is opened with opens(), which also presses back and waits for SettingFragment
 * again, so the entries can be tried one after another. Entries that lead to web pages are checked
 * through the browser intent that opensPage returns, while SettingFragment stays on top. The test
 * ends with the version dialog and the store-search switch that ApplicationSettingsManager
 * reports.
 */
package jp.co.welrirel.printsystem.networkprint.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager;
import jp.co.welrirel.printsystem.networkprint.view.account.info.UserInformationFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.password.ChangePasswordFragment;
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AppInfoDialogFragment;
import jp.co.welrirel.printsystem.networkprint.view.information.InformationFragment;
import jp.co.welrirel.printsystem.networkprint.view.inquiries.InquiriesFragment;
import jp.co.welrirel.printsystem.networkprint.view.operation.OperationFragment;
import jp.co.welrirel.printsystem.networkprint.view.setting.SettingFragment;
import jp.co.welrirel.printsystem.networkprint.view.spec.FileSpecificationFragment;
import jp.co.welrirel.printsystem.networkprint.view.tutorial.TutorialFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each entry of the settings menu opens its screen, page or dialog, and back returns to the menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    /**
     * Taps an entry, waits for the given screen, presses back and waits for SettingFragment, so
     * the next call starts from the menu again.
     */
    private void opens(int entry, Class<? extends Fragment> screen) {
        app.click(entry);
        app.waitFor(screen);
        app.run(100);
        try {
            Thread.sleep(500); // a user's pace: the screens ignore a back within half a second of a tap
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
        // The back press goes straight to the activity. run(300) gives the fragment pop time to
        // finish before the wait.
        app.activity().onBackPressed();
        app.run(300);
        app.waitFor(SettingFragment.class);
    }

    /**
     * Consumes the started intent and returns its URL. It also checks that a page entry leaves the
     * settings screen in place.
     */
    private String opensPage(int entry) {
        app.click(entry);
        Intent browser = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(app.screen() instanceof SettingFragment);
        return browser.getData().toString();
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        app = new AppDriver();
        app.server.addAccount("hanako@example.com", "Secret123");
        app.logIn("hanako@example.com", "Secret123");
        app.click(R.id.infoButton);
        app.waitFor(SettingFragment.class);
        assertTrue(app.texts().contains("hanako"));

        opens(R.id.rlUserInformation, UserInformationFragment.class);
        opens(R.id.rlChangePW, ChangePasswordFragment.class);
        opens(R.id.rlAvailableFile, FileSpecificationFragment.class);
        opens(R.id.rlTutorial, TutorialFragment.class);
        opens(R.id.rlOperationMultiCopy, OperationFragment.class);
        opens(R.id.rlInquiries, InquiriesFragment.class);
        opens(R.id.rlInfo, InformationFragment.class);

        String server = app.server.baseUrl();
        String usageFee = opensPage(R.id.rlUsageFee);
        // The usage-fee page may sit under any path of the server, as long as it ends at the price
        // section of howto.aspx.
        assertTrue(usageFee, usageFee.startsWith(server + "/") && usageFee.endsWith("/howto.aspx#howto_price"));
        assertEquals(server + "/service/index.html", opensPage(R.id.rlNwpService));
        assertEquals(server + "/faq/index.html", opensPage(R.id.rlFAQ));
        // This page does not depend on the stub server's base URL.
        assertEquals("https://support.example/faqbot/?cg=scbs02", opensPage(R.id.rlFAQChatBot));

        app.click(R.id.rlVersion);
        // Dialogs.shown returns the dialog fragment currently shown, which must be the app
        // information dialog.
        assertTrue(Dialogs.shown(app) instanceof AppInfoDialogFragment);
        Dialogs.press(app, R.id.rlOkButton);
        assertTrue(app.screen() instanceof SettingFragment);

        // the store auto-search switch is kept in the settings
        Switch storeSearch = app.activity().findViewById(R.id.sbStoreSearch);
        // The switch starts checked. One tap turns it off, and
        // ApplicationSettingsManager.isAutoStoreSearch then reports false.
        assertTrue(storeSearch.isChecked());
        app.click(R.id.sbStoreSearch);
        assertFalse(ApplicationSettingsManager.isAutoStoreSearch());
    }
}
