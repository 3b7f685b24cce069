/*
 * Robolectric tests of the main menu after login. They cover the user number and box label by
 * account type, the password and print-restriction banners, and the first-run permission prompt.
 * They also cover the nearby-store list built from the device location, reactions to network and
 * location broadcasts, and the back key ending the session. Each test gets a new AppDriver whose
 * server holds one account, and sets location and permission state through Device before logIn.
 * seedStores and the MAIL, PASSWORD and coordinate constants are shared with the other tests in
 * this package.
 */
package jp.co.welrirel.printsystem.networkprint.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.entity.StoreClass;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.stubs.PrintServiceServer;
import jp.co.welrirel.printsystem.networkprint.view.map.StoreMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The main menu, its nearby stores, its reactions to the device, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class MainmenuTest {
    /**
     * Shared login credentials. The other menu tests add an account with these same values.
     */
    static final String MAIL = "hanako@example.com";
    static final String PASSWORD = "Secret123";
    /** Tokyo station. */
    static final double LAT = 35.6812, LNG = 139.7671;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.server.addAccount(MAIL, PASSWORD);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Four stores within 2 km of Tokyo station, and one in Osaka. */
    static void seedStores(PrintServiceServer server) {
        // Arguments are brand, branch, address, phone, a terminal type string, latitude,
        // longitude, then zero or more service types. The tests here expect three rows from these
        // around LAT/LNG, while the Osaka branch is the one StoreMapTest finds around its Osaka
        // position.
        server.addStore("ローソン", "丸の内", "東京都千代田区丸の内1-1", "03-0000-0001", "griffin2cvs", 35.6815, 139.7668, "POSTCARD", "LSIZE");
        server.addStore("ファミリーマート", "八重洲", "東京都中央区八重洲1-2", "03-0000-0002", "ariescvs", 35.6805, 139.7690, "LSIZE");
        server.addStore("AEON", "京橋", "東京都中央区京橋2-3", "03-0000-0003", "limitedariescvs", 35.6770, 139.7700, "STICKER");
        server.addStore("サークルK", "日本橋", "東京都中央区日本橋3-4", "03-0000-0004", "c-jupiter", 35.6840, 139.7740);
        server.addStore("ローソン", "梅田", "大阪府大阪市北区梅田1-1", "06-0000-0005", "ariescvs", 34.7025, 135.4959, "POSTCARD");
    }

    /**
     * Looked up on every call instead of cached, so each poll sees the list currently in the
     * activity.
     */
    private ListView storeList() {
        return app.activity().findViewById(R.id.listView);
    }

    /**
     * Waits until the list is shown, its adapter count equals rows exactly, and at least one row
     * view has been laid out. The last check keeps row lookups from running while the data exists
     * but no views do.
     */
    private void waitForStoreRows(int rows) {
        app.runUntil(() -> storeList().isShown() && storeList().getAdapter() != null
                && storeList().getAdapter().getCount() == rows && storeList().getChildCount() > 0);
    }

    private static String rowName(View row) {
        return ((TextView) row.findViewById(R.id.tv_store_name)).getText().toString();
    }

    @Test
    public void showsUserNumberBoxLabelAndWarnings() {
        // The server account is changed before logIn, so the login answer carries these flags.
        PrintServiceServer.Account account = app.server.account(MAIL);
        // A FORBIZ account that belongs to a share box is expected to show the shorter box label,
        // not the one plainAccountSeesMyBoxAndNoWarnings expects.
        account.userType = "FORBIZ";
        account.passwordLimit = true;
        account.warnToUpdate = true;
        // The 3 here is the number of days inside the expected password-expiry text below.
        account.remainDays = 3;
        account.printProhibit = true;
        app.server.addShareBox("SB01", "Team box", MAIL);
        Device.grantPermissions();
        app.logIn(MAIL, PASSWORD);

        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains(account.userCode));
        assertTrue(texts.toString(), texts.contains("hanako"));
        assertEquals("ボックス", ((TextView) app.activity().findViewById(R.id.tvMyBox)).getText().toString());
        assertTrue(texts.toString(), texts.contains("パスワードの有効期限まであと3日です。パスワードを変更してください。"));
        assertTrue(texts.toString(), texts.contains("現在、プリントの登録が制限されています。"));

        // closing the banner keeps it closed
        app.click(R.id.ibExpireCancel);
        // Both the banner's visibility and the warnToUpdate flag held by ActiveUserInfoManager are
        // checked, so closing it is expected to change the stored state as well.
        assertFalse(app.activity().findViewById(R.id.rlExpireMessage).isShown());
        assertFalse(ActiveUserInfoManager.getActiveUserInfo().getWarnToUpdate());
    }

    @Test
    public void plainAccountSeesMyBoxAndNoWarnings() {
        Device.grantPermissions();
        app.logIn(MAIL, PASSWORD);
        assertEquals("マイボックス", ((TextView) app.activity().findViewById(R.id.tvMyBox)).getText().toString());
        assertFalse(app.activity().findViewById(R.id.rlExpireMessage).isShown());
        assertFalse(app.activity().findViewById(R.id.rlPrintProhibitMessage).isShown());
    }

    @Test
    public void firstRunPromptAllowAsksForPermissionsAndGoesOn() {
        seedStores(app.server);
        Device.locationOn();
        Device.lastKnownAt(LAT, LNG);
        app.logIn(MAIL, PASSWORD);
        // Permissions are not granted in this test, so after login the menu raises its own prompt.
        // Half a second of looper time lets it appear.
        app.run(500);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull("the permission prompt", prompt);
        assertTrue(prompt.isShowing());
        // Tapping allow closes the app's prompt and starts the system permission request, which
        // Robolectric records on the activity.
        Device.tap(app, prompt.findViewById(R.id.rlAllowButtonLayout));

        assertFalse(prompt.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity()).getLastRequestedPermission();
        assertNotNull("permissions asked for", request);
        // The request must include every permission in Device.PERMISSIONS. Extra ones are allowed
        // by containsAll.
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(Device.PERMISSIONS)));

        // the user allows; the system dialog closes and the menu comes back with its stores
        Device.grantPermissions();
        // No system dialog runs, so its answer is delivered by hand with the same request code and
        // every requested permission marked granted.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        app.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // Pausing and resuming the activity, as a real system dialog would do, lets the menu act
        // on the granted permissions.
        app.controller.pause().resume();
        waitForStoreRows(3);
        assertFalse(prompt.isShowing());
    }

    @Test
    public void nearbyStoresAreSearchedAroundTheDeviceAndARowOpensTheStore() {
        seedStores(app.server);
        Device.grantPermissions();
        Device.locationOn();
        Device.lastKnownAt(LAT, LNG);
        app.logIn(MAIL, PASSWORD);

        // The first two rows are read from their views. The third is read from the adapter item,
        // so it does not depend on a third row view being laid out.
        waitForStoreRows(3);
        ListView list = storeList();
        assertEquals("丸の内", rowName(Device.row(list, 0)));
        assertEquals("八重洲", rowName(Device.row(list, 1)));
        assertEquals("京橋", ((StoreClass) list.getAdapter().getItem(2)).getStoreName());

        // Tapping the row container opens the store map, whose text joins brand and branch and
        // shows the phone after "TEL : ".
        Device.tap(app, Device.row(list, 1).findViewById(R.id.rl_row_store_container));
        app.waitFor(StoreMapFragment.class);
        app.runUntil(() -> app.texts().contains("ファミリーマート 八重洲"));
        assertTrue(app.texts().contains("TEL : 03-0000-0002"));
    }

    @Test
    public void withoutAFixTheMenuSaysSoThenListsOnceTheFixComes() {
        seedStores(app.server);
        Device.grantPermissions();
        Device.locationOn();
        // No last known position is set here, so the menu has no location to search around until
        // moveTo below.
        app.logIn(MAIL, PASSWORD);

        app.runUntil(() -> app.texts().contains("現在地を取得できませんでした。"));
        assertTrue(app.activity().findViewById(R.id.accuracyMode).isShown());

        // A new position arriving is enough for the list to fill with the same three rows.
        Device.moveTo(LAT, LNG);
        waitForStoreRows(3);
    }

    @Test
    public void networkAndGpsBroadcastsReachTheMenu() {
        seedStores(app.server);
        Device.grantPermissions();
        Device.locationOn();
        Device.lastKnownAt(LAT, LNG);
        app.logIn(MAIL, PASSWORD);
        waitForStoreRows(3);

        // Device.network and Device.gps take the app so that their broadcasts reach the running
        // menu.
        Device.network(app, false);
        app.runUntil(() -> app.texts().contains("通信に失敗したため、周辺店舗を表示できません。"));
        // Without a network the list is hidden and both the map and search buttons are disabled.
        // Reconnecting brings the rows and the map button back.
        assertFalse(storeList().isShown());
        assertFalse(app.activity().findViewById(R.id.mapButton).isEnabled());
        assertFalse(app.activity().findViewById(R.id.searchButton).isEnabled());

        Device.network(app, true);
        waitForStoreRows(3);
        assertTrue(app.activity().findViewById(R.id.mapButton).isEnabled());

        Device.gps(app, false);
        app.runUntil(() -> app.texts().contains(
                "位置情報がOFFになっているか、位置情報の利用が許可されていないため、周辺店舗を表示できません。"));
        // The gpsOn view is the one shown when location is off, next to the message above.
        assertTrue(app.activity().findViewById(R.id.gpsOn).isShown());

        Device.gps(app, true);
        waitForStoreRows(3);
    }

    @Test
    public void backOnTheMainMenuLeavesTheAppAndEndsTheSession() throws Exception {
        Device.grantPermissions();
        app.logIn(MAIL, PASSWORD);
        assertTrue(ActiveUserInfoManager.isLogedIn());

        // Lets pending work from the login run before the real-time wait below.
        app.run(100);
        try {
            Thread.sleep(600); // at a user's pace: the menu ignores keys within half a second of a tap
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // the back key reaches the view that holds the focus: the menu's own view
        View focused = app.screen().getView();
        // If the menu's view did not hold the focus, the key events below would not reach it.
        assertTrue(focused.hasFocus());
        focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.run(100);
        // Leaving the app marks the activity as finishing. The session state is checked only after
        // the lifecycle has been driven through destroy.
        assertTrue(app.activity().isFinishing());
        app.controller.pause().stop().destroy();
        assertFalse(ActiveUserInfoManager.isLogedIn());
    }
}
