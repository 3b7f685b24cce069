/*
 * Decides at start-up whether to log in automatically. It returns LOGED_IN when a session is
 * already active, and EXE_LOGIN when the active user has both a stored mail address and a
 * password. Otherwise it returns NO_ACTIVE_USER if registered accounts exist and NO_ACCOUNT if
 * none do.
 */
package jp.co.welrirel.printsystem.networkprint.usecase;

import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.RegisteredUserInfoManager;

public class AutoLogin {

    public static AUTO_LOGIN_RESULT judgeLoginAutomatic() {
        // This is fetched before the login check and is used whenever no session is active, so
        // getActiveUserInfo must return an object in that case.
        final AccountInfo activeUser = ActiveUserInfoManager.getActiveUserInfo();
        if (ActiveUserInfoManager.isLogedIn()) {
            return AUTO_LOGIN_RESULT.LOGED_IN;
        }

        if (activeUser.getMailAddress() != null && activeUser.getPassword() != null) {
            // 保存済みの認証情報でログインを実行する
            return AUTO_LOGIN_RESULT.EXE_LOGIN;

        } else if (!RegisteredUserInfoManager.getUserList().isEmpty()) {
            // アカウントが登録されていて自動ログインキャンセル済み
            return AUTO_LOGIN_RESULT.NO_ACTIVE_USER;
        }

        // アカウントが登録されていない
        return AUTO_LOGIN_RESULT.NO_ACCOUNT;
    }

    public enum AUTO_LOGIN_RESULT {
        LOGED_IN,
        EXE_LOGIN,
        NO_ACTIVE_USER,
        NO_ACCOUNT,
    }
}
