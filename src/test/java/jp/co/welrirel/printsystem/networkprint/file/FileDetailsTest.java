/*
 * Tests one file's details, print preview and edit screens against a stub server record. setUp
 * uploads a three-page PDF with preset paper size and n-up settings, logs in and opens the file's
 * details from My Box. The tests read report, the server-side record, to see what the edit screen
 * saved. The last two tests call FileDetailsFragment and ShowErrorMessage directly: alerts raised
 * while the activity is paused must all show on resume, and error text that arrives after the
 * screen has closed must not reach the callback.
 */
package jp.co.welrirel.printsystem.networkprint.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.stubs.PrintServiceServer;
import jp.co.welrirel.printsystem.networkprint.usecase.ShowErrorMessage;
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AlertDialogFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.details.FileDetailsFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.edit.FileEditFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.list.mybox.BoxFileListFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.preview.BoxFilePreviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** One file's details and print preview pages; its name and settings edited on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = FileFixtures.TALL_SCREEN)
public class FileDetailsTest {
    static final String MAIL = "taro@example.com";
    static final String PASSWORD = "Secret123";
    private AppDriver app;
    /**
     * The stub server's record of the file, which holds the values saved through the edit screen.
     */
    private PrintServiceServer.StoredFile report;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.server.addAccount(MAIL, PASSWORD);
        // The settings are placed on the record before login, so the details screen shows them
        // when it loads.
        report = app.server.addFile(MAIL, null, "report.pdf", FileFixtures.pdf(3));
        report.paperSize = "B4";
        report.nupSetting = "TWO_UP";
        report.nupOrder = "R_L";
        app.logIn(MAIL, PASSWORD);
        app.click(R.id.myBoxButton);
        app.waitFor(BoxFileListFragment.class);
        app.runUntil(() -> app.texts().contains("report.pdf"));
        FileFixtures.clickRow(app, "report.pdf");
        app.waitFor(FileDetailsFragment.class);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void detailsShowServerSettingsAndPreviewPages() {
        // B4 appears once the details have loaded from the server, so the test waits for it before
        // checking the other texts.
        app.runUntil(() -> app.texts().contains("B4"));
        assertTrue(app.texts().toString(), app.texts().contains("report.pdf"));
        assertTrue(app.texts().toString(), app.texts().contains(
                app.activity().getString(R.string.showbox_label_status_ok)));
        // The stored R_L order is shown with its right-to-left label.
        assertTrue(app.texts().toString(), app.texts().contains(
                app.activity().getString(R.string.upsetting_label_section_nup_order_right_to_left)));

        app.click(R.id.ibPreview);
        app.waitFor(BoxFilePreviewFragment.class);
        ViewGroup pages = app.activity().findViewById(R.id.layoutPrintView);
        // One child view per page of the three-page PDF.
        app.runUntil(() -> pages.getChildCount() == 3);
        // the pages load as the screen draws them
        View screen = app.activity().getWindow().getDecorView();
        // The bitmap is made once, at the window's size. Each poll draws the whole window into it,
        // and the first two page images must then hold bitmaps.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        app.runUntil(() -> {
            screen.draw(new Canvas(frame));
            return ((ImageView) pages.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                    && ((ImageView) pages.getChildAt(1)).getDrawable() instanceof BitmapDrawable;
        });
    }

    @Test
    public void editedNameAndSettingsSavedAndBadPageRangeRefused() {
        // The B039 message is registered in Japanese and English, and either text is accepted
        // further down.
        app.server.addMessage("B039", "印刷範囲がページ数を超えています", "The print range is past the last page");
        app.runUntil(() -> app.texts().contains("B4"));
        app.click(R.id.bEdit);
        app.waitFor(FileEditFragment.class);
        app.type(R.id.etRegisterName, "Report v2");
        app.click(R.id.paperSizeA3Button);
        app.click(R.id.leftToRightTitleLabel);
        app.click(R.id.registerButton);
        app.waitFor(FileDetailsFragment.class);
        // The save reaches the server asynchronously, so the test polls the record until the paper
        // size becomes A3.
        app.runUntil(() -> "A3".equals(report.paperSize));
        assertEquals("Report v2", report.registerName);
        // Choosing left to right stores DEFAULT as the n-up order.
        assertEquals("DEFAULT", report.nupOrder);

        // a page range past the last page: the server refuses it and the app shows why
        app.runUntil(() -> app.texts().contains("Report v2"));
        app.click(R.id.bEdit);
        app.waitFor(FileEditFragment.class);
        app.click(R.id.tbPageSpecify);
        // Touching the start page field opens a range dialog tagged alertDialog.
        FileFixtures.touch(app, app.activity().findViewById(R.id.etStartPage));
        DialogFragment range = FileFixtures.dialog(app, "alertDialog");
        ((NumberPicker) range.getDialog().findViewById(R.id.numberPicker_from)).setValue(5);
        FileFixtures.pressDialogButton(app, range, DialogInterface.BUTTON_POSITIVE);
        app.click(R.id.registerButton);
        String message = FileFixtures.alertMessage(app);
        assertTrue(message, message.contains("印刷範囲がページ数を超えています") || message.contains("past the last page"));
        // startPage stays at -1, so the refused range was not stored.
        assertEquals(-1, report.startPage);
    }

    @Test
    public void twoAlertsShownWhileTheAppIsAwayBothShowOnReturn() {
        FileDetailsFragment details = app.waitFor(FileDetailsFragment.class);
        app.runUntil(() -> app.texts().contains("B4"));
        // Pausing the activity first means both alerts are requested while it is away.
        app.controller.pause();
        details.showAlertDialog("first");
        details.showAlertDialog("second");
        app.controller.resume();
        app.run(500);
        List<String> shown = new ArrayList<>();
        // Collects the message of every AlertDialogFragment, in the fragment manager's order, so
        // the test checks both the count and the order.
        for (Fragment f : app.activity().getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertDialogFragment) {
                shown.add(((TextView) f.getView().findViewById(R.id.dialogMessage)).getText().toString());
            }
        }
        assertEquals(List.of("first", "second"), shown);
    }

    @Test
    public void errorTextArrivingAfterTheScreenClosedIsDropped() {
        FileDetailsFragment details = app.waitFor(FileDetailsFragment.class);
        app.runUntil(() -> app.texts().contains("B4"));
        // The user leaves the details screen before the error lookups below run.
        app.click(R.id.ibBack);
        app.waitFor(BoxFileListFragment.class);
        // the lookups fail (no network) after the user has left the details screen
        app.server.stop();
        List<String> passedOn = new ArrayList<>();
        ShowErrorMessage.FileDetailsCallback callback = new ShowErrorMessage.FileDetailsCallback() {
            @Override
            public void callBack(String message) {
                passedOn.add(message);
            }
        };
        // Both lookups are tied to the closed details fragment, one by a number and one by the
        // result code C002. After 2000 ms, passedOn must still be empty.
        ShowErrorMessage byCode = new ShowErrorMessage(details);
        byCode.setFileDetailsCallback(callback);
        byCode.executeTaskForShowMessage(1);
        ShowErrorMessage byResultCode = new ShowErrorMessage(details);
        byResultCode.setFileDetailsCallback(callback);
        byResultCode.executeTaskForShowMessage("C002");
        app.run(2000);
        // An empty list shows that neither failed lookup passed any text to the callback.
        assertEquals(List.of(), passedOn);
    }
}
