/*
 * Drives the app as another app does when it shares files into it. Each test logs in first, then
 * hands the running activity a SEND or SEND_MULTIPLE intent through the controller, walks the
 * upload screens and reads the result back from the stub server. setUp logs in only after the
 * account exists on the server and the picker fixture has mounted storage and granted the storage
 * permissions that the shared files in Download need.
 */
package jp.co.welrirel.printsystem.networkprint.file;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.complete.UploadCompleteFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.select.SelectUploadTypeFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.setting.UploadSettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Files shared from another app (SEND, SEND_MULTIPLE) received, shown for upload and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = FileFixtures.TALL_SCREEN)
public class SharedFromAppTest {
    static final String MAIL = "taro@example.com";
    static final String PASSWORD = "Secret123";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.server.addAccount(MAIL, PASSWORD);
        // Besides installing the picker, this mounts external storage and grants read and write
        // storage permissions, so the app can open the files the test writes to Download.
        FileFixtures.installPicker();
        app.logIn(MAIL, PASSWORD);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void sharedDocumentAndSharedPhotosUploaded() {
        Uri pdf = Uri.fromFile(FileFixtures.downloadedFile("shared.pdf", FileFixtures.pdf(2)));
        // newIntent delivers the share to the activity that is already running after login, rather
        // than starting a fresh one.
        app.controller.newIntent(new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, pdf));
        app.waitFor(SelectUploadTypeFragment.class);
        app.click(R.id.clUploadTypeView);
        app.waitFor(UploadSettingFragment.class);
        app.click(R.id.paperSizeA4Button);
        app.click(R.id.registerButton);
        app.waitFor(UploadCompleteFragment.class);
        assertEquals("shared.pdf", app.server.files(MAIL, null).get(0).originalFilename);

        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(Uri.fromFile(FileFixtures.downloadedFile("a.jpg", FileFixtures.jpeg(30, 20))));
        photos.add(Uri.fromFile(FileFixtures.downloadedFile("b.png", FileFixtures.png(30, 20))));
        app.controller.newIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos));
        app.waitFor(SelectUploadTypeFragment.class);
        app.click(R.id.clUploadTypeView);
        // The count is 3 because the PDF from the first share stays on the server: 1 document plus
        // 2 photos. Waiting on the server first, and only then on the complete screen, keeps the
        // test from passing before both photos have arrived.
        app.runUntil(() -> app.server.files(MAIL, null).size() == 3);
        app.waitFor(UploadCompleteFragment.class);
    }
}
