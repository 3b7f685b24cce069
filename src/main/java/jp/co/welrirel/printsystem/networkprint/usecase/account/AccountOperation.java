/*
 * Static helpers that look up, remove and save accounts in the registered-user list, and read a
 * flag from the active user. Lookup and removal match the given name against each entry's mail
 * address. Saving writes the same AccountInfo first to the active-user manager and then to the
 * registered-user manager.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.account;

import java.util.List;

import jp.co.welrirel.printsystem.networkprint.entity.UserInfo;
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.RegisteredUserInfoManager;

/**
 * アカウントに関しての処理
 */
public class AccountOperation {
    /**
     * コンストラクタ
     */
    private AccountOperation() {
        // Throwing here keeps the class static-only, even if the private constructor is reached by
        // reflection.
        throw new IllegalAccessError();
    }

    /**
     * 登録済みユーザーリストに重複登録があったらtrueを返す
     * @param loginName ログイン名
     * @return 該当あり
     */
    public static boolean hasLoginNameInList(String loginName) {
        boolean result = false;
        List<UserInfo> userList = RegisteredUserInfoManager.getUserList();
        for(UserInfo user : userList) {
            // Matching is against the mail address, so loginName is expected to be one; a null
            // loginName throws NullPointerException on the first entry.
            if(loginName.equals(user.getMailAddress())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 登録済みユーザー一覧から削除する
     * @param loginName ログイン名
     */
    public static void deleteUserInfo(String loginName) {
        List<UserInfo> userList = RegisteredUserInfoManager.getUserList();
        for(UserInfo user : userList) {
            // The loop stops at the first match, so if the same address appeared twice only the
            // first entry would be removed.
            if(loginName.equals(user.getMailAddress())) {
                // 登録済みユーザーリストから削除
                RegisteredUserInfoManager.removeUser(user.getUsetNumber());
                // 削除したらそのまま終了
                break;
            }
        }
    }


    /**
     * アカウント情報を保存する
     * @param accountInfo アカウント情報
     */
    public static void saveAccountInfo(AccountInfo accountInfo) {
        // A null account is ignored silently, leaving both the active and the registered user
        // unchanged.
        if(accountInfo == null) {
            return;
        }
        // アクティブユーザーに設定
        ActiveUserInfoManager.setActiveUserInfo(accountInfo);
        // 登録ユーザーに追加
        RegisteredUserInfoManager.addUser(accountInfo);
    }

    /**
     * アカウント設定が不可（共有モード）かどうかの確認
     * @return アカウント設定が不可（共有モード）ならtrue、不可じゃなければfalse
     */
    public static boolean getAccountDisable() {
        //現在アクティブなアカウント情報を取得
        return ActiveUserInfoManager.getActiveUserInfo().getAccountSettingDisable();
    }
}
