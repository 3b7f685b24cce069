/*
 * Drives the app under Robolectric through its login screen, against the PrintServiceServer stub
 * that each AppDriver carries. Each test builds its own AppDriver, registers accounts on that
 * server and then reaches the login form from the front screen. tearDown stops the driver
 * afterwards. The tests cover the login button's enabled state, a refused password, the encrypted
 * stored password, and the terms page opened as a browser intent. They also cover a hidden tap
 * sequence that opens server selection and changes the URL saved in the ApplicationSettings
 * preferences.
 */
package jp.co.welrirel.printsystem.networkprint.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.stubs.PrintServiceServer;
import jp.co.welrirel.printsystem.networkprint.usecase.PasswordEditor;
import jp.co.welrirel.printsystem.networkprint.view.debug.SelectServerFragment;
import jp.co.welrirel.printsystem.networkprint.view.login.LoginFragment;
import jp.co.welrirel.printsystem.networkprint.view.loginfront.LoginFrontFragment;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in on the login screen, the terms agreement, the hidden server selection. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    /**
     * Requires app to be assigned already. commit() writes show_tutorial synchronously, so the
     * value is stored before launch runs. With that value set, the launch is expected to land on
     * LoginFrontFragment.
     */
    private void openLoginScreen() {
        AppDriver.context().getSharedPreferences("ApplicationSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("show_tutorial", true).commit();
        app.launch();
        app.waitFor(LoginFrontFragment.class);
        app.click(R.id.loginButton);
        app.waitFor(LoginFragment.class);
    }

    @Test
    public void logsInWithMailAddressAndPassword() throws Exception {
        app = new AppDriver();
        PrintServiceServer.Account hanako = app.server.addAccount("hanako@example.com", "Secret123");
        openLoginScreen();
        // an empty field keeps the login button off
        app.type(R.id.etMailAddress, "hanako@example.com");
        // Only the mail address has been typed so far and the password field is still empty.
        assertFalse(app.activity().findViewById(R.id.bLogin).isEnabled());
        // a wrong password is refused with the server's message
        app.type(R.id.etPassword, "Wrong999");
        app.click(R.id.bLogin);
        // The dialog must carry more than one text. The texts list itself is passed as the failure
        // message, so a failing run shows what the dialog held.
        assertTrue(Dialogs.texts(app).toString(), Dialogs.texts(app).size() > 1);
        Dialogs.press(app, R.id.bOK);
        assertTrue(app.screen() instanceof LoginFragment);
        // A token count of zero shows that the refused attempt created no session on the server.
        assertEquals(0, app.server.tokenCount("hanako@example.com"));

        app.type(R.id.etPassword, "Secret123");
        app.click(R.id.bLogin);
        app.waitFor(MainmenuFragment.class);
        // The main menu shows the user code that the stub server assigned to the account, along
        // with the name text checked next.
        assertTrue(app.texts().contains(hanako.userCode));
        assertTrue(app.texts().contains("hanako"));
        // the password is kept encrypted and reads back
        String stored = AppDriver.context().getSharedPreferences("ActiveUserInfo", Context.MODE_PRIVATE)
                .getString("login_user_password", null);
        // The stored value differs from the plain password, yet PasswordEditor.decryptPassword
        // gives it back, so it is reversible encryption rather than a one-way hash.
        assertNotEquals("Secret123", stored);
        assertEquals("Secret123", PasswordEditor.decryptPassword(stored));
    }

    @Test
    public void termsNotAgreedOpenTheTermsPageThenLoginGoesOn() throws Exception {
        app = new AppDriver();
        PrintServiceServer.Account jiro = app.server.addAccount("jiro@example.com", "Jiro5678");
        // With the account's user code blanked, the login is expected to stop at a dialog whose OK
        // button opens the terms page.
        jiro.userCode = "";
        openLoginScreen();
        app.type(R.id.etMailAddress, "jiro@example.com");
        app.type(R.id.etPassword, "Jiro5678");
        app.click(R.id.bLogin);
        Dialogs.press(app, R.id.bOK);
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call would
        // not return it again.
        Intent browser = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String page = browser.getData().toString();
        // The page must lie under the stub server's base URL and carry the session token as a
        // query parameter.
        assertTrue(page, page.startsWith(app.server.baseUrl() + "/") && page.contains("/m/terms_nwps.aspx?token="));
        // the user agrees on the page, as the browser posts its form
        HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
        post.setDoOutput(true);
        post.setRequestMethod("POST");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("token=" + browser.getData().getQueryParameter("token") + "&agree=1").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        // Agreeing to the terms makes the stub server fill in the account's user code.
        assertFalse(jiro.userCode.isEmpty());

        // The form still holds both fields, so a second tap on login retries with the same
        // credentials.
        app.click(R.id.bLogin);
        app.waitFor(MainmenuFragment.class);
        assertTrue(app.texts().contains(jiro.userCode));
    }

    @Test
    public void hiddenSequenceSelectsTheServer() throws Exception {
        app = new AppDriver();
        app.server.addAccount("hanako@example.com", "Secret123");
        // A different server URL is stored before launch. The final assertion shows that applying
        // a URL by hand replaced it.
        AppDriver.context().getSharedPreferences("ApplicationSettings", Context.MODE_PRIVATE).edit()
                .putString("CurrentServerUrl", "http://127.0.0.1:1").commit();
        openLoginScreen();
        // Five taps on the three debug buttons, in the order L, R, C, L, R, open
        // SelectServerFragment.
        for (int id : new int[]{R.id.bDebugL, R.id.bDebugR, R.id.bDebugC, R.id.bDebugL, R.id.bDebugR}) {
            app.activity().findViewById(id).performClick();
        }
        app.waitFor(SelectServerFragment.class);
        ListView list = app.activity().findViewById(R.id.server_server_list);
        assertEquals(3, list.getAdapter().getCount());
        // a server from ServerList.json goes into the field
        shadowOf(list).performItemClick(2);
        app.run(100);
        assertEquals("https://print-server.example.com", app.activity().<android.widget.EditText>findViewById(R.id.server_input_url).getText().toString());
        // a URL typed by hand is applied and used by the next call
        app.type(R.id.server_input_url, app.server.baseUrl());
        app.click(R.id.server_button_apply);
        app.waitFor(LoginFragment.class);
        app.type(R.id.etMailAddress, "hanako@example.com");
        app.type(R.id.etPassword, "Secret123");
        app.click(R.id.bLogin);
        app.waitFor(MainmenuFragment.class);
        // A successful login through the applied URL leaves that URL saved as CurrentServerUrl.
        assertEquals(app.server.baseUrl(), AppDriver.context().getSharedPreferences("ApplicationSettings",
                Context.MODE_PRIVATE).getString("CurrentServerUrl", null));
    }
}
