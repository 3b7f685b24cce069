package jp.co.welrirel.printsystem.networkprint.repository.userinfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import jp.co.welrirel.printsystem.networkprint.entity.UserInfo;
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo;
import jp.co.welrirel.printsystem.networkprint.usecase.PasswordEditor;

/**
 * User information management class.
 */
public class RegisteredUserInfoManager {
    /** SharedPreferences name for the user list */
    private static final String SPNAME_USER_LIST = "UserList";

    /** User list storage */
    private static SharedPreferences userListPreference;

    /** Context */
    private static Context context;

    /**
     * Set Context.
     * @param contextValue Context.
     */
    public static void setNewInstance(Context contextValue) {
        // Call this before any other method; every accessor opens the preferences through this
        // context on first use.
        context = contextValue;
    }

    /**
     * RegisteredUserInfoManager is used as static method.<br>
     */
    private RegisteredUserInfoManager() {
        throw new IllegalAccessError();
    }

    /**
     * get preferences.
     * @return shared preferences
     */
    private static SharedPreferences getPreferences() {
        if (userListPreference == null) {
            userListPreference = context.getSharedPreferences(SPNAME_USER_LIST, Context.MODE_PRIVATE);
        }
        return userListPreference;
    }

    /**
     * get preferences editor.
     * @return shared preferences editor
     */
    private static SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    /**
     * Get stored account information.
     * @return account information list
     */
    public static ArrayList<UserInfo> getUserList() {
        // Every entry in this file is one user, keyed by user number, with the user stored as
        // JSON. The active user is moved to index 0; the rest keep the map's iteration order,
        // which is unspecified.
        ArrayList<UserInfo> userInfoList = new ArrayList<>();

        //Get stored account information from SharedPreferences; the active user comes first.
        Map<String, ?> all = getPreferences().getAll();
        Gson gson = new Gson();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (all.size() < 1) {
                break;
            }
            // Gson returns null for an empty value, and such entries are skipped.
            UserInfo userInfo = gson.fromJson(entry.getValue().toString(), UserInfo.class);
            if (userInfo == null) {
                continue;
            }
            // Passwords are stored encrypted; the returned list holds them decrypted.
            userInfo.setPassword(PasswordEditor.decryptPassword(userInfo.getPassword()));
            // The active user info must be non-null here, as must each stored user number, or this
            // throws NullPointerException.
            if (userInfo.getUsetNumber().equals(ActiveUserInfoManager.getActiveUserInfo().getUserCode())) {
                userInfoList.add(0, userInfo);
            } else {
                userInfoList.add(userInfo);
            }
        }
        return userInfoList;
    }

    /**
     * Get stored user information.
     * @param userCode user code.
     * @return user information, or null if not stored
     */
    public static UserInfo getUserInfo(String userCode) {
        //Get stored user information from SharedPreferences.
        if (userListPreference == null) {
            userListPreference = context.getSharedPreferences(SPNAME_USER_LIST, Context.MODE_PRIVATE);
        }
        // null here means no user is stored under this code, and the method then returns null.
        String json = userListPreference.getString(userCode, null);
        if (json == null) {
            return null;
        }

        //Deserialize and return the JSON string.
        Gson gson = new Gson();
        UserInfo userInfo = gson.fromJson(json, UserInfo.class);
        // Decryption is skipped when the stored JSON has no password.
        if (userInfo.getPassword() != null) {
            userInfo.setPassword(PasswordEditor.decryptPassword(userInfo.getPassword()));
        }
        return userInfo;
    }

    /**
     * Store user information.
     * @param userInfo user information.
     */
    static void addUser(UserInfo userInfo) {
        // Stores userInfo exactly as given, so its password must already be encrypted. An entry
        // with the same user number is overwritten.
        SharedPreferences.Editor editor = getEditor();

        Gson gson = new Gson();
        String userJson = gson.toJson(userInfo);
        editor.putString(userInfo.getUsetNumber(), userJson);
        editor.apply();
    }

    /**
     * Store user information.
     * @param info account information.
     */
    public static void addUser(AccountInfo info) {
        //Create user infromation.
        UserInfo userInfo = new UserInfo();
        userInfo.setMailAddress(info.getMailAddress());
        userInfo.setUsetNumber(info.getUserCode());
        userInfo.setUserName(info.getDisplayName());
        // Encrypt before storing; getUserInfo and getUserList decrypt on read.
        userInfo.setPassword(PasswordEditor.encryptPassword(info.getPassword()));
        userInfo.setAccountSettingDisable(info.getAccountSettingDisable());

        //Remove the same mail address.
        existRemoveUser(userInfo);
        addUser(userInfo);
    }

    /**
     * Update user information.
     * @param info account information.
     */
    public static void updateUsername(AccountInfo info) {
        UserInfo userInfo = getUserInfo(info.getUserCode());
        if (userInfo == null) {
            return;
        }
        userInfo.setUserName(info.getDisplayName());
        // getUserInfo returned the password decrypted, so it is encrypted again before writing
        // back. Without this step the plain text would be stored.
        userInfo.setPassword(PasswordEditor.encryptPassword(userInfo.getPassword()));

        SharedPreferences.Editor editor = getEditor();
        Gson gson = new Gson();
        String userJson = gson.toJson(userInfo);
        editor.putString(info.getUserCode(), userJson);
        editor.apply();
    }

    /**
     * Remove the same mail address.
     * @param userInfo user information
     */
    private static void existRemoveUser(UserInfo userInfo) {
        ArrayList<UserInfo> userInfoList = getUserList();
        for (UserInfo registeredUser : userInfoList) {
            if (registeredUser.getMailAddress().equals(userInfo.getMailAddress())) {
                if (!registeredUser.getUsetNumber().equals(userInfo.getUsetNumber())) {
                    removeUser(registeredUser.getUsetNumber());
                    // Stops at the first match, so at most one other entry is removed per add.
                    break;
                }
            }
        }
    }

    /**
     * User information deletion.
     * @param usernumber user number.
     */
    public static void removeUser(String usernumber) {
        if (userListPreference == null) {
            userListPreference = context.getSharedPreferences(SPNAME_USER_LIST, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = userListPreference.edit();

        editor.remove(usernumber);
        editor.apply();
    }

    /**
     * User information deletion.
     */
    public static void clearUserInfo() {
        if (userListPreference == null) {
            userListPreference = context.getSharedPreferences(SPNAME_USER_LIST, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = userListPreference.edit();
        // Removes every stored user, including the active one's entry.
        editor.clear();
        editor.apply();
    }
}
