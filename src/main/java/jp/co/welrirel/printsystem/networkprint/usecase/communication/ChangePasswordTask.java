/*
 * Changes a password on a background thread: it validates the three password fields, sends the
 * update request and maps the server's result code to an UpdateAccountResultStatus. Codes 106 and
 * 299 trigger a re-login with the stored credentials and a resend, so the request goes out at most
 * twice. On success it logs in again with the new password and stores the returned account as
 * active and registered. If that login fails, it stores the screen's account data instead and logs
 * the user out. The update callback receives the result on the UI thread; the login callback is
 * invoked on the worker thread when an automatic re-login fails.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import jp.co.welrirel.printsystem.networkprint.entity.constants.NwpsApiResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.CommunicationResult;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.UpdateAccountResponse;
import jp.co.welrirel.printsystem.networkprint.entity.dto.LoginResult;
import jp.co.welrirel.printsystem.networkprint.entity.dto.UpdateAccountResult;
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo;
import jp.co.welrirel.printsystem.networkprint.entity.request.LoginRequest;
import jp.co.welrirel.printsystem.networkprint.entity.request.UpdateAccountRequest;
import jp.co.welrirel.printsystem.networkprint.repository.core.UpdateAccount;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.RegisteredUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.usecase.ValidateParameters;
import jp.co.welrirel.printsystem.networkprint.usecase.constant.UpdateAccountResultStatus;

/**
 * パスワード変更処理
 */
public class ChangePasswordTask extends AsyncTask<UpdateAccountRequest, Integer, UpdateAccountResult> {
    /** ログイン用入力情報 */
    private AccountInfo accountInfo;
    /** 初回パスワード変更時 */
    private boolean isForFirstLayout = false;
    /** 呼元から共有されたLoginCallback */
    private LoginTask.LoginCallback loginCallback;
    /** コールバック処理 */
    private UpdateAccountCallback callback;

    /**
     * コンストラクタ
     * @param isFromStartActivity 初回パスワード変更時の場合true
     */
    public ChangePasswordTask(boolean isFromStartActivity, AccountInfo accountInfo) {
        // The flag relaxes the same-password check and turns an invalid-current-password reply
        // into PW_ALREADY_CHANGE.
        this.isForFirstLayout =  isFromStartActivity;
        this.accountInfo = accountInfo;
    }

    @Override
    protected UpdateAccountResult doInBackground(UpdateAccountRequest... param) {
        UpdateAccountResult updateAccountResult = new UpdateAccountResult();
        UpdateAccountRequest requestData = null;
        // Only the first request is used; with none, or a null one, isValidate reports
        // UNKNOWN_ERROR.
        if (param != null && param.length > 0) {
            requestData = param[0];
        }
        // 情報の整合性チェック
        if (!isValidate(requestData, updateAccountResult)) {
            return updateAccountResult;
        }
        // アカウント情報変更処理(再通信有り)
        for (int count = 0; count < 2; count++) {
            // パスワード変更コール
            CommunicationResult result = new UpdateAccount().updateAccount(requestData);
            // A non-null value means the HTTP exchange itself failed, and that freshly built
            // result is returned as it stands.
            UpdateAccountResult checkResult = checkUpdateAccountResult(result);
            if (checkResult != null) {
                return checkResult;
            }
            // 引数を取得
            UpdateAccountResponse updateAccountResponse = getUpdateAccountResponseData(result.getResponseBody());
            // 取得したチェック
            if (updateAccountResponse == null) {
                updateAccountResult.setResult(UpdateAccountResultStatus.UNKNOWN_ERROR);
                return updateAccountResult;
            }
            // The parsed response is attached before branching, so every later return carries it
            // to the caller.
            updateAccountResult.setUpdateAccountResponse(updateAccountResponse);
            // 実行結果コードで分岐
            int resultCode = updateAccountResponse.getResult();
            switch (resultCode) {
                case 0:
                    // Code 0 is the only success path, and it continues with a login using the new
                    // password.
                    return afterUpdateAccount(requestData, updateAccountResult);
                // 再ログインして再通信する
                case 106:
                case 299:
                    // reLogin writes the new token into requestData before continue, so the second
                    // pass resends the same request with that token; false means reLogin has
                    // already filled in the result.
                    if (!reLogin(requestData, updateAccountResult, updateAccountResponse)) {
                        return updateAccountResult;
                    } else {
                        continue;
                    }
                // 現在のパスワード不正
                case NwpsApiResponse.E0211_INVALID_CURRENT_PASSWORD:
                    return invalidCurrentPasswordError(updateAccountResult, updateAccountResponse);
                default:
                    return defaultError(updateAccountResult, updateAccountResponse);
            }
        }
        // Reached only when both passes ended in a successful re-login, for example when the
        // server answers 106 twice.
        updateAccountResult.setResult(UpdateAccountResultStatus.UNKNOWN_ERROR);
        return updateAccountResult;
    }

    /**
     * レスポンスデータを取得する
     *
     * @return UpdateAccountResponse：レスポンスデータ
     */
    private UpdateAccountResponse getUpdateAccountResponseData(String json) {
        UpdateAccountResponse response = null;
        Gson gson = new Gson();
        try {
            response = gson.fromJson(json, UpdateAccountResponse.class);
        } catch (JsonSyntaxException e) {
            // A syntax error is logged and turned into null, which doInBackground reports as
            // UNKNOWN_ERROR.
            Log.e("UpdateAccount", "getUpdateAccountResponseData", e);
            return null;
        }
        return response;
    }

    /**
     * CommunicationResultからUpdateAccountResultを生成して結果を設定する
     * @param result 通信結果情報
     * @return 生成したUpdateAccountResult
     */
    private UpdateAccountResult checkUpdateAccountResult(CommunicationResult result) {
        UpdateAccountResult updateAccountResult = new UpdateAccountResult();
        // 通信結果ステータスに応じてエラーメッセージを取得
        if (result == null || result.getHttpResponseCode() == -4) {
            // 通信失敗の場合
            updateAccountResult.setResult(UpdateAccountResultStatus.UNKNOWN_ERROR);
            // A null result or HTTP code -4 is reported as UNKNOWN_ERROR.
            return updateAccountResult; 
        }
        // HTTPステータスコードが200以外の場合
        if (result.getHttpResponseCode() != 200) {
            // Any other non-200 status becomes GET_MESSAGE with a new response whose result is set
            // to -1, so the caller looks up a message for that code.
            updateAccountResult.setResult(UpdateAccountResultStatus.GET_MESSAGE);
            UpdateAccountResponse response = new UpdateAccountResponse();
            response.setResult(-1);
            updateAccountResult.setUpdateAccountResponse(response);
            return updateAccountResult;
        }
        // Null tells doInBackground that the body can be parsed.
        return null;
    }

    /**
     * パスワード変更後処理
     *
     * @param param リクエスト引数
     * @param updateAccountResult 生成したUpdateAccountResult
     * @return UpdateAccountResult
     */
    UpdateAccountResult afterUpdateAccount(UpdateAccountRequest param, UpdateAccountResult updateAccountResult) {
        // パスワード変更成功時
        String inputPass = param.getNewPassword();
        // 変更後のパスワードでログイン情報を作成する
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setMail_address(param.getMailAddress());
        loginRequest.setPassword(inputPass);
        // The stored login info switches to the new password before this login, so a later
        // re-login uses it even if this login fails.
        ActiveUserInfoManager.updateLoginInfo(loginRequest);
        // 再ログインを行う
        LoginExecution task = new LoginExecution();
        LoginResult loginResult = task.loginExecute(loginRequest);
        // On success, the new password is set on the returned account before it is saved, so the
        // stored entries carry it.
        if (loginResult.getResult() == LoginResultStatus.SUCCESS) {
            // パスワードを保存
            loginResult.getInfo().setPassword(inputPass);

            // アクティブユーザーに設定
            ActiveUserInfoManager.setActiveUserInfo(loginResult.getInfo());
            // 登録ユーザーにも上書き
            RegisteredUserInfoManager.addUser(loginResult.getInfo());

            updateAccountResult.setResult(UpdateAccountResultStatus.SUCCESS);
        } else {
            // 当画面での入力値でアカウント情報を更新
            accountInfo.setPassword(inputPass);
            // On failure, the account passed to the constructor is filled with the new password
            // and mail address and saved, so it must not be null on this path.
            accountInfo.setMailAddress(param.getMailAddress());

            // それをもとにアクティブユーザーに設定
            ActiveUserInfoManager.setActiveUserInfo(accountInfo);
            // 登録ユーザーにも上書き
            RegisteredUserInfoManager.addUser(accountInfo);

            updateAccountResult.setResult(UpdateAccountResultStatus.LOGIN_ERROR_AFTER_UPDATE);

            // The logout comes after saving, so the registered list keeps the new credentials
            // while no user remains active.
            ActiveUserInfoManager.logoutActiveUser();
        }
        return updateAccountResult;
    }

    /**
     * 再ログイン
     *
     * @param requestData リクエスト引数
     * @param updateAccountResult 生成したUpdateAccountResult
     * @param updateAccountResponse UpdateAccountResponse
     * @return false: 再ログインせず
     */
    private boolean reLogin(UpdateAccountRequest requestData,
            UpdateAccountResult updateAccountResult, UpdateAccountResponse updateAccountResponse) {
        // 最後にログインしたユーザーのメールアドレスとパスワードでログインする
        LoginRequest loginRequest = ActiveUserInfoManager.getActiveUserLoginInfo();
        LoginExecution task = new LoginExecution();
        // The login uses whatever credentials were last stored for the active user.
        LoginResult loginResult = task.loginExecute(loginRequest);
        // Success, reset-needed and expired-password results all count as a usable session; the
        // token is refreshed only when there is a request to update.
        if (isRetryFromReLogin(loginResult.getResult())) {
            if (requestData != null) {
                // リクエストデータを再生成
                requestData.setToken(ActiveUserInfoManager.getActiveUserToken());
                // 再ログインしてエラーを起こさなかった
                return true;
            }
        }
        // 再ログイン画面へ遷移
        if (loginResult.getResult() == LoginResultStatus.RE_LOGIN) {
            updateAccountResult.setResult(UpdateAccountResultStatus.LOGIN_AUTH_ERROR);
            // For RE_LOGIN, the login's result code is copied into the update response that goes
            // back to the caller.
            updateAccountResponse.setResultCode(loginResult.getInfo().getResultCode());
            updateAccountResult.setUpdateAccountResponse(updateAccountResponse);
        } else {
            // 自動ログイン失敗処理
            updateAccountResult.setResult(UpdateAccountResultStatus.LOGIN_ERROR);
            // ログイン後処理を行う
            loginCallback.callBack(loginResult);
        }
        // Each path reaching here ends the retry loop; on the automatic-login failure path the
        // login callback has already run on the worker thread, and if none was set that call
        // throws NullPointerException.
        return false;
    }

    /**
     * 再ログインした上で再取得を行うかを判定
     * @param result 実行結果
     * @return true:再取得
     */
    private boolean isRetryFromReLogin(LoginResultStatus result) {
        // 成功・パスワードリセット要・パスワード期限切れはリトライ対象
        return (result == LoginResultStatus.SUCCESS
                || result == LoginResultStatus.NEED_RESET_PASSWORD
                || result == LoginResultStatus.PASSWORD_EXPIRE);
    }

    /**
      * 現在のパスワード不正エラー
      *
      * @param updateAccountResult 生成したUpdateAccountResult
      * @param updateAccountResponse レスポンスデータ
      * @return UpdateAccountResult
      */
     private UpdateAccountResult invalidCurrentPasswordError(UpdateAccountResult updateAccountResult, UpdateAccountResponse updateAccountResponse) {
         // 強制変更処理時は現在のパスワード不一致＝パスワード期限切れ後のログインなのでエラーとする
         if (isForFirstLayout) {
             // During the forced change, a current-password mismatch gets its own status instead
             // of a message lookup.
             updateAccountResult.setResult(UpdateAccountResultStatus.PW_ALREADY_CHANGE);
             return updateAccountResult;
         }
         return defaultError(updateAccountResult, updateAccountResponse);
     }

    /**
     * エラーコードに対するメッセージ取得を結果に設定する
     * @param updateAccountResult 生成したUpdateAccountResult
     * @param updateAccountResponse レスポンスデータ
     * @return UpdateAccountResult
     */
     private UpdateAccountResult defaultError(UpdateAccountResult updateAccountResult, UpdateAccountResponse updateAccountResponse) {
         // 上記以外はここで共通処理
         updateAccountResult.setResult(UpdateAccountResultStatus.GET_MESSAGE);
         // The response is attached so the caller can look up a message for its result code.
         updateAccountResult.setUpdateAccountResponse(updateAccountResponse);
         return updateAccountResult;
     }

    /**
     * validate
     * @param param リクエスト引数
     * @param updateAccountResult 生成したUpdateAccountResult
     * @return true:通信開始ＯＫ
     */
    boolean isValidate(UpdateAccountRequest param, UpdateAccountResult updateAccountResult){
        if (param == null) {
            updateAccountResult.setResult(UpdateAccountResultStatus.UNKNOWN_ERROR);
            return false;
        }
        String currentPass = param.getCurrentPassword();
        String newPass = param.getNewPassword();
        String newPassConfirm = param.getNewPasswordConfirm();
        // パスワード入力チェックを行う
        if (!isInputPassword(currentPass, newPass, newPassConfirm, updateAccountResult)) {
            return false;
        }

        // The order decides which error is reported: empty fields, then same password (skipped for
        // the forced change), length, format and confirmation. For example, with current and new
        // equal and a mismatched confirmation, a normal change gives SAME_NEW_PASS, while the
        // forced change runs on and gives DIFFER_CONF_PASS if length and format pass.
        if (!isForFirstLayout && currentPass.equals(newPass)) {
            // 設定したいパスワードが現在と同じ場合エラー
            updateAccountResult.setResult(UpdateAccountResultStatus.SAME_NEW_PASS);
            return false;
        } else {
            // The ValidateParameters checks return true when a value fails, so true here means an
            // error.
            if (ValidateParameters.checkPasswordLength(newPass)) {
                updateAccountResult.setResult(UpdateAccountResultStatus.OVER_PASSWORD_LENGTH);
                return false;
            }
            if (ValidateParameters.checkPasswordFormat(newPass)) {
                updateAccountResult.setResult(UpdateAccountResultStatus.INVALID_PASSWORD_FORMAT);
                return false;
            }
            if (!newPass.equals(newPassConfirm)) {
                updateAccountResult.setResult(UpdateAccountResultStatus.DIFFER_CONF_PASS);
                return false;
            }
        }
        return true;
    }

    /**
     * パスワード入力チェック
     *
     * @param currentPass 現在のパスワード
     * @param newPass 新しいパスワード
     * @param newPassConfirm 新しいパスワード（確認用）
     * @param updateAccountResult 生成したUpdateAccountResult
     * @return true:入力チェックＯＫ
     */
    boolean isInputPassword(String currentPass, String newPass, String newPassConfirm, UpdateAccountResult updateAccountResult) {
        // 現在のパスワードチェック
        if (ValidateParameters.checkPassword(currentPass)) {
            // Fields are checked as current, then new, then confirmation, so only the first empty
            // one is reported.
            updateAccountResult.setResult(UpdateAccountResultStatus.NO_CURRENT_PASS);
            return false;
        }
        // 新しいパスワード入力チェック
        if (ValidateParameters.checkPassword(newPass)) {
            updateAccountResult.setResult(UpdateAccountResultStatus.NO_NEW_PASS);
            return false;
        }
        // 新しいパスワード(確認用)入力チェック
        if (ValidateParameters.checkPassword(newPassConfirm)) {
            updateAccountResult.setResult(UpdateAccountResultStatus.NO_CONF_PASS);
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(UpdateAccountResult result) {
        // Runs on the UI thread; if no callback was set before execute, this throws
        // NullPointerException.
        callback.callBack(result);            
    }
    
    /**
     * ログインコールバック設定
     * @param loginCallback ログインコールバック
     */
    public void setLoginCallback(LoginTask.LoginCallback loginCallback) {
        // This is needed before execute whenever reLogin may run, because its automatic-login
        // failure path calls this callback.
        this.loginCallback = loginCallback;
    }

    /**
     * コールバック設定
     * @param back コールバック
     */
    public void setCallback(UpdateAccountCallback back) {
        callback = back;
    }
    
    /**
     * コールバック取得
     * @return コールバック
     */
    public UpdateAccountCallback getCallback() {
        return callback;
    }

    /**
     * アカウント情報変更のコールバック
     */
    public static class UpdateAccountCallback {
        /**
         * コールバック
         * @param result アカウント情報変更の実行結果情報 
         */
        public void callBack(UpdateAccountResult result) {
            // コールバック用処理
        }
    }
}
