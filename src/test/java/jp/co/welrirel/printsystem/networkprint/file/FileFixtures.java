package jp.co.welrirel.printsystem.networkprint.file;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import jp.co.welrirel.printsystem.networkprint.AppDriver;
import jp.co.welrirel.printsystem.networkprint.R;

/** What the file tests share: files to pick or seed, waiting on the screen, rows of the box list. */
final class FileFixtures {
    /** A screen tall enough for the whole box list, header and footer included. */
    static final String TALL_SCREEN = "w400dp-h1600dp";

    private FileFixtures() {
    }

    /** A small PDF with the given number of pages. */
    static byte[] pdf(int pages) {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
        pdf.append("2 0 obj << /Type /Pages /Count ").append(pages).append(" >> endobj\n");
        for (int i = 0; i < pages; i++) {
            pdf.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\n");
        }
        pdf.append("trailer << /Root 1 0 R >>\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static byte[] png(int width, int height) {
        return image(width, height, "png");
    }

    static byte[] jpeg(int width, int height) {
        return image(width, height, "jpg");
    }

    private static byte[] image(int width, int height, String format) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3070C0));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Writes a file into the phone's Download folder, where a picker finds it (the app's own dir it refuses). */
    static File downloadedFile(String name, byte[] content) {
        File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File file = new File(dir, name);
        try {
            Files.write(file.toPath(), content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }

    /** The row of the box list whose file name is the given one. */
    static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.showBoxLabelJobName);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps a row of the box list as a user does. */
    static void clickRow(AppDriver app, String name) {
        pause(app);
        rowOf(app.activity().findViewById(R.id.showBoxFileList), name).performClick();
        app.run(300);
    }

    /** The dialog shown under the given tag (the screens show their alerts as "alertDialog"). */
    static DialogFragment dialog(AppDriver app, String tag) {
        app.runUntil(() -> {
            Fragment dialog = app.activity().getSupportFragmentManager().findFragmentByTag(tag);
            // the app's alerts keep their Dialog to themselves: their content is the fragment's view
            return dialog instanceof DialogFragment && dialog.isAdded() && (((DialogFragment) dialog).getDialog() != null
                    ? ((DialogFragment) dialog).getDialog().isShowing() : dialog.getView() != null);
        });
        return (DialogFragment) app.activity().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The message of the alert that is showing. */
    static String alertMessage(AppDriver app) {
        return ((TextView) dialog(app, "alertDialog").getView().findViewById(R.id.dialogMessage)).getText().toString();
    }

    /** Presses a button (R.id.bOK or R.id.bCancel) of the alert that is showing. */
    static void pressAlert(AppDriver app, int buttonId) {
        DialogFragment dialog = dialog(app, "alertDialog");
        pause(app);
        dialog.getView().findViewById(buttonId).performClick();
        app.run(300);
    }

    /** Taps a row of a ListView as a user does. */
    static void clickListItem(AppDriver app, ListView list, int position) {
        pause(app);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        app.run(300);
    }

    /** A user's pace between taps: the screens ignore taps within half a second of real time. */
    static void pause(AppDriver app) {
        app.run(100);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Grants storage access and installs a picker for documents and images, as a phone has. */
    static void installPicker() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf((android.app.Application) AppDriver.context()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (Intent intent : new Intent[] {new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"),
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example.picker";
            info.activityInfo.name = "com.example.picker.PickActivity";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = "com.example.picker";
            shadowOf(AppDriver.context().getPackageManager()).addResolveInfoForIntent(intent, info);
        }
    }

    /** Hands the picked files back as the picker's result to the activity that asked for them. */
    static void pick(AppDriver app, File... files) {
        Intent request = shadowOf(app.activity()).peekNextStartedActivityForResult().intent;
        Intent result = new Intent();
        if (files.length == 1) {
            result.setData(Uri.fromFile(files[0]));
        } else {
            ClipData clip = ClipData.newRawUri("picked", Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
            }
            result.setClipData(clip);
        }
        shadowOf(app.activity()).receiveResult(request, Activity.RESULT_OK, result);
        app.run(500);
    }

    /** Taps a view of an open dialog or screen the way the app's touch listeners expect. */
    static void touch(AppDriver app, View view) {
        pause(app);
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        app.run(300);
    }

    /** Presses a button of the AlertDialog shown by a DialogFragment under the given tag. */
    static void pressDialogButton(AppDriver app, DialogFragment dialog, int which) {
        pause(app);
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        app.run(300);
    }

    /** Chooses an item of the menu the screen shows as a list dialog. */
    static void chooseMenuItem(AppDriver app, int position) {
        DialogFragment menu = dialog(app, "ListDialog");
        pause(app);
        android.widget.ListView items = ((AlertDialog) menu.getDialog()).getListView();
        items.performItemClick(items.getChildAt(position), position, items.getItemIdAtPosition(position));
        app.run(300);
    }
}
