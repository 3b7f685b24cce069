package jp.co.welrirel.printsystem.networkprint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.NwpInformationManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.RegisteredUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager;
import jp.co.welrirel.printsystem.networkprint.stubs.PrintServiceServer;
import jp.co.welrirel.printsystem.networkprint.view.login.LoginFragment;
import jp.co.welrirel.printsystem.networkprint.view.loginfront.LoginFrontFragment;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the host's part for the start and the tests: the print-service replacement on 127.0.0.1 with the app's server
 * settings pointed at it, NetworkPrintActivity launched from the manifest, the main looper run while the app's
 * background calls go on, and what the screen shows read back.
 */
public final class AppDriver {
    public final PrintServiceServer server;
    public ActivityController<NetworkPrintActivity> controller;

    public AppDriver() throws IOException {
        // one Robolectric application a test, while the app's setting managers cache their preferences statically
        for (Class<?> manager : new Class<?>[] {ApplicationSettingsManager.class, ActiveUserInfoManager.class,
                RegisteredUserInfoManager.class, NwpInformationManager.class, ShareBoxInfoManager.class}) {
            for (Field field : manager.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
                        && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    try {
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        server = PrintServiceServer.start();
        server.setProcessingMillis(0);
        context().getSharedPreferences("ApplicationSettings", Context.MODE_PRIVATE).edit()
                .putString("CurrentServerUrl", server.baseUrl())
                .putString("StoreSearchUrl", server.storeSearchUrl())
                .commit();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the app as its launcher icon does. */
    public NetworkPrintActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public NetworkPrintActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(NetworkPrintActivity.class, intent).setup();
        run(100);
        return controller.get();
    }

    /** Launches with the tutorial seen, logs in on the login screen as a user does, and runs to the main menu. */
    public MainmenuFragment logIn(String mailAddress, String password) {
        context().getSharedPreferences("ApplicationSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("show_tutorial", true).commit();
        launch();
        waitFor(LoginFrontFragment.class);
        click(R.id.loginButton);
        waitFor(LoginFragment.class);
        type(R.id.etMailAddress, mailAddress);
        type(R.id.etPassword, password);
        click(R.id.bLogin);
        return waitFor(MainmenuFragment.class);
    }

    public void type(int id, String text) {
        ((EditText) activity().findViewById(id)).setText(text);
        run(100);
    }

    public NetworkPrintActivity activity() {
        return controller.get();
    }

    /** Lets the main looper run for the given time of the app's clock while the background threads run for real. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs until the screen in the fragment container is of the given class, or fails after ten seconds of waiting. */
    public <T extends Fragment> T waitFor(Class<T> type) {
        runUntil(() -> type.isInstance(screen()));
        return type.cast(screen());
    }

    /** Runs the app until the condition holds, or fails after ten seconds of the real clock (a slow machine's too). */
    public void runUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (condition.getAsBoolean()) {
                return;
            }
            run(100);
        }
        throw new AssertionError("condition not met; the screen is " + screen() + ": " + texts());
    }

    public Fragment screen() {
        return activity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps a view at a user's pace: the screens ignore taps within half a second (of the real clock) of the last one. */
    public void click(int id) {
        run(100);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        View view = activity().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity().getResources().getResourceEntryName(id));
        }
        view.performClick();
        run(300);
    }

    /** The texts that the screen shows, in the order of its views. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(activity().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the window into a PNG file (real pixels under Robolectric's native graphics). */
    public static void screenshot(Activity activity, String path) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void stop() {
        server.stop();
    }
}
