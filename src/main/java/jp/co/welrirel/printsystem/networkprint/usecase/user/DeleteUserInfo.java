/*
 * Removes a user, by user number, from the registered users. When that user is the active one, it
 * also clears the active-user info, and for a Sharebox user the Sharebox info as well.
 * deleteUserInfo only takes the number from a UserInfo and delegates.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.user;

import jp.co.welrirel.printsystem.networkprint.entity.UserInfo;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.RegisteredUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager;

public class DeleteUserInfo {

    /**
     * Throwing here keeps the class from being instantiated, even through reflection.
     */
    private DeleteUserInfo() {
        throw new IllegalAccessError();
    }

    /**
     * Delete user information.<br>
     * @param userInfo User information
     */
    public static void deleteUserInfo(UserInfo userInfo) {

        // userInfo must be non-null; a null user number makes the delegate return without changes.
        String aUserNumber = userInfo.getUsetNumber();
        deleteUserInfoByUserNumber(aUserNumber);
    }

    public static void deleteUserInfoByUserNumber(String aUserNumber) {

        // Remove the specified user; also clear the active and Sharebox info if it is the active user
        if (aUserNumber == null) {
            return;
        } else {
            RegisteredUserInfoManager.removeUser(aUserNumber);
            if (ActiveUserInfoManager.isActiveUser(aUserNumber)) {
                ActiveUserInfoManager.clearActiveUserInfo();
                if (ShareBoxInfoManager.isShareBoxUser()) {
                    ShareBoxInfoManager.clearShareBoxInfo();
                }
            }
        }
    }
}
