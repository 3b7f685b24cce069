/*
 * Runs one login off the UI thread by delegating to LoginExecution and passes its LoginResult to
 * the callback on the UI thread. isNormalLogin is fixed at construction and forwarded unchanged;
 * the no-argument constructor sets it to true.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication;

import android.os.AsyncTask;

import jp.co.welrirel.printsystem.networkprint.entity.dto.LoginResult;
import jp.co.welrirel.printsystem.networkprint.entity.request.LoginRequest;

/**
 * ログインタスク
 */
public class LoginTask extends AsyncTask<LoginRequest, Integer, LoginResult> {
    /** ログイン処理コールバック */
    private LoginCallback callback;
    /** アカウント情報保存要否（再ログイン対象ユーザの確認前は保存しない） */
    private final boolean isNormalLogin;

    /**
     * コンストラクタ（通常ログイン）
     */
    public LoginTask() {
        this(true);
    }

    /**
     * コンストラクタ
     * @param isNormalLogin true：通常ログイン（アカウント情報を保存する）、false：再ログイン（保存しない）
     */
    public LoginTask(boolean isNormalLogin) {
        this.isNormalLogin = isNormalLogin;
    }

    @Override
    protected LoginResult doInBackground(LoginRequest... params) {
        // Only the first request is read, and whatever loginExecute returns reaches onPostExecute
        // unchanged, with no exception handling here.
        return new LoginExecution().loginExecute(params[0], isNormalLogin);
    }

    @Override
    protected void onPostExecute(LoginResult result) {
        // If no callback is set, the result is dropped.
        if (callback != null) {
            callback.callBack(result);
        }
    }

    public LoginCallback getCallback() {
        return callback;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * ログイン処理コールバック
     */
    public static class LoginCallback {
        /**
         * @param result ログイン結果
         */
        public void callBack(LoginResult result) {
        }
    }
}
