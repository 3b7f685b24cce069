/*
 * Static API-level checks: each method returns true when the device runs the named release or any
 * later one, so on an Oreo device all three return true.
 */
package jp.co.welrirel.printsystem.networkprint.usecase;

import android.os.Build;

/**
 * OSバージョンチェック
 */
public class CheckOperationSystem {

    private CheckOperationSystem() {
        throw new IllegalAccessError();
    }

    public static boolean isNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
