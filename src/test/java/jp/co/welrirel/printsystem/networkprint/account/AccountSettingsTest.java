/*
 * Checks the user information screen and the logout against the local server. Each test changes
 * the server's Account record (displayName, password, tokens) between app actions and then asserts
 * how the app reacts. A refresh shows the new name. A changed password brings the authentication
 * alert. The user-number switch still saves after the session expires. Logout, once confirmed,
 * empties the registered users.
 */
package jp.co.welrirel.printsystem.networkprint.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.RegisteredUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.stubs.PrintServiceServer;
import jp.co.welrirel.printsystem.networkprint.view.account.info.UserInformationFragment;
import jp.co.welrirel.printsystem.networkprint.view.loginfront.LoginFrontFragment;
import jp.co.welrirel.printsystem.networkprint.view.setting.SettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account information (refresh, user-number login saved after an expired session), the end of an account. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    /**
     * Main menu, then settings, then user information, waiting for each screen before the next
     * click.
     */
    private void openUserInformation() {
        app.click(R.id.infoButton);
        app.waitFor(SettingFragment.class);
        app.click(R.id.rlUserInformation);
        app.waitFor(UserInformationFragment.class);
    }

    @Test
    public void accountInformationRefreshesAndSavesUserNumberLogin() throws Exception {
        app = new AppDriver();
        PrintServiceServer.Account hanako = app.server.addAccount("hanako@example.com", "Secret123");
        app.logIn("hanako@example.com", "Secret123");
        openUserInformation();
        // The user code comes from the account the server created, so the screen must show the
        // server's value.
        assertTrue(app.texts().contains(hanako.userCode));
        assertTrue(app.texts().contains("hanako@example.com"));

        // The server record is changed directly; only the update button makes the app fetch it
        // again.
        hanako.displayName = "Hanako Sato";
        app.click(R.id.bUpdate);
        app.run(1000);
        assertTrue(app.texts().toString(), app.texts().contains("Hanako Sato"));

        // the session has expired (A001 / 299): the app logs in again once and saves the switch
        app.server.expireTokens("hanako@example.com");
        Switch userNumberLogin = app.activity().findViewById(R.id.scUserNumberLogin);
        // The switch starts checked, so the click turns user-number login off; allowUserCodeLogin
        // being false on the server shows that the change got through despite the expired tokens.
        assertTrue(userNumberLogin.isChecked());
        // Real half-second pause before the tap, at a user's pace.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        userNumberLogin.performClick();
        app.run(1500);
        assertFalse(hanako.allowUserCodeLogin);
        // A count of one token after the expiry is read as exactly one new login.
        assertEquals(1, app.server.tokenCount("hanako@example.com"));
    }

    @Test
    public void refreshWithAChangedPasswordReportsTheAuthenticationError() throws Exception {
        app = new AppDriver();
        PrintServiceServer.Account hanako = app.server.addAccount("hanako@example.com", "Secret123");
        app.logIn("hanako@example.com", "Secret123");
        openUserInformation();
        // The server now expects a password other than the one the app stored, so the refresh's
        // login is rejected with the authentication-error alert.
        hanako.password = "Changed456";
        app.click(R.id.bUpdate);
        assertTrue(Dialogs.texts(app).toString(),
                Dialogs.texts(app).contains(AppDriver.context().getString(R.string.alert_login_auth_error)));
    }

    @Test
    public void endRemovesThisAccountAfterConfirmation() throws Exception {
        app = new AppDriver();
        app.server.addAccount("hanako@example.com", "Secret123");
        app.logIn("hanako@example.com", "Secret123");
        app.click(R.id.infoButton);
        app.waitFor(SettingFragment.class);
        // Logout asks for confirmation before anything is removed.
        app.click(R.id.rlLogout);
        assertTrue(Dialogs.texts(app).toString(),
                Dialogs.texts(app).contains(AppDriver.context().getString(R.string.alert_title_logout)));
        Dialogs.press(app, R.id.bOK);
        app.waitFor(LoginFrontFragment.class);
        // After OK, the app is back at the login front and no registered account is left.
        assertTrue(RegisteredUserInfoManager.getUserList().isEmpty());
    }
}
