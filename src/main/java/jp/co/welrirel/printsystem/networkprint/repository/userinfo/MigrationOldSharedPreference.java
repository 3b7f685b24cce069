/*
 * Moves data saved under the old layout in the app's default SharedPreferences into the current
 * managers: credentials go to ActiveUserInfoManager, the information check date and badge to
 * NwpInformationManager, the server URL to ApplicationSettingsManager and registered users to
 * RegisteredUserInfoManager. migrateOldSharedPreference runs the four steps in that order, and
 * each step copies only values that are present. deleteOldPreference then empties the default
 * preferences and several other named files, so it must run after migration or the old values are
 * gone. ActiveUserInfoManager and ApplicationSettingsManager use their own Context, so their
 * setNewInstance must be called before migration.
 */
package jp.co.welrirel.printsystem.networkprint.repository.userinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.co.welrirel.printsystem.networkprint.entity.UserInfo;
import jp.co.welrirel.printsystem.networkprint.entity.request.LoginRequest;
import jp.co.welrirel.printsystem.networkprint.repository.util.ZenkakuToHankaku;
import jp.co.welrirel.printsystem.networkprint.usecase.PasswordEditor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以前登録された端末内の情報を新しい端末内の情報形式へ変える処理を行うクラス
 */
public class MigrationOldSharedPreference {

    @SuppressLint("StaticFieldLeak")
    private static Context context = null;

    /**
     * コンストラクタ
     */
    private MigrationOldSharedPreference() {
        throw new IllegalAccessError();
    }

    /**
     * インスタンス設定
     *
     * @param context Context
     */
    public static void setNewInstance(Context context) {
        MigrationOldSharedPreference.context = context;
    }

    /**
     * Keys in the old default preferences file; they are read during migration and wiped by
     * deleteOldPreference.
     */
    private static final String SPKEY_LOGIN_NAME  = "login_name_key";
    private static final String SPKEY_LOGIN_PASSWORD  = "login_password_key";

    private static final String SPKEY_SERVICE_TO_TIME = "service_to_time_key_new";
    private static final String SPKEY_INFORMATION_BADGE_STATE = "information_badge_state_key";

    private static final String SPKEY_SERVER_URL = "server_url_key";

    private static final String SPKEY_REGISTERED_USER_INFOS = "registoryLoginList";

    /**
     * 移行処理のメイン処理本体
     */
    public static void migrateOldSharedPreference() {
        // One handle to the old file is read once and passed to all four steps.
        SharedPreferences oldPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        migrateActiveUserInfo(oldPreferences);
        migrateNwpInformation(oldPreferences);
        migrateServerInfo(oldPreferences);
        migrateRegisteredUserInfo(oldPreferences);
    }

    /**
     * Activeユーザーの情報移行
     *
     * @param oldPref SharedPreferences
     */
    private static void migrateActiveUserInfo(SharedPreferences oldPref) {
        LoginRequest loginRequest = new LoginRequest();

        if(oldPref != null) {
            loginRequest.setMail_address(oldPref.getString(SPKEY_LOGIN_NAME, null));
            // The old password is decrypted here and then encrypted again by updateLoginInfo, so
            // it ends up stored the same way setActiveUserInfo stores passwords.
            loginRequest.setPassword(PasswordEditor.decryptPassword(oldPref.getString(SPKEY_LOGIN_PASSWORD, null)));
        }

        // Both values are required; if either is missing nothing is written and the new file keeps
        // what it already held.
        if (loginRequest.getMail_address() != null && loginRequest.getPassword() != null) {
            ActiveUserInfoManager.updateLoginInfo(loginRequest);
        }
    }

    /**
     * 最終確認日時のデータと、お知らせバッジ状態のデータを移行させる
     *
     * @param oldPref SharedPreferences
     */
    private static void migrateNwpInformation(SharedPreferences oldPref) {
        String lastCheckDate = null;
        boolean badgeState = false;

        if(oldPref != null) {
            lastCheckDate = oldPref.getString(SPKEY_SERVICE_TO_TIME, null);
            badgeState = oldPref.getBoolean(SPKEY_INFORMATION_BADGE_STATE, false);
        }

        // The badge state is copied only together with a last-check date; with no date, neither
        // value is migrated.
        if ( lastCheckDate != null) {
            NwpInformationManager.setLastCheckInfoDate(lastCheckDate);
            NwpInformationManager.setInfoBadge(badgeState);
        }
    }

    /**
     * 登録先ユーザー情報の情報移行
     *
     * @param oldSharedPreference 旧SharedPreference
     */
    private static void migrateRegisteredUserInfo(SharedPreferences oldSharedPreference) {
        String registoryLoginList = null;
        if(oldSharedPreference != null){
            registoryLoginList = oldSharedPreference.getString(SPKEY_REGISTERED_USER_INFOS, null);
        }
        if(registoryLoginList != null) {
            try{
                // Expected shape: an object whose "registory" array holds one object per user with
                // userCode, userName, loginName, password and an optional accountSettingDisable.
                JSONObject jsonObject = new JSONObject(registoryLoginList);
                JSONArray jsonArray = jsonObject.getJSONArray("registory");
                int arrayLength = jsonArray.length();
                for(int i = 0; i < arrayLength; i++) {
                    JSONObject jsonData = jsonArray.getJSONObject(i);
                    UserInfo userinfo = new UserInfo();
                    // The user code is passed through ZenkakuToHankaku before it is stored; name,
                    // mail address and password are copied unchanged, so the password keeps its
                    // old stored form.
                    userinfo.setUsetNumber(ZenkakuToHankaku
                            .zenkakuToHankakuEnglisAndNumber(jsonData.getString("userCode")));
                    userinfo.setUserName(jsonData.getString("userName"));
                    userinfo.setMailAddress(jsonData.getString("loginName"));
                    userinfo.setPassword(jsonData.getString("password"));
                    setAccountSetting(jsonData, userinfo);

                    // Users are added one at a time, so if a later entry fails to parse, the
                    // earlier ones stay added and the rest are skipped.
                    RegisteredUserInfoManager.addUser(userinfo);
                }
            }catch (Exception e) {
                // Any JSON or conversion error ends the loop silently; getStackTrace only reads
                // the trace and nothing is logged.
                e.getStackTrace();
            }
        }
    }

    /**
     * アカウント設定の有無の情報を設定します。
     *
     * @param jsonData      JsonObject
     * @param userinfo      UserInfo
     * @throws JSONException JSONException
     */
    private static void setAccountSetting(JSONObject jsonData, UserInfo userinfo)
            throws JSONException {
        String accountSettingDisable = "accountSettingDisable";
        try {
            // accountSettingDisableが存在しない場合はfalse設定
            if(!jsonData.isNull(accountSettingDisable)){
                // getBoolean accepts a boolean or the strings true and false; any other value
                // throws JSONException, which is rethrown and aborts the whole registered-user
                // loop.
                userinfo.setAccountSettingDisable(jsonData.getBoolean(accountSettingDisable));
            } else {
                userinfo.setAccountSettingDisable(false);
            }
        } catch (JSONException e) {
            throw e;
        }
    }

    /**
     * 接続先サーバーURLの情報移行
     *
     * @param oldPref SharedPreferences
     */
    private static void migrateServerInfo(SharedPreferences oldPref) {
        String serverUrl = null;
        if (oldPref != null) {
            serverUrl = oldPref.getString(SPKEY_SERVER_URL, null);
        }
        // A saved old URL overrides the current one; without one, getServerUrl keeps returning its
        // default.
        if (serverUrl != null) {
            ApplicationSettingsManager.updateServerUrl(serverUrl);
        }
    }

    /**
     * 最新バーションに対応しない旧 SharedPreference をクリアするメソッド
     */
    public static void deleteOldPreference() {

        // Clears the same default file that migrateOldSharedPreference reads, so calling this
        // first would leave nothing to migrate.
        SharedPreferences oldPref = PreferenceManager.getDefaultSharedPreferences(context);
        if (oldPref != null) {
            oldPref.edit().clear().apply();
        }

        // Each named file is emptied rather than deleted, so it stays on disk with no keys.
        SharedPreferences arisCvsPref = context.getSharedPreferences("ARIESCVS_PREF", Context.MODE_PRIVATE);
        if (arisCvsPref != null) {
            arisCvsPref.edit().clear().apply();
        }

        SharedPreferences presetPref = context.getSharedPreferences("Preference Mode", Context.MODE_PRIVATE);
        if (presetPref != null) {
            presetPref.edit().clear().apply();
        }

        SharedPreferences shareBoxInfoPref = context.getSharedPreferences("ShareBoxInfo", Context.MODE_PRIVATE);
        if (shareBoxInfoPref != null) {
            shareBoxInfoPref.edit().clear().apply();
        }

        SharedPreferences shareBoxListPref = context.getSharedPreferences("ShareBoxList", Context.MODE_PRIVATE);
        if (shareBoxListPref != null) {
            shareBoxListPref.edit().clear().apply();
        }
    }
}
