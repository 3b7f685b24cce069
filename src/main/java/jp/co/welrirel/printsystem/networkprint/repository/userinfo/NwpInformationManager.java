package jp.co.welrirel.printsystem.networkprint.repository.userinfo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * NwpInformationManager class.<br>
 * <p>Management for network print information.<br>
 */
public class NwpInformationManager {

    /** NWPS_INFORMATION **/
    private static final String NWPS_INFORMATION = "NetworkPrintInformation";

    /** INFOKEY_LAST_UPDATE **/
    private static final String INFOKEY_LAST_UPDATE = "last_update";

    /** INFOKEY_SHOW_NEW_INFO_DIALOG **/
    private static final String INFOKEY_SHOW_NEW_INFO_DIALOG = "show_new_info_dialog";

    /** INFOKEY_SHOW_NEW_INFO_BADGE **/
    private static final String INFOKEY_SHOW_NEW_INFO_BADGE = "show_new_info_badge";

    /** INFOKEY_HIDE_NEW_INFO_DIALOG **/
    private static final String INFOKEY_HIDE_NEW_INFO_DIALOG = "hide_new_info_dialog";

    /** SharedPreferences of NetworkPrintInformation **/
    private static SharedPreferences nwpInformationPreference;

    /** Context **/
    private static Context context;

    /**
     * NwpInformationManager is used as static method.<br>
     */
    private NwpInformationManager() {
        // Throwing here keeps the class static-only, so even a reflective call cannot create an
        // instance.
        throw new IllegalAccessError();
    }

    /**
     * Set new instance NwpInformationManager.
     * @param contextValue Context.
     */
    public static void setNewInstance(Context contextValue) {
        // Call this before any other method. getPreferences reads this context on first use and
        // throws NullPointerException while it is still null.
        context = contextValue;
    }

    /**
     * get info SharedPreferences.
     * @return NetworkPrintInformation SharedPreferences
     */
    private static SharedPreferences getPreferences() {
        // The preferences object is fetched once and cached. Later calls to setNewInstance with
        // another context do not replace it.
        if (nwpInformationPreference == null) {
            nwpInformationPreference = context.getSharedPreferences(NWPS_INFORMATION, Context.MODE_PRIVATE);
        }
        return nwpInformationPreference;
    }

    /**
     * get Editor of info SharedPreferences.
     * @return Editor of NetworkPrintInformation SharedPreferences
     */
    private static SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    /**
     * save datetime of last infomation check.
     * @param checkDatetime datatime of last infomation check.
     */
    public static void setLastCheckInfoDate(String checkDatetime) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(INFOKEY_LAST_UPDATE, checkDatetime);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        editor.apply();
    }

    /**
     * get datetime of last infomation check.
     * @return datetime of last infomation check.
     */
    public static String getLastCheckInfoDate() {

        // Fallback when no check date has been stored yet, including right after clearInfo().
        String lastfCheckDate = "1999-01-01 00:00:00";
        return getPreferences().getString(INFOKEY_LAST_UPDATE, lastfCheckDate);
    }

    /**
     * set flag of information badge.
     * @param isShow flag of information badge.
     */
    public static void setInfoBadge(boolean isShow) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(INFOKEY_SHOW_NEW_INFO_BADGE, isShow);
        editor.apply();
    }

    /**
     * get flag of information badge.
     * @return flag of information badge.
     */
    public static boolean showNewInfoBadge() {
        return getPreferences().getBoolean(INFOKEY_SHOW_NEW_INFO_BADGE, false);
    }

    /**
     * set flag of information dialog.
     * @param isShow flag of information dialog.
     */
    public static void setInfoDialog(boolean isShow) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(INFOKEY_SHOW_NEW_INFO_DIALOG, isShow);
        editor.apply();
    }

    /**
     * get flag of information dialog.
     * @return flag of information dialog.
     */
    public static boolean showNewInfoDialog() {
        return getPreferences().getBoolean(INFOKEY_SHOW_NEW_INFO_DIALOG, false);
    }

    /**
     * Clear infomation.
     */
    public static void clearInfo() {
        SharedPreferences.Editor editor = getEditor();
        // clear() removes every key in this file, including the hide-dialog flag, which then reads
        // back as true.
        editor.clear();
        editor.apply();
    }

    /**
     * get dont show again dialog.
     */
    public static boolean getHideNewInfoDialog() {
        // Unlike the other flags, this one defaults to true when unset, so a fresh or cleared
        // store counts as hidden.
        return getPreferences().getBoolean(INFOKEY_HIDE_NEW_INFO_DIALOG, true);
    }

    /**
     * set dont show again dialog.
     */
    public static void setHideNewInfoDialog(boolean isHide) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(INFOKEY_HIDE_NEW_INFO_DIALOG, isHide);
        editor.apply();
    }
}
