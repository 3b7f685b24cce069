/*
 * Keeps the logged-in user's account state in one private SharedPreferences file through static
 * methods only, and the class cannot be instantiated. setNewInstance must supply a Context first,
 * and the first read or write then opens and caches the file. Each writer covers one slice of
 * AccountInfo (login credentials, account status, business-only fields, password-period fields,
 * storage counts) and commits it with apply. getActiveUserInfo rebuilds a whole AccountInfo from
 * every key plus the share box list kept by ShareBoxInfoManager. Passwords are written only
 * through PasswordEditor.encryptPassword and read back through decryptPassword; logoutActiveUser
 * drops the session but keeps the mail address and password, while clearActiveUserInfo empties the
 * file.
 */
package jp.co.welrirel.printsystem.networkprint.repository.userinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo;
import jp.co.welrirel.printsystem.networkprint.entity.request.LoginRequest;
import jp.co.welrirel.printsystem.networkprint.usecase.PasswordEditor;

/**
 * アクティブなユーザー情報の管理
 */
public class ActiveUserInfoManager {

    /**
     * Name of the preferences file; every key below lives in this one file, so the clear in
     * clearActiveUserInfo removes all of them, including the last login date.
     */
    private static final String SPNAME_ACTIVE_USER_INFO              = "ActiveUserInfo";
    private static final String SPKEY_USER_AUTH_TOKEN                = "login_user_auth_key";
    private static final String SPKEY_USER_MAILADDRESS               = "login_user_mailaddress";
    private static final String SPKEY_USER_PASSWORD                  = "login_user_password";
    private static final String SPKEY_USER_DISPLAY_NAME              = "login_user_display_name";
    private static final String SPKEY_USER_NUMBER                    = "login_user_number";
    private static final String SPKEY_USER_TYPE                      = "login_user_type";
    private static final String SPKEY_USER_PW_LIMIT                  = "login_user_password_limit";
    private static final String SPKEY_USER_ACCOUNT_SETTING_DISABLE   = "login_user_account_setting_disable";
    private static final String SPKEY_NEED_FIRST_TIME_CHANGE_PASSWORD= "need_first_time_change_password";
    private static final String SPKEY_USER_PRINT_PROHIBIT            = "user_print_prohibit";
    private static final String SPKEY_CAPACITY                       = "capacity_key";
    private static final String SPKEY_FREE_SPACE                     = "freeSpace_key";
    private static final String SPKEY_REGISTER_DOCUMENTS             = "register_Documents_key";
    private static final String SPKEY_REGISTER_IMAGES                = "register_Images_key";
    private static final String SPKEY_REGISTER_POSRCARDS             = "register_Postcards_key";
    private static final String SPKEY_SEND_NOTIFY                    = "send_notify";
    private static final String SPKEY_ALLOW_USER_CODE_LOGIN          = "allow_user_code_login";
    private static final String SPKEY_PW_LIMIT                       = "password_period_limit";
    private static final String SPKEY_PW_WARN_TO_UPDATE              = "password_period_warn_to_update";
    private static final String SPKEY_PW_REMAIN_DAYS                 = "password_period_remain_days";
    private static final String SPKEY_MAX_SCAN_PAGES                 = "max_scan_pages";
    private static final String SPKEY_SCANNED_PAGES                  = "scanned_pages";
    private static final String SPKEY_LAST_LOGIN_DATE                = "last_login_date";

    /**
     * Opened lazily by getPreferences and then kept for the process; once it is set, a later
     * setNewInstance with another Context does not change which preferences object is used.
     */
    @SuppressLint("StaticFieldLeak")
    private static SharedPreferences activeUserInfoPreference = null;
    /**
     * Held statically so the static helpers can open the file; it must be set before the first
     * call that reaches getPreferences, or context.getSharedPreferences throws a
     * NullPointerException.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context = null;

    /**
     * コンストラクタ
     * @throws IllegalAccessError
     */
    private ActiveUserInfoManager() {
        // Throwing here makes even reflective construction fail, so all access goes through the
        // static methods.
        throw new IllegalAccessError();
    }

    /**
     * インスタンス設定
     *
     * @param context Context
     */
    public static void setNewInstance(Context context) {
        ActiveUserInfoManager.context = context;
    }

    /**
     * SharedPreferences取得
     * @return SharedPreferences
     */
    private static SharedPreferences getPreferences() {
        if (activeUserInfoPreference == null) {
            activeUserInfoPreference = context.getSharedPreferences(SPNAME_ACTIVE_USER_INFO, Context.MODE_PRIVATE);
        }
        return activeUserInfoPreference;
    }

    /**
     * SharedPreferences.Editor取得
     * @return SharedPreferences.Editor
     */
    private static SharedPreferences.Editor getEditor() {
        // Each call returns a fresh Editor; its puts and removes become visible only when that
        // same editor's apply runs, which is why every writer batches its changes on one editor.
        return getPreferences().edit();
    }

    /**
     * Active状態のユーザ情報保存処理
     *
     * @param accountInfo 保存するユーザアカウント情報
     */
    public static void setActiveUserInfo(AccountInfo accountInfo) {
        // Writes only the login identity and the account-setting flag; user type, storage counts
        // and the other business fields are left untouched and come from setAccountStatusInfo and
        // setBusinessExclusive.
        SharedPreferences.Editor editor = getEditor();

        editor.putString(SPKEY_USER_AUTH_TOKEN, accountInfo.getToken());
        editor.putString(SPKEY_USER_MAILADDRESS, accountInfo.getMailAddress());
        editor.putString(SPKEY_USER_DISPLAY_NAME, accountInfo.getDisplayName());
        editor.putString(SPKEY_USER_NUMBER, accountInfo.getUserCode());
        // The password is saved encrypted; getActiveUserInfo and getActiveUserLoginInfo pass the
        // stored value back through decryptPassword.
        editor.putString(SPKEY_USER_PASSWORD, PasswordEditor.encryptPassword(accountInfo.getPassword()));
        editor.putBoolean(SPKEY_USER_ACCOUNT_SETTING_DISABLE, accountInfo.getAccountSettingDisable());

        // apply updates the in-memory map at once and writes to disk in the background, so an
        // immediate getActiveUserInfo already sees these values.
        editor.apply();
    }

    /**
     * Active状態のユーザ情報取得処理
     * @return AccountInfo
     */
    public static AccountInfo getActiveUserInfo() {

        // A fresh object is built on every call, and each key is read with a default for the case
        // where it was never written or was removed by logout or a non-business status update.
        AccountInfo accountInfo = new AccountInfo();

        // Token情報設定
        accountInfo.setToken(getPreferences().getString(SPKEY_USER_AUTH_TOKEN, null));

        // アカウント情報設定
        accountInfo.setMailAddress(getPreferences().getString(SPKEY_USER_MAILADDRESS, null));
        accountInfo.setDisplayName(getPreferences().getString(SPKEY_USER_DISPLAY_NAME, null));
        accountInfo.setUserCode(getPreferences().getString(SPKEY_USER_NUMBER, null));
        accountInfo.setPassword(getPreferences().getString(SPKEY_USER_PASSWORD, null));
        // Skipped when no password is stored, so decryptPassword never receives the null default.
        if (accountInfo.getPassword() != null) {
            accountInfo.setPassword(PasswordEditor.decryptPassword(accountInfo.getPassword()));
        }
        accountInfo.setUserType(getPreferences().getString(SPKEY_USER_TYPE, null));
        // Capacity and free space both default to 62914560 when unset, while the registered
        // document, image and postcard counts default to zero.
        accountInfo.setCapacity(getPreferences().getInt(SPKEY_CAPACITY, 62914560));
        accountInfo.setFreeSpace(getPreferences().getInt(SPKEY_FREE_SPACE, 62914560));
        accountInfo.setDocuments(getPreferences().getInt(SPKEY_REGISTER_DOCUMENTS, 0));
        accountInfo.setImages(getPreferences().getInt(SPKEY_REGISTER_IMAGES, 0));
        accountInfo.setPostcards(getPreferences().getInt(SPKEY_REGISTER_POSRCARDS, 0));
        accountInfo.setAllowUserCodeLogin(getPreferences().getBoolean(SPKEY_ALLOW_USER_CODE_LOGIN, false));
        accountInfo.setSendNotify(getPreferences().getBoolean(SPKEY_SEND_NOTIFY,false));

        // 業務用APIの情報
        accountInfo.setAccountSettingDisable(getPreferences().getBoolean(SPKEY_USER_ACCOUNT_SETTING_DISABLE,
                false));
        accountInfo.setNeedFirstTimeChangePassword(getPreferences().getBoolean(SPKEY_NEED_FIRST_TIME_CHANGE_PASSWORD,
                false));
        accountInfo.setPrintProhibit(getPreferences().getBoolean(SPKEY_USER_PRINT_PROHIBIT,
                false));
        accountInfo.setLimit(getPreferences().getBoolean(SPKEY_PW_LIMIT,
                false));
        // Remaining days default to Integer.MAX_VALUE, so after the removals in
        // setAccountStatusInfo or logoutActiveUser this reads as the largest int rather than zero.
        accountInfo.setRemainDays(getPreferences().getInt(SPKEY_PW_REMAIN_DAYS,
                Integer.MAX_VALUE));
        accountInfo.setWarnToUpdate(getPreferences().getBoolean(SPKEY_PW_WARN_TO_UPDATE,
                false));
        // The share box list is not kept in this file; it comes from ShareBoxInfoManager, which
        // setBusinessExclusive fills and the clear, logout and non-business paths empty.
        accountInfo.setShareBoxList(ShareBoxInfoManager.getShareBoxList());
        accountInfo.setMaxScanPages(getPreferences().getInt(SPKEY_MAX_SCAN_PAGES,
                0));
        accountInfo.setScannedPages(getPreferences().getInt(SPKEY_SCANNED_PAGES,
                0));

        return accountInfo;
    }

    /**
     * ユーザーの状態によっても異なる情報を保存する, businessUserでない場合、業務用の情報は消す
     * @param accountInfo accountInfo
     */
    public static void setAccountStatusInfo(AccountInfo accountInfo) {
        // The fields shared by every user type are always written, and the business-only removals
        // below go into the same editor, so one apply commits both together.
        SharedPreferences.Editor editor = getEditor();
        editor.putString(SPKEY_USER_MAILADDRESS, accountInfo.getMailAddress());
        editor.putString(SPKEY_USER_DISPLAY_NAME, accountInfo.getDisplayName());
        editor.putInt(SPKEY_CAPACITY, accountInfo.getCapacity());
        editor.putInt(SPKEY_FREE_SPACE, accountInfo.getFreeSpace());
        editor.putInt(SPKEY_REGISTER_DOCUMENTS, accountInfo.getDocuments());
        editor.putInt(SPKEY_REGISTER_IMAGES, accountInfo.getImages());
        editor.putInt(SPKEY_REGISTER_POSRCARDS, accountInfo.getPostcards());
        editor.putBoolean(SPKEY_ALLOW_USER_CODE_LOGIN, accountInfo.getAllowUserCodeLogin());
        editor.putBoolean(SPKEY_SEND_NOTIFY, accountInfo.getSendNotify());
        editor.putString(SPKEY_USER_TYPE, accountInfo.getUserType());

        //Business限定のものは、一般Userの場合削除する
        if (!accountInfo.isBusinessUser()) {
            ShareBoxInfoManager.clearShareBoxInfo();
            editor.remove(SPKEY_USER_ACCOUNT_SETTING_DISABLE);
            editor.remove(SPKEY_NEED_FIRST_TIME_CHANGE_PASSWORD);
            editor.remove(SPKEY_PW_LIMIT);
            editor.remove(SPKEY_PW_REMAIN_DAYS);
            editor.remove(SPKEY_PW_WARN_TO_UPDATE);
            editor.remove(SPKEY_USER_PRINT_PROHIBIT);
            editor.remove(SPKEY_MAX_SCAN_PAGES);
            editor.remove(SPKEY_SCANNED_PAGES);
            ShareBoxInfoManager.clearShareBoxInfo();
        }

        editor.apply();
    }
    /**
     * 業務用API独自仕様の設定を保存する
     *
     * @param accountInfo AccountInfo
     */
    public static void setBusinessExclusive(AccountInfo accountInfo) {

        // Writes every business-only field, the counterpart of the removals in
        // setAccountStatusInfo; the share box list is saved through ShareBoxInfoManager rather
        // than through this editor.
        SharedPreferences.Editor editor = getEditor();

        editor.putBoolean(SPKEY_USER_ACCOUNT_SETTING_DISABLE, accountInfo.getAccountSettingDisable());
        editor.putBoolean(SPKEY_NEED_FIRST_TIME_CHANGE_PASSWORD, accountInfo.getNeedFirstTimeChangePassword());
        editor.putBoolean(SPKEY_USER_PRINT_PROHIBIT, accountInfo.getPrintProhibit());
        editor.putBoolean(SPKEY_PW_LIMIT, accountInfo.getLimit());
        editor.putInt(SPKEY_PW_REMAIN_DAYS, accountInfo.getRemainDays());
        editor.putBoolean(SPKEY_PW_WARN_TO_UPDATE, accountInfo.getWarnToUpdate());
        editor.putInt(SPKEY_MAX_SCAN_PAGES,accountInfo.getMaxScanPages());
        editor.putInt(SPKEY_SCANNED_PAGES,accountInfo.getScannedPages());
        ShareBoxInfoManager.saveShareBoxList(accountInfo.getShareBoxList());

        editor.apply();
    }

    /**
     * PW期間制限の設定を保存する
     *
     * @param accountInfo accountInfo
     */
    public static void setBuzzExclusive(AccountInfo accountInfo) {

        // Touches only the three password-period keys and leaves the other business fields as they
        // were.
        SharedPreferences.Editor editor = getEditor();

        editor.putBoolean(SPKEY_PW_LIMIT, accountInfo.getLimit());
        editor.putInt(SPKEY_PW_REMAIN_DAYS, accountInfo.getRemainDays());
        editor.putBoolean(SPKEY_PW_WARN_TO_UPDATE, accountInfo.getWarnToUpdate());

        editor.apply();
    }

    /**
     * ShareBoxアカウントのアカウント情報保存
     * @param accountInfo accountInfo
     */
    public static void setShareBoxInfo(AccountInfo accountInfo) {

        // Refreshes only capacity, free space and the registered counts, leaving identity and
        // business fields unchanged.
        SharedPreferences.Editor editor = getEditor();

        editor.putInt(SPKEY_CAPACITY, accountInfo.getCapacity());
        editor.putInt(SPKEY_FREE_SPACE, accountInfo.getFreeSpace());
        editor.putInt(SPKEY_REGISTER_DOCUMENTS, accountInfo.getDocuments());
        editor.putInt(SPKEY_REGISTER_IMAGES, accountInfo.getImages());
        editor.putInt(SPKEY_REGISTER_POSRCARDS, accountInfo.getPostcards());

        editor.apply();

    }

    /**
     * アクティブユーザーのログイン情報を取得する
     *
     * @return LoginRequest
     */
    public static LoginRequest getActiveUserLoginInfo() {

        // Returns whatever credentials are still stored: logoutActiveUser keeps the mail address
        // and password, so they are still returned after logout, while after clearActiveUserInfo
        // both are null.
        LoginRequest loginRequest = new LoginRequest();

        loginRequest.setMail_address(getPreferences().getString(SPKEY_USER_MAILADDRESS, null));
        loginRequest.setPassword(getPreferences().getString(SPKEY_USER_PASSWORD, null));
        if (loginRequest.getPassword() != null) {
            loginRequest.setPassword(PasswordEditor.decryptPassword(loginRequest.getPassword()));
        }

        return loginRequest;
    }

    /**
     * SharedPreferences内のActiveユーザ情報を全削除する
     */
    public static void clearActiveUserInfo() {
        // clear removes every key in this file, including mail address, password and last login
        // date; on apply the platform applies the clear before any puts on the same editor,
        // whatever order they were called in.
        SharedPreferences.Editor editor = getEditor();
        editor.clear();
        // ShareBoxアクセス先リストも削除
        ShareBoxInfoManager.clearShareBoxInfo();
        editor.apply();
    }

    /**
     * アクティブユーザーをログアウトする(Loginの時にユーザーにより確認したものはそのまま残る)
     */
    public static void logoutActiveUser() {

        // Removes the token and account data but keeps the mail address, password, send-notify
        // flag, scan page counts and last login date, so getActiveUserLoginInfo still returns the
        // credentials while isLogedIn turns false.
        SharedPreferences.Editor editor = getEditor();

        //ユーザーの情報を消すが、ログイン時にユーザーに確認した情報は残る
        editor.remove(SPKEY_USER_AUTH_TOKEN);
        editor.remove(SPKEY_USER_DISPLAY_NAME);
        editor.remove(SPKEY_USER_NUMBER);
        editor.remove(SPKEY_USER_TYPE);
        editor.remove(SPKEY_USER_PW_LIMIT);
        editor.remove(SPKEY_USER_ACCOUNT_SETTING_DISABLE);
        ShareBoxInfoManager.clearShareBoxInfo();
        editor.remove(SPKEY_USER_PRINT_PROHIBIT);

        editor.remove(SPKEY_CAPACITY);
        editor.remove(SPKEY_FREE_SPACE);
        editor.remove(SPKEY_REGISTER_DOCUMENTS);
        editor.remove(SPKEY_REGISTER_IMAGES);
        editor.remove(SPKEY_REGISTER_POSRCARDS);
        editor.remove(SPKEY_ALLOW_USER_CODE_LOGIN);

        //Business用
        editor.remove(SPKEY_USER_ACCOUNT_SETTING_DISABLE);
        editor.remove(SPKEY_NEED_FIRST_TIME_CHANGE_PASSWORD);
        editor.remove(SPKEY_PW_LIMIT);
        editor.remove(SPKEY_PW_REMAIN_DAYS);
        editor.remove(SPKEY_PW_WARN_TO_UPDATE);
        editor.remove(SPKEY_USER_PRINT_PROHIBIT);

        editor.apply();
    }

    /**
     * アクティブユーザーのTokenを取得
     *
     * @return token
     */
    public static String getActiveUserToken() {
        // Null when no token has been stored, or after logout or clear.
        return getPreferences().getString(SPKEY_USER_AUTH_TOKEN, null);
    }

    /**
     * ログイン情報(メールアドレスとパスワード)を更新する
     * @param loginRequest loginRequest
     */
    public static void updateLoginInfo(LoginRequest loginRequest) {

        SharedPreferences.Editor editor = getEditor();

        editor.putString(SPKEY_USER_MAILADDRESS, loginRequest.getMail_address());
        // Encrypted the same way as in setActiveUserInfo; MigrationOldSharedPreference uses this
        // to carry credentials over from the old layout.
        editor.putString(SPKEY_USER_PASSWORD, PasswordEditor.encryptPassword(loginRequest.getPassword()));

        editor.apply();
    }

    /**
     * ユーザートークンを書き換える
     * @param token token
     */
    public static void updateActiveUserToken(String token) {
        SharedPreferences.Editor editor = getEditor();

        // Only the token changes; storing an empty string makes isLogedIn return false, just as a
        // missing token does.
        editor.putString(SPKEY_USER_AUTH_TOKEN,token);

        editor.apply();

    }

    /**
     * パスワード期限切れ間近警告の状態を更新する
     * @param warnToUpdate 期限切れ間近の警告を出すかどうか
     */
    public static void updateWarnToUpdate(boolean warnToUpdate) {

        SharedPreferences.Editor editor = getEditor();

        editor.putBoolean(SPKEY_PW_WARN_TO_UPDATE, warnToUpdate);

        editor.apply();
    }

    /**
     * ユーザーコードログインの設定状態を更新する
     * @param allowUserCodeLogin allowUserCodeLogin
     */
    public static void updateAllowUserCodeLogin(boolean allowUserCodeLogin) {
        SharedPreferences.Editor editor = getEditor();

        editor.putBoolean(SPKEY_ALLOW_USER_CODE_LOGIN, allowUserCodeLogin);

        editor.apply();
    }

    /**
     * 最終ログイン情報を変更する
     * @param loginDate loginDate
     */
    public static void updateLastLoginDate(Calendar loginDate) {
        SharedPreferences.Editor editor = getEditor();
        // Stored as a 17-digit string: a four-digit year, two digits each for month, day, hour,
        // minute and second, then three for milliseconds, in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        editor.putString(SPKEY_LAST_LOGIN_DATE,dateFormat.format(loginDate.getTime()));
        editor.apply();
    }

    /**
     * 最終ログイン情報を取得する
     * @return Calendar or null
     */
    public static Calendar getLastLoginDate() {
        // A missing key means no login has been recorded or the file was cleared, and both cases
        // return null.
        String lastLoginDate = getPreferences().getString(SPKEY_LAST_LOGIN_DATE,null);

        if (lastLoginDate == null) {
            return null;
        }
        Calendar lastLoginDateObject = Calendar.getInstance();
        // The pattern must match the one in updateLastLoginDate; any parse failure is logged and
        // reported as null rather than thrown.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        try {
            lastLoginDateObject.setTime(dateFormat.parse(lastLoginDate));
        } catch (Exception e) {
            Log.e("ActiveUserInfoManager","getLastLoginDate",e);
            return null;
        }

        return lastLoginDateObject;
    }

    /**
     * 引数のユーザーコードはアクティブユーザーのものかどうかを返す
     * @param userCode userCode
     * @return true = 同じ, false = 違う
     */
    public static boolean isActiveUser(String userCode){
        // A null argument gives false even when no user code is stored; otherwise the stored code
        // is read through getActiveUserInfo and compared with equals, so the match is
        // case-sensitive.
        return (userCode != null && userCode.equals(getActiveUserInfo().getUserCode()));
    }

    /**
     * Activeユーザーがログインしているかどうかのチェック
     * @return true = ログイン中, false = ログインしていない
     */
    public static boolean isLogedIn() {
        // Logged in means a token is stored and is not the empty string; logoutActiveUser and
        // clearActiveUserInfo both make this false.
        return (getActiveUserToken() != null && !getActiveUserToken().isEmpty());
    }
}
