/*
 * Exercises the photo and postcard uploads started from the main menu, against the stub server.
 * Each test seeds its own account, because setUp leaves that out so one test can make a FORBIZ
 * account. Each then logs in, taps an entry button, hands files back through the fake picker and
 * checks what the server stored. The server's uploadMillis delay and the dialog tags "Progress"
 * and "alertDialog" let a test watch an upload in flight, cancel it and read the outcome.
 */
package jp.co.welrirel.printsystem.networkprint.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.List;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.stubs.PrintServiceServer;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.complete.UploadCompleteFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.setting.UploadSettingFragment;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment;
import jp.co.welrirel.printsystem.networkprint.view.sharebox.SelectShareboxFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Photos chosen together, with progress and cancel, into My Box or a share box; a postcard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = FileFixtures.TALL_SCREEN)
public class UploadImagesTest {
    static final String MAIL = "taro@example.com";
    static final String PASSWORD = "Secret123";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        FileFixtures.installPicker();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Names run from photo1.jpg upward and widths from 60 pixels, so each file has its own name
     * and bytes; photos(3) gives photo1.jpg at 60x40, photo2.jpg at 61x40 and photo3.jpg at 62x40.
     */
    private File[] photos(int count) {
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            files[i] = FileFixtures.downloadedFile("photo" + (i + 1) + ".jpg", FileFixtures.jpeg(60 + i, 40));
        }
        return files;
    }

    @Test
    public void photosUploadedTogether() {
        app.server.addAccount(MAIL, PASSWORD);
        app.logIn(MAIL, PASSWORD);
        app.click(R.id.photoButton);
        FileFixtures.pick(app, photos(3));
        app.waitFor(UploadCompleteFragment.class);
        List<PrintServiceServer.StoredFile> files = app.server.files(MAIL, null);
        assertEquals(3, files.size());
        // No register name is typed here, so the assertions expect photos to be stored under their
        // own file names with type IMAGE, the first picked stored first.
        assertEquals("IMAGE", files.get(0).fileType);
        assertEquals("photo1.jpg", files.get(0).registerName);
    }

    @Test
    public void cancelMidwayKeepsThePhotosSentSoFar() {
        app.server.addAccount(MAIL, PASSWORD);
        app.logIn(MAIL, PASSWORD);
        // a slow line: the progress shows, and cancel stops before the last photo
        app.server.uploadMillis = 1500;
        app.click(R.id.photoButton);
        FileFixtures.pick(app, photos(4));
        DialogFragment progress = FileFixtures.dialog(app, "Progress");
        assertTrue(((ProgressDialog) progress.getDialog()).isShowing());
        // Cancel is pressed only once the first photo is on the server, so at least one is kept;
        // at 1500 ms per upload, the rest of the four are still pending.
        app.runUntil(() -> app.server.files(MAIL, null).size() == 1);
        FileFixtures.pressDialogButton(app, progress, DialogInterface.BUTTON_NEGATIVE);
        // The delay drops to zero so that an upload already under way finishes within the 4000 ms
        // run before the count is taken.
        app.server.uploadMillis = 0;
        app.run(4000);
        int uploaded = app.server.files(MAIL, null).size();
        // The range allows for a photo that was already being sent when cancel came; the alert
        // must then name the count actually stored.
        assertTrue("uploaded " + uploaded, uploaded >= 1 && uploaded < 4);
        assertTrue(FileFixtures.alertMessage(app), FileFixtures.alertMessage(app).contains(String.valueOf(uploaded)));
    }

    @Test
    public void photosUploadedIntoTheChosenShareBox() {
        // The account is typed FORBIZ and given one share box, SB01; with that, the test expects
        // the share box chooser to come up after the photos are picked.
        app.server.addAccount(MAIL, PASSWORD).userType = "FORBIZ";
        app.server.addShareBox("SB01", "Team box", MAIL);
        app.logIn(MAIL, PASSWORD);
        app.click(R.id.photoButton);
        FileFixtures.pick(app, photos(2));
        app.waitFor(SelectShareboxFragment.class);
        // Row 1 is tapped, not row 0; the assertions below then find both files under SB01 and
        // none in the account's own box.
        FileFixtures.clickListItem(app, (ListView) app.activity().findViewById(R.id.shareboxBoxList), 1);
        app.click(R.id.registerButton);
        app.waitFor(UploadCompleteFragment.class);
        assertEquals(2, app.server.files(MAIL, "SB01").size());
        assertTrue(app.server.files(MAIL, null).isEmpty());
    }

    @Test
    public void imageUploadedAsPostcard() {
        app.server.addAccount(MAIL, PASSWORD);
        app.logIn(MAIL, PASSWORD);
        app.click(R.id.postcardButton);
        // The postcard button shows its choices as a list dialog tagged ListDialog; item 0 leads
        // on to the picker.
        FileFixtures.chooseMenuItem(app, 0);
        FileFixtures.pick(app, FileFixtures.downloadedFile("card.png", FileFixtures.png(148, 100)));
        app.waitFor(UploadSettingFragment.class);
        app.type(R.id.etRegisterName, "New year card");
        app.click(R.id.registerButton);
        app.waitFor(UploadCompleteFragment.class);
        // This completion message is the one the test expects the complete screen to show after a
        // postcard upload.
        assertTrue(app.texts().contains(app.activity().getString(R.string.upcomplete_label_completion_message_4)));
        PrintServiceServer.StoredFile card = app.server.files(MAIL, null).get(0);
        assertEquals("IMAGE_POSTCARD", card.fileType);
        assertEquals("New year card", card.registerName);
    }
}
