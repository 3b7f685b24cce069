package jp.co.welrirel.printsystem.networkprint.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import java.io.File;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.stubs.PrintServiceServer;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.complete.UploadCompleteFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.preview.UploadPreviewFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.setting.UploadSettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A document picked from the main menu, previewed, set up, uploaded; the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = FileFixtures.TALL_SCREEN)
public class RegisterDocumentTest {
    static final String MAIL = "taro@example.com";
    static final String PASSWORD = "Secret123";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.server.addAccount(MAIL, PASSWORD);
        FileFixtures.installPicker();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private UploadSettingFragment pickDocument(File file) {
        app.logIn(MAIL, PASSWORD);
        app.click(R.id.documentButton);
        FileFixtures.pick(app, file);
        return app.waitFor(UploadSettingFragment.class);
    }

    @Test
    public void documentRegisteredWithItsPrintSettings() {
        pickDocument(FileFixtures.downloadedFile("plan.pdf", FileFixtures.pdf(5)));
        assertTrue(app.texts().toString(), app.texts().contains("plan.pdf"));

        app.click(R.id.ivPreview);
        app.waitFor(UploadPreviewFragment.class);
        app.click(R.id.ibBack);
        app.waitFor(UploadSettingFragment.class);

        app.type(R.id.etRegisterName, "Plan for May");
        app.click(R.id.paperSizeA3Button);
        app.click(R.id.tbPageSpecify);
        FileFixtures.touch(app, app.activity().findViewById(R.id.etStartPage));
        DialogFragment pages = FileFixtures.dialog(app, "alertDialog");
        ((NumberPicker) pages.getDialog().findViewById(R.id.numberPicker_from)).setValue(2);
        ((NumberPicker) pages.getDialog().findViewById(R.id.numberPicker_to)).setValue(5); // page 4
        FileFixtures.pressDialogButton(app, pages, DialogInterface.BUTTON_POSITIVE);
        app.click(R.id.tbNup);
        app.click(R.id.rightToLeftTitleLabel);
        app.click(R.id.tbBorder);
        app.click(R.id.ivCalender);
        DialogFragment days = FileFixtures.dialog(app, "alertDialog");
        ((NumberPicker) days.getDialog().findViewById(R.id.numberPicker_Several_Days)).setValue(2); // 3 days
        FileFixtures.pressDialogButton(app, days, DialogInterface.BUTTON_POSITIVE);
        app.click(R.id.tbPdfPassword);
        app.type(R.id.pdfPasswordText, "open4me");
        app.click(R.id.registerButton);

        app.waitFor(UploadCompleteFragment.class);
        PrintServiceServer.StoredFile file = app.server.files(MAIL, null).get(0);
        assertEquals("Plan for May", file.registerName);
        assertEquals("plan.pdf", file.originalFilename);
        assertEquals("A3", file.paperSize);
        assertEquals(2, file.startPage);
        assertEquals(4, file.endPage);
        assertEquals("TWO_UP", file.nupSetting);
        assertEquals("R_L", file.nupOrder);
        assertTrue(file.nupBorder);
        assertEquals("open4me", file.password);
        assertEquals(3L, (file.deleteDate.getTime() - file.createDate.getTime()) / 86_400_000L);
    }

    @Test
    public void spreadsheetRegisteredAsPamphletOfItsActiveSheet() {
        pickDocument(FileFixtures.downloadedFile("sales.xlsx", "PK\u0003\u0004 sheet".getBytes()));
        app.click(R.id.paperSizeA4Button);
        app.click(R.id.rbActiveSheet);
        app.click(R.id.tbPamphlet);
        app.click(R.id.rightRadioImage);
        app.click(R.id.registerButton);

        app.waitFor(UploadCompleteFragment.class);
        PrintServiceServer.StoredFile file = app.server.files(MAIL, null).get(0);
        assertEquals("sales.xlsx", file.originalFilename);
        assertTrue(file.excelActiveSheet);
        assertEquals("RIGHT_BINDING", file.pamphletSetting);
        assertEquals("ONE_UP", file.nupSetting);
    }

    @Test
    public void nameWithForbiddenCharacterIsRefused() {
        pickDocument(FileFixtures.downloadedFile("memo.pdf", FileFixtures.pdf(1)));
        app.type(R.id.etRegisterName, "memo<draft>");
        assertEquals("", ((EditText) app.activity().findViewById(R.id.etRegisterName)).getText().toString());
        app.click(R.id.paperSizeA4Button);
        app.click(R.id.registerButton);
        assertEquals(app.activity().getString(R.string.alert_no_file_name), FileFixtures.alertMessage(app));
        assertTrue(app.server.files(MAIL, null).isEmpty());
    }

    @Test
    public void fileOverTheSizeLimitIsRefused() {
        app.server.spec.maxDocumentDataSize = 200;
        pickDocument(FileFixtures.downloadedFile("big.pdf", FileFixtures.pdf(3)));
        app.click(R.id.paperSizeA4Button);
        app.click(R.id.registerButton);
        assertTrue(FileFixtures.alertMessage(app), FileFixtures.alertMessage(app).startsWith(
                app.activity().getString(R.string.alert_file_size_over, "").trim().substring(0, 4)));
        assertTrue(app.server.files(MAIL, null).isEmpty());
    }

    @Test
    public void expiredSessionDuringUploadLogsInAgainAndUploads() {
        pickDocument(FileFixtures.downloadedFile("later.pdf", FileFixtures.pdf(1)));
        app.click(R.id.paperSizeB5Button);
        app.server.expireTokens(MAIL);
        app.click(R.id.registerButton);
        app.waitFor(UploadCompleteFragment.class);
        assertEquals("later.pdf", app.server.files(MAIL, null).get(0).registerName);
        assertEquals("B5", app.server.files(MAIL, null).get(0).paperSize);
    }

    @Test
    public void busyConverterIsTriedOnceMore() {
        pickDocument(FileFixtures.downloadedFile("busy.pdf", FileFixtures.pdf(1)));
        app.click(R.id.paperSizeA4Button);
        app.server.busyUploads = 1;
        app.click(R.id.registerButton);
        app.waitFor(UploadCompleteFragment.class);
        assertEquals(1, app.server.files(MAIL, null).size());
    }
}
