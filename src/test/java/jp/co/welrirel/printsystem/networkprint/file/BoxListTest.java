/*
 * Tests the My Box file list against files placed on the stub server. Each test gets a new
 * AppDriver in setUp, adds an account and its files, logs in and opens the box from the main menu.
 * The tests check thumbnails, case-insensitive search, refresh, switching to a share box, deleting
 * by swipe or from the details screen, the file specification and operation guide screens, and the
 * scan list browser intent. runUntil polls a condition for work that finishes asynchronously, such
 * as server calls and image loads.
 */
package jp.co.welrirel.printsystem.networkprint.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.List;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.stubs.PrintServiceServer;
import jp.co.welrirel.printsystem.networkprint.view.file.details.FileDetailsFragment;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment;
import jp.co.welrirel.printsystem.networkprint.view.operation.OperationFragment;
import jp.co.welrirel.printsystem.networkprint.view.setting.SettingFragment;
import jp.co.welrirel.printsystem.networkprint.view.spec.FileSpecificationFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.list.mybox.BoxFileListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My Box as the account holds it on the server; search, refresh, share box and back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = FileFixtures.TALL_SCREEN)
public class BoxListTest {
    /**
     * Credentials shared by every test in the class. Each test registers them on its own server.
     */
    static final String MAIL = "taro@example.com";
    static final String PASSWORD = "Secret123";
    private AppDriver app;

    /**
     * setUp always assigns app, so tearDown can stop it without a null check.
     */
    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void myBoxShowsServerFilesSearchesRefreshesAndSwitchesToShareBox() {
        PrintServiceServer.Account account = app.server.addAccount(MAIL, PASSWORD);
        // FORBIZ is set in the tests that use the share box or the scan list.
        account.userType = "FORBIZ";
        // Share box SB01, named Team box, belongs to the account.
        app.server.addShareBox("SB01", "Team box", MAIL);
        // A null box id puts the file in My Box. Only minutes.pdf goes to SB01.
        app.server.addFile(MAIL, null, "report.pdf", FileFixtures.pdf(2));
        app.server.addFile(MAIL, null, "holiday.png", FileFixtures.png(40, 30));
        app.server.addFile(MAIL, "SB01", "minutes.pdf", FileFixtures.pdf(1));
        app.logIn(MAIL, PASSWORD);

        app.click(R.id.myBoxButton);
        BoxFileListFragment box = app.waitFor(BoxFileListFragment.class);
        app.runUntil(() -> app.texts().contains("report.pdf"));
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("holiday.png"));
        // A share box file must not appear in the My Box list.
        assertFalse(texts.toString(), texts.contains("minutes.pdf"));
        // the printable files show their thumbnail, not a status icon
        RecyclerView list = app.activity().findViewById(R.id.showBoxFileList);
        View row = FileFixtures.rowOf(list, "holiday.png");
        // Thumbnails load asynchronously, so the test waits until the image is visible and holds a
        // BitmapDrawable.
        app.runUntil(() -> row.findViewById(R.id.showBoxImageThumbnail).getVisibility() == View.VISIBLE
                && ((android.widget.ImageView) row.findViewById(R.id.showBoxImageThumbnail)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable);
        // The status icon is INVISIBLE rather than GONE, so it still takes its space in the row.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.showBoxIconStatus).getVisibility());

        // search by name
        app.click(R.id.buttonSearch);
        ((SearchView) app.activity().findViewById(R.id.searchView)).setQuery("HOLI", false);
        // The query HOLI matches holiday.png, so the filter ignores case. run(300) lets the filter
        // apply.
        app.run(300);
        assertTrue(app.texts().contains("holiday.png"));
        assertFalse(app.texts().contains("report.pdf"));
        // Closing the search brings the full list back before the refresh step.
        app.activity().findViewById(R.id.search_close_btn).performClick();
        app.run(500);

        // refresh shows a file added on the server meanwhile
        app.server.addFile(MAIL, null, "added.pdf", FileFixtures.pdf(1));
        // added.pdf was added after the list loaded, so it appears only once the refresh has
        // fetched the list again.
        app.click(R.id.buttonRefresh);
        app.runUntil(() -> app.texts().contains("added.pdf"));
        assertTrue(app.texts().contains("report.pdf"));

        // switch to the share box and back
        app.click(R.id.rlBoxTitle);
        // Tapping the title shows the lvSelectBoxList container, which holds the selectable boxes.
        ListView boxes = app.activity().findViewById(R.id.lvSelectBox);
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.lvSelectBoxList).getVisibility());
        // Item 1 is the share box; item 0, picked further down, returns to My Box.
        FileFixtures.clickListItem(app, boxes, 1);
        app.runUntil(() -> app.texts().contains("minutes.pdf"));
        assertFalse(app.texts().contains("report.pdf"));
        assertTrue(app.texts().contains("Team box"));
        app.click(R.id.rlBoxTitle);
        FileFixtures.clickListItem(app, boxes, 0);
        app.runUntil(() -> app.texts().contains("report.pdf"));
        assertFalse(app.texts().contains("minutes.pdf"));
        assertNotNull(box);
    }

    @Test
    public void deleteBySwipeAndFromDetailsAfterConfirmation() throws Exception {
        app.server.addAccount(MAIL, PASSWORD);
        // The id of keep.pdf is kept so the test can check that it alone survives both deletions.
        int kept = app.server.addFile(MAIL, null, "keep.pdf", FileFixtures.pdf(1)).id;
        app.server.addFile(MAIL, null, "swiped.pdf", FileFixtures.pdf(1));
        app.server.addFile(MAIL, null, "detailed.png", FileFixtures.png(20, 20));
        app.logIn(MAIL, PASSWORD);
        app.click(R.id.myBoxButton);
        app.waitFor(BoxFileListFragment.class);
        app.runUntil(() -> app.texts().contains("swiped.pdf"));

        // a swipe asks first; cancel keeps the file
        RecyclerView list = app.activity().findViewById(R.id.showBoxFileList);
        swipe(list, "swiped.pdf");
        assertTrue(FileFixtures.alertMessage(app).contains("swiped.pdf"));
        FileFixtures.pressAlert(app, R.id.bCancel);
        // Cancel leaves all three files on the server.
        assertEquals(3, app.server.files(MAIL, null).size());
        swipe(list, "swiped.pdf");
        FileFixtures.pressAlert(app, R.id.bOK);
        // After OK the row disappears, and the server holds two files.
        app.runUntil(() -> !app.texts().contains("swiped.pdf"));
        assertEquals(2, app.server.files(MAIL, null).size());

        // the details screen's delete button
        FileFixtures.clickRow(app, "detailed.png");
        app.waitFor(FileDetailsFragment.class);
        app.click(R.id.ibDelete);
        FileFixtures.pressAlert(app, R.id.bOK);
        // The delete from the details screen finishes asynchronously, so the test polls the
        // server's file count.
        app.runUntil(() -> app.server.files(MAIL, null).size() == 1);
        assertEquals(kept, app.server.files(MAIL, null).get(0).id);
        app.activity().onBackPressed();
        app.waitFor(BoxFileListFragment.class);
        // Back to the list, which must no longer show the deleted file.
        app.runUntil(() -> !app.texts().contains("detailed.png") && app.texts().contains("keep.pdf"));
    }

    /** Swipes a row of the box list to the left as the user's finger does, up to the swipe's end. */
    private void swipe(RecyclerView list, String name) throws Exception {
        FileFixtures.pause(app);
        // Takes the ItemTouchHelper from the list's item decorations; if several match, the last
        // one wins. If none matches, helper stays null and reading the instance field from null
        // throws NullPointerException.
        ItemTouchHelper helper = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        // mCallback is a private field of ItemTouchHelper, so it is read through reflection.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(FileFixtures.rowOf(list, name));
        // Non-zero movement flags show that the callback allows this row to move.
        assertTrue(callback.getMovementFlags(list, holder) != 0);
        // Calling onSwiped directly skips the drag. run(300) lets the confirmation alert appear.
        callback.onSwiped(holder, ItemTouchHelper.LEFT);
        app.run(300);
    }

    @Test
    public void fileSpecificationOperationGuideAndScanList() {
        PrintServiceServer.Account account = app.server.addAccount(MAIL, PASSWORD);
        account.userType = "FORBIZ";
        // The specification shows the stub server's spec.maxImages of 17.
        account.maxScanPages = 100;
        app.server.spec.maxImages = 17;
        app.server.addFile(MAIL, null, "guide.pdf", FileFixtures.pdf(1));
        app.logIn(MAIL, PASSWORD);

        // the specification from the settings, photo tab
        app.click(R.id.infoButton);
        app.waitFor(SettingFragment.class);
        app.click(R.id.rlAvailableFile);
        app.waitFor(FileSpecificationFragment.class);
        // The photo tab must show the image file limit taken from the server spec.
        app.click(R.id.rbPhoto);
        TextView files = app.activity().findViewById(R.id.tvUpperLimitFiles);
        assertTrue(files.getText().toString(), files.getText().toString().contains("17"));
        // Two back presses: one from the specification to the settings screen, then one to the
        // main menu.
        app.activity().onBackPressed();
        app.run(300);
        app.activity().onBackPressed();
        app.waitFor(MainmenuFragment.class);

        // the operation guide from the box footer
        app.click(R.id.myBoxButton);
        app.waitFor(BoxFileListFragment.class);
        app.runUntil(() -> app.texts().contains("guide.pdf"));
        app.click(R.id.buttonCopierOperation);
        app.waitFor(OperationFragment.class);
        app.activity().onBackPressed();
        app.waitFor(BoxFileListFragment.class);

        // the scan list opens in the browser with the session
        app.click(R.id.scanListButton);
        // peekNextStartedActivity leaves the intent in the queue, so the next line can still take
        // it with getNextStartedActivity.
        app.runUntil(() -> shadowOf(app.activity()).peekNextStartedActivity() != null);
        Intent browser = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().startsWith(app.server.baseUrl() + "/m/scan_list.aspx?token="));
        // The token after token= must not be empty.
        assertTrue(browser.getDataString().length() > (app.server.baseUrl() + "/m/scan_list.aspx?token=").length());
    }
}
