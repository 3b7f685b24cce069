/*
 * Tests account registration from the front screen. The mail button opens the service's entry page
 * in a browser; the Facebook button leads to a sign-up page in a WebView. Robolectric runs no web
 * engine, so PostingWebView, registered for the whole class through @Config, records each postUrl
 * call instead. Every test first goes through openRegisterScreenAndAgree. The Facebook tests give
 * LoginManager an account's name and mail address and then check the posted form, the finish page
 * and the dialogs that refuse unusable addresses.
 */
package jp.co.welrirel.printsystem.networkprint.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.facebook.login.LoginManager;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.view.account.add.register.RegisterAccountFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.add.signup.SignUpFragment;
import jp.co.welrirel.printsystem.networkprint.view.loginfront.LoginFrontFragment;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** Registering a new account, by mail (the service's entry page) or through Facebook (the sign-up page). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RegisterAccountTest.PostingWebView.class)
public class RegisterAccountTest {
    /** The web engine is not here: keeps what a WebView was asked to post. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both fields stay null until postUrl is called, and each call overwrites them, so they
         * hold only the last post.
         */
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // The body is decoded as UTF-8 so the test can compare the form fields as text.
            postedData = new String(postData, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    /**
     * Creates app itself, so every test calls this first. It ends with the register screen showing
     * and the agreement checkbox ticked.
     */
    private void openRegisterScreenAndAgree() throws Exception {
        app = new AppDriver();
        AppDriver.context().getSharedPreferences("ApplicationSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("show_tutorial", true).commit();
        app.launch();
        app.waitFor(LoginFrontFragment.class);
        app.click(R.id.registerMemberButton);
        app.waitFor(RegisterAccountFragment.class);
        // both ways of registering stay off until the terms are agreed
        assertFalse(app.activity().findViewById(R.id.bCoopeMailaddress).isEnabled());
        assertFalse(app.activity().findViewById(R.id.ibCoopeFacebook).isEnabled());
        // Ticking the agreement checkbox enables both registration buttons at once.
        app.click(R.id.cbAgreeEULA);
        assertTrue(app.activity().findViewById(R.id.bCoopeMailaddress).isEnabled());
        assertTrue(app.activity().findViewById(R.id.ibCoopeFacebook).isEnabled());
    }

    @Test
    public void registrationByMailOpensTheEntryPage() throws Exception {
        openRegisterScreenAndAgree();
        app.click(R.id.bCoopeMailaddress);
        Intent browser = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The mail route opens the entry page directly, with no token in the URL.
        assertEquals(app.server.baseUrl() + "/m/entry.aspx", browser.getData().toString());
    }

    @Test
    public void registrationThroughFacebookGoesThroughTheSignUpPage() throws Exception {
        openRegisterScreenAndAgree();
        // The name and mail address that the Facebook login hands back to the app.
        LoginManager.getInstance().setAccount("Hanako Sato", "hanako@example.com");
        app.click(R.id.ibCoopeFacebook);
        app.waitFor(SignUpFragment.class);
        WebView page = app.activity().findViewById(R.id.fbWebview);
        PostingWebView web = Shadow.extract(page);
        // The form is URL-encoded: the space in the name becomes +, the @ in the address becomes
        // %40, and the to field comes last.
        assertEquals(app.server.baseUrl() + "/m/entry_coope_app.aspx", web.postedUrl);
        assertTrue(web.postedData, web.postedData.startsWith("na=Hanako+Sato&ad=hanako%40example.com&to="));
        // The to field must hold a value, because the data must be longer than the prefix that
        // ends at to=.
        assertTrue(web.postedData.length() > "na=Hanako+Sato&ad=hanako%40example.com&to=".length());

        // the page: the user chooses a password, the service registers the account and shows its end page
        app.server.addAccount("hanako@example.com", "Hanako123");
        ((SignUpFragment.MyJavaScriptInterface) web.getJavascriptInterface("INTERFACE")).inputPwd("Hanako123");
        // Reporting that the finish page has loaded is what brings up topButton. run(100) lets
        // that change take effect.
        web.getWebViewClient().onPageFinished(page, app.server.baseUrl() + "/m/entry_finish.aspx");
        app.run(100);
        assertTrue(app.activity().findViewById(R.id.topButton).isShown());
        app.click(R.id.topButton);
        app.waitFor(MainmenuFragment.class);
        // Exactly one token shows that topButton logged in once, using the new account.
        assertEquals(1, app.server.tokenCount("hanako@example.com"));
    }

    @Test
    public void facebookAccountWithoutUsableMailAddressIsRefused() throws Exception {
        openRegisterScreenAndAgree();
        // A null mail address is refused with the invalid-parameter alert and the screen stays
        // put.
        LoginManager.getInstance().setAccount("Taro", null);
        app.click(R.id.ibCoopeFacebook);
        assertTrue(Dialogs.texts(app).toString(), Dialogs.texts(app).contains(
                AppDriver.context().getString(R.string.alert_facebook_invalid_parameter)));
        Dialogs.press(app, R.id.bOK);
        assertTrue(app.screen() instanceof RegisterAccountFragment);
        // more than 50 characters
        LoginManager.getInstance().setAccount("Taro", "taro.with.a.very.long.mail.address.name@example.com");
        app.click(R.id.ibCoopeFacebook);
        assertTrue(Dialogs.texts(app).toString(), Dialogs.texts(app).contains(
                AppDriver.context().getString(R.string.alert_over_limit_mailaddress_length)));
        Dialogs.press(app, R.id.bOK);
        assertTrue(app.screen() instanceof RegisterAccountFragment);
    }
}
