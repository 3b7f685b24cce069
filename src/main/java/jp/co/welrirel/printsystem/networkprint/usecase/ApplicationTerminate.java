/*
 * Ends the app session by logging out the active user through ActiveUserInfoManager; nothing else
 * is cleaned up here.
 */
package jp.co.welrirel.printsystem.networkprint.usecase;

import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager;

public class ApplicationTerminate {

    private ApplicationTerminate(){
        throw new IllegalAccessError();
    }

    public static void finishApplication(){
        ActiveUserInfoManager.logoutActiveUser();
    }
}
