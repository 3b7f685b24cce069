/*
 * Tests the password change from two entry points. From the settings, a logged-in account changes
 * it. At login, the server's answer demands a first-time or expired-password change.
 * openChangeFromSettings creates the driver and opens the change screen. change fills the fields
 * and presses the button. logInExpecting logs in as jiro through the login front and expects a
 * given alert before the change screen. Each test checks the alert text and whether the server's
 * Account.password changed or stayed.
 */
package jp.co.welrirel.printsystem.networkprint.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.stubs.PrintServiceServer;
import jp.co.welrirel.printsystem.networkprint.usecase.PasswordEditor;
import jp.co.welrirel.printsystem.networkprint.view.account.password.ChangePasswordFragment;
import jp.co.welrirel.printsystem.networkprint.view.login.LoginFragment;
import jp.co.welrirel.printsystem.networkprint.view.loginfront.LoginFrontFragment;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment;
import jp.co.welrirel.printsystem.networkprint.view.setting.SettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Changing the password from the settings, and the change that a login demands (first login, expired). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    /**
     * Resolves a string resource through the app context, so assertions compare with the same
     * localized text the app shows.
     */
    private static String text(int id) {
        return AppDriver.context().getString(id);
    }

    /**
     * Creates the driver itself, so a test using it must not create another; the returned server
     * record lets the test check the password afterwards.
     */
    private PrintServiceServer.Account openChangeFromSettings() throws Exception {
        app = new AppDriver();
        PrintServiceServer.Account hanako = app.server.addAccount("hanako@example.com", "Secret123");
        app.logIn("hanako@example.com", "Secret123");
        app.click(R.id.infoButton);
        app.waitFor(SettingFragment.class);
        app.click(R.id.rlChangePW);
        app.waitFor(ChangePasswordFragment.class);
        return hanako;
    }

    /**
     * A null current password leaves that field untouched, for the forced change where the
     * current-password row is hidden.
     */
    private void change(String current, String next, String confirm) {
        if (current != null) app.type(R.id.etCurrentPassword, current);
        app.type(R.id.etNewPassword, next);
        app.type(R.id.etConfirmPassword, confirm);
        app.click(R.id.bChangePassword);
    }

    /** Logs in on the login screen with an account whose login asks for a new password. */
    private void logInExpecting(int alertMessage) {
        AppDriver.context().getSharedPreferences("ApplicationSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("show_tutorial", true).commit();
        app.launch();
        app.waitFor(LoginFrontFragment.class);
        app.click(R.id.loginButton);
        app.waitFor(LoginFragment.class);
        app.type(R.id.etMailAddress, "jiro@example.com");
        app.type(R.id.etPassword, "Initial123");
        app.click(R.id.bLogin);
        assertTrue(Dialogs.texts(app).toString(), Dialogs.texts(app).contains(text(alertMessage)));
        Dialogs.press(app, R.id.bOK);
        app.waitFor(ChangePasswordFragment.class);
    }

    @Test
    public void changesThePasswordFromTheSettings() throws Exception {
        PrintServiceServer.Account hanako = openChangeFromSettings();
        // a symbol among the letters and digits is allowed
        change("Secret123", "New!pass456", "New!pass456");
        // Success alert, after which both the server's password and the app's stored copy must
        // hold the new value.
        assertTrue(Dialogs.texts(app).toString(), Dialogs.texts(app).contains(text(R.string.alert_success_update_userinfo)));
        assertEquals("New!pass456", hanako.password);
        // Reads the encrypted password that the app keeps in the ActiveUserInfo preferences and
        // decrypts it, so the local copy is compared in plain text.
        assertEquals("New!pass456", PasswordEditor.decryptPassword(AppDriver.context()
                .getSharedPreferences("ActiveUserInfo", Context.MODE_PRIVATE).getString("login_user_password", null)));
        Dialogs.press(app, R.id.bOK);
        app.waitFor(SettingFragment.class);
    }

    @Test
    public void wrongCurrentPasswordIsReportedWithTheServersMessage() throws Exception {
        PrintServiceServer.Account hanako = openChangeFromSettings();
        change("Wrong999x", "Newpass456", "Newpass456");
        List<String> shown = Dialogs.texts(app);
        // The message comes from the server, not from a resource, so either its English or its
        // Japanese form is accepted.
        assertTrue(shown.toString(), shown.contains("The current password is incorrect.")
                || shown.contains("現在のパスワードが正しくありません。"));
        assertEquals("Secret123", hanako.password);
    }

    @Test
    public void newPasswordThatBreaksTheRulesIsRefused() throws Exception {
        PrintServiceServer.Account hanako = openChangeFromSettings();
        // 8 to 16 characters
        change("Secret123", "Short1", "Short1");
        assertTrue(Dialogs.texts(app).toString(), Dialogs.texts(app).contains(text(R.string.alert_invalid_password_size)));
        Dialogs.press(app, R.id.bOK);
        // letters and digits both
        change("Secret123", "lettersonly", "lettersonly");
        assertTrue(Dialogs.texts(app).toString(), Dialogs.texts(app).contains(text(R.string.alert_invalid_password_value)));
        Dialogs.press(app, R.id.bOK);
        // a new one, not the current
        change("Secret123", "Secret123", "Secret123");
        assertTrue(Dialogs.texts(app).toString(), Dialogs.texts(app).contains(text(R.string.alert_password_no_change)));
        Dialogs.press(app, R.id.bOK);
        // the confirmation must match
        change("Secret123", "Newpass456", "Newpass457");
        assertTrue(Dialogs.texts(app).toString(), Dialogs.texts(app).contains(text(R.string.alert_unmatch_new_password)));
        // None of the four refused attempts reached the server.
        assertEquals("Secret123", hanako.password);
    }

    @Test
    public void firstLoginForcesAChangeWithoutTheCurrentPassword() throws Exception {
        app = new AppDriver();
        PrintServiceServer.Account jiro = app.server.addAccount("jiro@example.com", "Initial123");
        // A FORBIZ account with needFirstTimeChangePassword set makes the server demand a change
        // at the first login.
        jiro.userType = "FORBIZ";
        jiro.needFirstTimeChangePassword = true;
        logInExpecting(R.string.alert_require_reset_password);
        // On a first-time change the current-password row is hidden, so change is called with
        // null.
        assertFalse(app.activity().findViewById(R.id.clCurrentPw).isShown());
        change(null, "Chosen789", "Chosen789");
        assertTrue(Dialogs.texts(app).toString(), Dialogs.texts(app).contains(text(R.string.alert_success_update_userinfo)));
        Dialogs.press(app, R.id.bOK);
        app.waitFor(MainmenuFragment.class);
        assertEquals("Chosen789", jiro.password);
        // The server clears the flag once the new password is set.
        assertFalse(jiro.needFirstTimeChangePassword);
    }

    @Test
    public void expiredPasswordIsChangedAtLogin() throws Exception {
        app = new AppDriver();
        PrintServiceServer.Account jiro = app.server.addAccount("jiro@example.com", "Initial123");
        // remainDays of -1 makes the password count as expired, which leads to a different alert
        // than the first-time case.
        jiro.userType = "BUZZ";
        jiro.remainDays = -1;
        logInExpecting(R.string.alert_password_expired);
        // For an expired password the current one is still asked for.
        assertTrue(app.activity().findViewById(R.id.clCurrentPw).isShown());
        change("Initial123", "Renewed789", "Renewed789");
        assertTrue(Dialogs.texts(app).toString(), Dialogs.texts(app).contains(text(R.string.alert_success_update_userinfo)));
        Dialogs.press(app, R.id.bOK);
        app.waitFor(MainmenuFragment.class);
        assertEquals("Renewed789", jiro.password);
        // After the change the server counts 90 remaining days again.
        assertEquals(90, jiro.remainDays);
    }
}
