/*
 * Picks the account-list state from stored user data. It returns NO_ACCOUNT when no user is
 * registered, NO_ACTIVE_USER when there is no active-user token, and SHOW otherwise. The
 * registered-list check runs first, so an empty list gives NO_ACCOUNT even when a token exists.
 */
package jp.co.welrirel.printsystem.networkprint.usecase;

import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.RegisteredUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.usecase.constant.AccountListStatus;

public class AccountListFragmentSelector {

    private AccountListFragmentSelector(){
        throw new IllegalAccessError();
    }

    public static AccountListStatus switchAccountListFragment() {
        if (RegisteredUserInfoManager.getUserList().isEmpty()) {
            return AccountListStatus.NO_ACCOUNT;
        }

        if (ActiveUserInfoManager.getActiveUserToken() == null) {
            return AccountListStatus.NO_ACTIVE_USER;
        }
        return AccountListStatus.SHOW;
    }
}
