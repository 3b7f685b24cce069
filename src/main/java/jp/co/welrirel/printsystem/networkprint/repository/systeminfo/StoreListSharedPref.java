/*
 * Keeps the store list and the user's last latitude and longitude in the private "stores"
 * preferences file. The list is stored as one JSON string: addStoresPref writes it, getStoresPref
 * parses it back, and getStoresPrefAsString returns the raw JSON. resetStoresPref and
 * clearLocationPref remove their keys, after which the string getters return null. getStoresPref
 * instead seeds an empty list first.
 */
package jp.co.welrirel.printsystem.networkprint.repository.systeminfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.printsystem.networkprint.NWPApplication;
import jp.co.welrirel.printsystem.networkprint.entity.StoreClass;

public class StoreListSharedPref {

    private static final String TAG = "StoreListSharedPref";

    private SharedPreferences storePreferences;

    private static final String SHARED_PREFERENCE_NAME = "stores";

    private static final String SHARED_PREFERENCE_USER_LATITUDE = "user_lat";
    private static final String SHARED_PREFERENCE_USER_LONGITUDE = "user_long";
    private static final String SHARED_PREFERENCE_STORES = "store_list";

    /**
     * コンストラクタ
     */
    public StoreListSharedPref() {
        Context context = NWPApplication.getInstance().getApplicationContext();

        // SharedPreferencesの取得
        storePreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }


    /**
     * 登録されている店舗情報を保存する
     *
     * @param stores 店舗情報
    */
    public void addStoresPref(List<StoreClass> stores){
        Log.i(TAG, " addStoresPref ");

        SharedPreferences.Editor editor = storePreferences.edit();

        //disableHtmlEscaping: Gson によるエスケープを無効化する
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        //リスト→文字列変換
        String json = gson.toJson(stores);
        Log.d(TAG, "addStoresPref " + json);
        //リスト内容を登録
        editor.putString(SHARED_PREFERENCE_STORES, json);
        // commit blocks until the JSON is written, so a following getStoresPref sees the new list.
        editor.commit();
    }


    /**
     * 店舗情報を取得する
     * @return List<StoreClass> 店舗一覧情報
     */
    public List<StoreClass> getStoresPref() {
        Log.i(TAG, " getStoresPref ");
        Gson gson = new Gson();

        //リスト初回登録時は要素0件の情報を登録する
        if (storePreferences.getString(SHARED_PREFERENCE_STORES, null) == null) {
            // When no list exists yet, "[]" is stored first. A list that was never saved, or was
            // reset, therefore comes back as an empty ArrayList rather than null.
            addStoresPref(new ArrayList<>());
        }

        //リスト取り出し
        return gson.fromJson(storePreferences.getString(SHARED_PREFERENCE_STORES, null),
                new TypeToken<ArrayList<StoreClass>>() {
                }.getType());
    }

    /**
     * 店舗一覧情報を文字列でリターンする
     * @return String 店舗一覧情報
     */
    public String getStoresPrefAsString() {
        // Unlike getStoresPref, this returns null if nothing was stored or after resetStoresPref.
        return storePreferences.getString(SHARED_PREFERENCE_STORES, null);
    }

    /**
     * 店舗情報リストをクリアする
     */
    public void resetStoresPref() {
        Log.i(TAG, " resetStoresPref ");
        SharedPreferences.Editor editor = storePreferences.edit();
        // SharedPreferences treats putting null as removing the key.
        editor.putString(SHARED_PREFERENCE_STORES, null);
        editor.commit();
    }


    /**
     * ユーザの緯度・経度を保存する
     * @param Lat 緯度
     * @param Long 経度
     */
    public void storeUserLocation(String Lat, String Long) {
        Log.i(TAG, " storeUserLocation ");
        Log.d(TAG, "lat : " +Lat);
        Log.d(TAG, "long : " +Long);

        SharedPreferences.Editor editor = storePreferences.edit();

        // Both strings are saved as given, in a single commit.
        editor.putString(SHARED_PREFERENCE_USER_LATITUDE, Lat);
        editor.putString(SHARED_PREFERENCE_USER_LONGITUDE, Long);
        editor.commit();
    }

    /**
     * 登録されたユーザの緯度・経度情報をクリアする
     */
    public void clearLocationPref() {
        Log.i(TAG, " clearLocationPref ");
        SharedPreferences.Editor editor = storePreferences.edit();

        // Null removes both keys, so getUserLat and getUserLong return null afterwards.
        editor.putString(SHARED_PREFERENCE_USER_LATITUDE, null);
        editor.putString(SHARED_PREFERENCE_USER_LONGITUDE, null);
        editor.commit();
    }

    public String getUserLat() {
        return storePreferences.getString(SHARED_PREFERENCE_USER_LATITUDE, null);
    }

    public String getUserLong() {
        return storePreferences.getString(SHARED_PREFERENCE_USER_LONGITUDE, null);
    }


}
