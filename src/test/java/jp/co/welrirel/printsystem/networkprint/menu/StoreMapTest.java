/*
 * Robolectric tests of the store map, opened from the main menu with the device in Osaka. They
 * check the markers for nearby stores, a marker's details, the list pane beside the map, the
 * service filter and the no-network message. setUp adds the shared stores plus one more near the
 * device, so two stores lie around it. Every test starts from openMap, which logs in, waits for
 * the menu's search to settle and opens the map.
 */
package jp.co.welrirel.printsystem.networkprint.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.entity.StoreClass;
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.ListDialogFragment;
import jp.co.welrirel.printsystem.networkprint.view.map.StoreListFragment;
import jp.co.welrirel.printsystem.networkprint.view.map.StoreMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store map around the device, with its list, a store's details and the service filter. */
@RunWith(RobolectricTestRunner.class)
public class StoreMapTest {
    /** Umeda, Osaka: far from the app's default centre. */
    static final double LAT = 34.7025, LNG = 135.4959;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.server.addAccount(MainmenuTest.MAIL, MainmenuTest.PASSWORD);
        MainmenuTest.seedStores(app.server);
        // A second store near the device, so the map shows two markers. It offers only LSIZE, and
        // the filter test relies on that to drop it.
        app.server.addStore("ファミリーマート", "茶屋町", "大阪府大阪市北区茶屋町1-2", "06-0000-0006", "ariescvs", 34.7045, 135.4975, "LSIZE");
        Device.grantPermissions();
        Device.locationOn();
        Device.lastKnownAt(LAT, LNG);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private StoreMapFragment openMap() {
        app.logIn(MainmenuTest.MAIL, MainmenuTest.PASSWORD);
        // An enabled map button and the listed Osaka branch name together show the menu's search
        // around the device has finished.
        app.runUntil(() -> app.activity().findViewById(R.id.mapButton).isEnabled()
                && app.texts().contains("梅田"));
        app.click(R.id.mapButton);
        return app.waitFor(StoreMapFragment.class);
    }

    private List<String> markerStores() {
        List<String> names = new ArrayList<>();
        for (Marker marker : ((MapView) app.activity().findViewById(R.id.map_container)).getMarkers()) {
            // Each title is split on "_" and its second part is taken, so every marker title is
            // expected to carry the branch name after its first underscore. A title without one
            // throws ArrayIndexOutOfBoundsException.
            names.add(marker.getTitle().split("_")[1]);
        }
        // A null comparator sorts by natural String order, so comparing with a fixed list does not
        // depend on marker order.
        names.sort(null);
        return names;
    }

    private ListView paneList(StoreMapFragment map) {
        // The list pane is a child fragment of the map. The first StoreListFragment found supplies
        // its listView, and if none is found the test fails.
        for (Fragment child : map.getChildFragmentManager().getFragments()) {
            if (child instanceof StoreListFragment) {
                return child.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no store list pane");
    }

    @Test
    public void mapShowsTheStoresAroundTheDeviceAndATappedStoresDetails() {
        StoreMapFragment map = openMap();
        app.runUntil(() -> markerStores().equals(List.of("梅田", "茶屋町")));
        assertTrue(app.texts().contains("茶屋町"));

        MapView mapView = app.activity().findViewById(R.id.map_container);
        Marker chayamachi = mapView.getMarkers().stream()
                .filter(m -> m.getTitle().contains("茶屋町")).findFirst().get();
        mapView.performMarkerClick(chayamachi);
        app.runUntil(() -> app.texts().contains("ファミリーマート 茶屋町"));
        assertTrue(app.texts().contains("TEL : 06-0000-0006"));

        // back to the list, then a row opens its store
        app.click(R.id.ibBack);
        // Two rows, one for each nearby store.
        app.runUntil(() -> paneList(map).isShown() && paneList(map).getChildCount() == 2);
        ListView list = paneList(map);
        // The row order is not assumed: the Osaka branch is at 0 if the adapter's first item is
        // that branch, otherwise at 1.
        int umeda = ((StoreClass) list.getAdapter().getItem(0)).getStoreName().equals("梅田") ? 0 : 1;
        assertEquals("大阪府大阪市北区梅田1-1",
                ((TextView) Device.row(list, umeda).findViewById(R.id.tv_store_address)).getText().toString());
        Device.tap(app, Device.row(list, umeda).findViewById(R.id.rl_row_store_container));
        app.runUntil(() -> app.texts().contains("ローソン 梅田"));
    }

    @Test
    public void serviceFilterNarrowsTheStores() {
        StoreMapFragment map = openMap();
        app.runUntil(() -> markerStores().equals(List.of("梅田", "茶屋町")));

        app.click(R.id.searchFilterButton);
        // The filter dialog is searched for in both the activity's and the map's fragment
        // managers, and a later match replaces an earlier one. If neither holds one, menu stays
        // null and getDialog throws.
        ListDialogFragment menu = null;
        for (Fragment f : app.activity().getSupportFragmentManager().getFragments()) {
            if (f instanceof ListDialogFragment) {
                menu = (ListDialogFragment) f;
            }
        }
        for (Fragment f : map.getChildFragmentManager().getFragments()) {
            if (f instanceof ListDialogFragment) {
                menu = (ListDialogFragment) f;
            }
        }
        ListView items = ((AlertDialog) menu.getDialog()).getListView();
        // Entry 1 of the filter list is the service that the Osaka branch offers and the added
        // store lacks.
        assertEquals("ハガキ", items.getAdapter().getItem(1).toString());
        // Looper time runs before and after the click, so the click lands on a settled dialog and
        // the narrowed search has time to start.
        app.run(600);
        items.performItemClick(items.getChildAt(1), 1, items.getItemIdAtPosition(1));
        app.run(300);

        app.runUntil(() -> markerStores().equals(List.of("梅田")));
        assertFalse(app.texts().contains("茶屋町"));
    }

    @Test
    public void withoutNetworkTheMapSaysSo() {
        StoreMapFragment map = openMap();
        // Waits for both markers before cutting the network, so the message comes from losing the
        // connection and not from an unfinished first load.
        app.runUntil(() -> markerStores().size() == 2);
        Device.network(app, false);
        app.runUntil(() -> app.texts().contains("通信に失敗したため、周辺店舗を表示できません。"));
    }
}
