/*
 * Keeps app-wide settings that do not belong to any user in a private SharedPreferences file,
 * through static methods only. The settings are the current server URL, an optional store search
 * URL, and flags for the tutorial, the permission button and automatic store search. As in
 * ActiveUserInfoManager, setNewInstance must run before the first access, which opens and caches
 * the file. getServerList reads the server list from a bundled asset on each call, copies the raw
 * text into the file and parses it with Gson.
 */
package jp.co.welrirel.printsystem.networkprint.repository.userinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.printsystem.networkprint.entity.ServerInfo;

/**
 * アプリケーション設定の管理
 */
public class ApplicationSettingsManager {

    private static final String SPNAME_APPLICATION_SETTINGS     = "ApplicationSettings";
    private static final String SPKEY_SERVER_LIST               = "ServerList";
    private static final String SPKEY_CURRENT_SERVER_URL        = "CurrentServerUrl";
    private static final String SPKEY_STORE_SEARCH_URL          = "StoreSearchUrl";
    private static final String SPKEY_SHOW_TUTORIAL             = "show_tutorial";
    private static final String SPKEY_TAP_PERMISSION_OK_BUTTON  = "tap_permission_ok_button";
    private static final String SPKEY_AUTO_STORE_SEARCH_SETTING = "store_search_setting";

    @SuppressLint("StaticFieldLeak")
    private static SharedPreferences applicationSettingsPreference = null;
    @SuppressLint("StaticFieldLeak")
    private static Context context = null;

    /**
     * コンストラクタ
     * @throws IllegalAccessError
     */
    private ApplicationSettingsManager() {
        throw new IllegalAccessError();
    }

    /**
     * インスタンス設定
     *
     * @param context Context
     */
    public static void setNewInstance(Context context) {
        ApplicationSettingsManager.context = context;
    }

    /**
     * SharedPreferences取得
     * @return SharedPreferences
     */
    private static SharedPreferences getPreferences() {
        if (applicationSettingsPreference == null) {
            applicationSettingsPreference = context.getSharedPreferences(SPNAME_APPLICATION_SETTINGS, Context.MODE_PRIVATE);
        }
        return applicationSettingsPreference;
    }

    /**
     * SharedPreferences.Editor取得
     * @return SharedPreferences.Editor
     */
    private static SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    /**
     * サーバーリスト取得(Assetsから読み取る)
     * @return List<ServerInfo>
     */
    public static List<ServerInfo> getServerList() {
        // Starts empty, so a read failure or an empty asset returns an empty list rather than
        // null.
        ArrayList<ServerInfo> serverList = new ArrayList<>();
        String result = "";
        try (InputStream inputStream = context.getAssets().open("ServerList.json");
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {

            String readLine;
            while ((readLine = bufferedReader.readLine()) != null){
                // Lines are joined without newlines; JSON does not rely on line breaks between
                // tokens, so the parsed result is the same.
                result += readLine;
            }

            // ServerListをローカルに保存する(ServerListの書き込み)
            setServerList(result);

        } catch (Exception e) {
            // Any failure opening or reading the asset lands here and returns the empty list; the
            // raw-text copy in preferences is written only after the whole file has been read.
            return serverList;
        }

        if (!result.isEmpty()) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ServerInfo objects instead of generic maps.
            serverList = gson.fromJson(result, new TypeToken<ArrayList<ServerInfo>>() {
            }.getType());
        }
        return serverList;
    }

    /**
     * サーバーリスト保存
     * @param serverList serverList
     */
    private static void setServerList(String serverList) {
        SharedPreferences.Editor editor = getEditor();

        editor.putString(SPKEY_SERVER_LIST, serverList);

        editor.apply();
    }

    /**
     * 接続先サーバーの保存
     * @param url サーバーURL
     */
    public static void updateServerUrl(String url) {
        SharedPreferences.Editor editor = getEditor();

        editor.putString(SPKEY_CURRENT_SERVER_URL, url);

        editor.apply();
    }

    /**
     * 接続先サーバーURL取得
     * @return URL
     */
    public static String getServerUrl() {

        // When nothing has been saved, the built-in default URL is returned, so callers always get
        // a non-null server.
        return getPreferences().getString(SPKEY_CURRENT_SERVER_URL, "https://print-server.example");
    }

    /**
     * 店舗検索先URLの保存（"SearchStoreGeographic" の前までのURL、"/" で終わる）
     * @param url 店舗検索先URL。null で既定の対応に戻る
     */
    public static void updateStoreSearchUrl(String url) {
        // Under Android's Editor contract, putting null removes the key, so getStoreSearchUrl
        // returns null again afterwards.
        getEditor().putString(SPKEY_STORE_SEARCH_URL, url).apply();
    }

    /**
     * 店舗検索先URL取得
     * @return URL（未設定の場合 null）
     */
    public static String getStoreSearchUrl() {
        return getPreferences().getString(SPKEY_STORE_SEARCH_URL, null);
    }

    /**
     * 本番環境に接続しているかどうかチェックする
     * @return true = 本番環境, false = 本番環境以外
     */
    public static boolean isConnectToProduction() {
        // Compares against the same default that getServerUrl returns, so an unset URL also counts
        // as production.
        return "https://print-server.example".equals(getServerUrl());
    }

    /**
     * チュートリアル表示
     * @return boolean
     */
    public static boolean isShowTutorial() {
        // Defaults to false when never set; otherwise it returns exactly what setShowTutorial last
        // stored.
        return getPreferences().getBoolean(SPKEY_SHOW_TUTORIAL, false);
    }

    /**
     * チュートリアル表示設定
     * @param tutorialShown チュートリアルを表示済みかどうか
     */
    public static void setShowTutorial(boolean tutorialShown) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(SPKEY_SHOW_TUTORIAL,tutorialShown);
        editor.apply();
    }

    /**
     * タップ権限が有効かどうかのチェック
     * @return true = 有効、false = 無効
     */
    public static boolean isPermissionTap(){
        // False until setPermissionTap(true) has been stored.
        return getPreferences().getBoolean(SPKEY_TAP_PERMISSION_OK_BUTTON,false);
    }

    /**
     * タップ権限の設定を保存
     * @param permissionTapped タップ権限が有効かどうか
     */
    public static void setPermissionTap(boolean permissionTapped){
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(SPKEY_TAP_PERMISSION_OK_BUTTON,permissionTapped);
        editor.apply();
    }

    /**
     * 自動店舗検出の設定の状態を返す
     * @return 自動店舗検出が有効かどうか
     */
    public static boolean isAutoStoreSearch() {
        // Unlike the other flags this one defaults to true, so automatic store search stays on
        // until false is stored.
        return getPreferences().getBoolean(SPKEY_AUTO_STORE_SEARCH_SETTING, true);
    }

    /**
     * 自動検出の状態をSharedPreferenceに保存
     * @param autoStoreSearch 自動店舗検出を有効にするかどうか
     */
    public static void setAutoStoreSearchSetting(boolean autoStoreSearch) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(SPKEY_AUTO_STORE_SEARCH_SETTING, autoStoreSearch);
        editor.apply();
    }
}
