/*
 * A user account registered on the device: its number, name, mail address, password, and a flag
 * that blocks account setting changes. RegisteredUserInfoManager stores it as JSON, so renaming a
 * field such as usetNumber changes its stored key, and entries saved earlier would no longer be
 * read into it.
 */
package jp.co.welrirel.printsystem.networkprint.entity;

/**
 * 端末に登録されたユーザー(アカウント一覧の1件)。
 * Stored as JSON by RegisteredUserInfoManager, so the field names are the stored keys.
 */
public class UserInfo {
    /** ユーザー番号(ユーザーコード) */
    private String usetNumber;
    /** ユーザー名 */
    private String userName;
    /** メールアドレス */
    private String mailAddress;
    /** パスワード */
    private String password;
    /** アカウント設定変更禁止フラグ */
    private boolean accountSettingDisable;

    public String getUsetNumber() {
        return usetNumber;
    }

    public void setUsetNumber(String usetNumber) {
        this.usetNumber = usetNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The flag has a setter only; this class has no getter for it.
     */
    public void setAccountSettingDisable(boolean accountSettingDisable) {
        this.accountSettingDisable = accountSettingDisable;
    }
}
