/*
 * Remembers, per folder name, whether a folder is shown open or closed, using the private
 * "SearchCloseFolder" preferences file. Every instance reads and writes that same file, keyed
 * directly by folder name.
 */
package jp.co.welrirel.printsystem.networkprint.repository.systeminfo;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.welrirel.printsystem.networkprint.NWPApplication;

public class SearchCloseFolderManager {

    // 共有プリファレンス名
    private static final String SPNAME_SEARCH_CLOSE_FOLDER = "SearchCloseFolder";

    // 共有プリファレンス
    private SharedPreferences searchCloseFolderPreference;

    // コンストラクタ
    public SearchCloseFolderManager() {
        Context context = NWPApplication.getInstance().getApplicationContext();
        // SharedPreferences値の取得。(データを書き込む場合はContext.MODE_PRIVATE)
        searchCloseFolderPreference = context.getSharedPreferences(SPNAME_SEARCH_CLOSE_FOLDER, Context.MODE_PRIVATE);
    }

    public boolean isOpenFolder(String folderName) {
        // A folder with no stored flag reads as open. After clearAll, this holds for every folder.
        return searchCloseFolderPreference.getBoolean(folderName, true);
    }

    public void setOpenFolderSetting(String folderName, boolean isOpen) {
        SharedPreferences.Editor editor = searchCloseFolderPreference.edit();
        editor.putBoolean(folderName, isOpen);
        // commit writes synchronously, so the flag is on disk before the method returns.
        editor.commit();
    }

    public void clearAll(){
        SharedPreferences.Editor editor = searchCloseFolderPreference.edit();
        editor.clear();
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }
}
