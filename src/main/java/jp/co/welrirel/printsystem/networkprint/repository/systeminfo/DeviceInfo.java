/*
 * Static helpers that report device and app facts and manage cached file copies, all reaching the
 * Android context through NWPApplication.getInstance(). The language, version and screen size
 * queries recompute their answer on each call. When they fail they fall back to fixed values
 * ("en", "1.0.0(1)", 0) instead of throwing. getApplicationCachePath builds a folder under the
 * external cache directory, and cacheFileCopy places copies there using either Files.copy or the
 * stream loop in copyFile. Copy and lookup errors are logged through logEx or Log.e, not thrown to
 * the caller.
 */
package jp.co.welrirel.printsystem.networkprint.repository.systeminfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Locale;

import jp.co.welrirel.printsystem.networkprint.NWPApplication;
import jp.co.welrirel.printsystem.networkprint.usecase.CheckOperationSystem;

public class DeviceInfo {
    // コンストラクタは呼ばれない。
    private DeviceInfo() {}

    public static String getLanguageJpOrEn() {
        if (isJapanese()) {
            return "ja";
        }
        return "en";
    }

    public static boolean isJapanese() {
        // Locale.equals compares language, country, script and variant, so only a default of
        // exactly "ja" or "ja_JP" counts as Japanese. A default such as "ja_JP" with a variant, or
        // "en_US", yields false and so "en".
        return Arrays.asList(Locale.JAPANESE, Locale.JAPAN).contains(Locale.getDefault());
    }

    /**
     * アプリケーションバージョンを取得
     *
     * @return アプリケーションバージョン「バージョン(バージョンコード)」※Android8まで
     *         アプリケーションバージョン「バージョン(ロングバージョンコード)」※Android9以降
     */
    public static String getApplicationVersion() {
        Context context = NWPApplication.getInstance().getApplicationContext();
        String version = "1.0.0(1)";
        // Without a context the package cannot be queried, so the fixed default string is returned
        // as is.
        if (context == null) {
            return version;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo =
                    packageManager.getPackageInfo(context.getPackageName(), 0);
            // Below API 28 the int versionCode is read, and from API 28 getLongVersionCode is
            // used. Either way, versionName "2.1.0" with code 15 yields "2.1.0(15)".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                version = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
            } else {
                version = packageInfo.versionName + "(" + packageInfo.getLongVersionCode() + ")";
            }
        } catch (PackageManager.NameNotFoundException e) {
            DeviceInfo.logEx(e);
        }

        return version;
    }

    /**
     * 横幅を返す
     *
     * @return 横幅
     */
    public static int getDeviceWidth() {
        try {
            return getOutSize().x;
        } catch (Exception e) {
            DeviceInfo.logEx(e);
        }
        return 0;
    }

    /**
     * 縦幅を返す
     *
     * @return 縦幅
     */
    public static int getDeviceHeight() {
        try {
            return getOutSize().y;
        } catch (Exception e) {
            DeviceInfo.logEx(e);
        }
        return 0;
    }

    /**
     * 外部出力用 Size情報 取得
     *
     * @return Size情報
     */
    private static Point getOutSize() {
        // 画面の横幅、縦幅を取得
        WindowManager wm = (WindowManager) NWPApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The size is read from the default display on every call, so it reflects the display
        // state at the moment of that call.
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        return size;
    }

    /**
     * 指定したフォルダまでのパスを取得する。存在しない場合は、フォルダも作成される。
     *
     * @param folderName フォルダ名
     * @return フォルダまでのパス
     */
    public static String getApplicationCachePath(String folderName) {

        if (folderName == null) {
            return null;
        }

        // Returns null when external storage is not mounted, before any directory is touched, so
        // callers must handle null from both this check and the folderName check.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        Context context = NWPApplication.getInstance().getApplicationContext();
        try {
            File externalCacheDir = context.getExternalCacheDir();
            File storageDir = new File(externalCacheDir, folderName);
            // The result of mkdirs is not read, so the path is returned whether the folder was
            // just created or already existed.
            storageDir.mkdirs();
            return storageDir.toString();
        } catch (Exception e) {
            // Any exception while resolving the cache directory yields null instead of a path.
            return null;
        }
    }

    /**
     * cacheフォルダにコピーする
     *
     * @param inputFile コピー元ファイル
     * @return 出力ファイルパス
     */
    public static File cacheFileCopy(File inputFile) {
        final String TAG = "DeviceInfo";
        String outDir = getApplicationCachePath("tmpPreviewFiles");
        // The copy keeps the source file name inside the "tmpPreviewFiles" cache folder, so two
        // sources with the same name map to the same target.
        File out = new File(outDir, inputFile.getName());
        // ファイル移動
        if (CheckOperationSystem.isOreo()) {
            // OS Ver.8以上
            try {
                // REPLACE_EXISTING lets a repeated copy of the same file overwrite the earlier one
                // instead of throwing FileAlreadyExistsException.
                Files.copy(inputFile.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                Log.e(TAG, "cacheFileCopy Files.copy Exception : " + e);
            }
        } else {
            try {
                copyFile(inputFile, out);
            } catch (Exception e) {
                Log.e(TAG, "cacheFileCopy copyFile Exception : " + e);
            }
        }

        // The target File is returned even when copying failed and only a log line was written, so
        // this value alone does not show success.
        return out;
    }

    /**
     * ファイルコピー処理
     *
     * @param in  コピー元ファイル
     * @param out コピー先ファイル
     * @throws IOException ファイル入出力エラー
     */
    public static void copyFile(File in, File out) throws IOException {

        // try-with-resources closes both streams even when read or write throws. FileOutputStream
        // truncates an existing target before writing.
        try (InputStream inputStream = new FileInputStream(in);
             OutputStream outputStream = new FileOutputStream(out)) {
            byte[] bytes = new byte[1024];
            int readSize;
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the
            // readSize bytes actually filled, so a 2500-byte file is copied as 1024, 1024 and 452
            // bytes.
            while (0 < (readSize = inputStream.read(bytes))) {
                outputStream.write(bytes, 0, readSize);
            }
        }
    }

    /**
     * ログに例外を出力する。
     *
     * @param e 例外情報
     */
    private static void logEx(Exception e) {
        // Logged at info level under the "NWPForAndroid" tag, with the stack trace attached.
        Log.i("NWPForAndroid", "exception", e);
    }
}
