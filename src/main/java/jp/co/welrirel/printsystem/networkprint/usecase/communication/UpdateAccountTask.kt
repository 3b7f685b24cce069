/*
 * Sends an account update on a background thread and reports the result to UpdateAccountCallback
 * on the main thread, logging in again once when the server asks for it. doInBackground calls
 * UpdateAccount up to twice. checkUpdateAccountResult screens the transport result,
 * getUpdateAccountResponseData parses the body, and the server's result number picks the outcome.
 * On success, the login type from the request updates ActiveUserInfoManager's user-code login
 * flag. Results 106 and 299 start LoginExecution, and a failed login is also sent to the optional
 * loginCallback.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication

import android.os.AsyncTask
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import jp.co.welrirel.printsystem.networkprint.entity.constants.MfpLoginType
import jp.co.welrirel.printsystem.networkprint.entity.core.response.CommunicationResult
import jp.co.welrirel.printsystem.networkprint.entity.core.response.UpdateAccountResponse
import jp.co.welrirel.printsystem.networkprint.entity.dto.UpdateAccountResult
import jp.co.welrirel.printsystem.networkprint.entity.request.UpdateAccountRequest
import jp.co.welrirel.printsystem.networkprint.repository.core.UpdateAccount
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.usecase.constant.UpdateAccountResultStatus

/**
 * アカウント更新実行
 *
 */
class UpdateAccountTask : AsyncTask<UpdateAccountRequest, Int, UpdateAccountResult>() {

    /**
     * Receives each result in onPostExecute; the base class's callBack does nothing, so callers
     * override it.
     */
    var callback: UpdateAccountCallback? = null

    /**
     * Set through setLoginCallback, and invoked only when a re-login fails.
     */
    private var loginCallback: LoginTask.LoginCallback? = null

    /**
     * request stays null when params is empty, and is then passed to UpdateAccount as null.
     */
    override fun doInBackground(vararg params: UpdateAccountRequest): UpdateAccountResult? {
        val updateAccountResult = UpdateAccountResult()

        //パラメータを設定
        var request: UpdateAccountRequest? = null
        if (params.isNotEmpty()) {
            request = params[0]
        }

        //最大2回実行する
        for (i in 0..1) {
            //API呼び出し
            val result = UpdateAccount().updateAccount(request)

            //返り値のエラーチェック
            val errorResult = checkUpdateAccountResult(result)
            // Transport failures end the task at once without another pass, even on the first
            // iteration.
            if (errorResult != null) {
                return errorResult
            }


            // レスポンスデータからレスポンスクラスを取得
            val response = getUpdateAccountResponseData(result!!.responseBody)

            // A body Gson cannot parse gives UNKNOWN_ERROR.
            if (response == null) {
                updateAccountResult.result = UpdateAccountResultStatus.UNKNOWN_ERROR
                return updateAccountResult
            } else {
                // Stored before the result number is examined, so every branch below returns with
                // the parsed response attached.
                updateAccountResult.updateAccountResponse = response

                when (response.result) {
                    0 -> {
                        // アカウント更新に成功
                        updateAccountResult.result = UpdateAccountResultStatus.SUCCESS
                        val loginType = request!!.loginType
                        // Compares the request's loginType with MfpLoginType.USER_CODE.value; any
                        // other type records false.
                        val allowUserCodeLogin = loginType == MfpLoginType.USER_CODE.value
                        ActiveUserInfoManager.updateAllowUserCodeLogin(allowUserCodeLogin)
                        return updateAccountResult
                    }
                    // Both codes are handled by logging in and running the update again. If the
                    // second pass also returns 106 or 299, the loop ends and UNKNOWN_ERROR is
                    // returned below.
                    106, 299 -> {
                        // 再ログインしてから再実行する
                        val loginExecution = LoginExecution()
                        val requestInfo = ActiveUserInfoManager.getActiveUserLoginInfo()
                        // ログイン
                        val loginResult = loginExecution.loginExecute(requestInfo)
                        // 成功判定
                        if (loginResult.result != LoginResultStatus.SUCCESS) {
                            updateAccountResult.result = UpdateAccountResultStatus.LOGIN_ERROR
                            // The failing LoginResult goes to loginCallback here, before
                            // onPostExecute delivers LOGIN_ERROR to callback.
                            loginCallback?.callBack(loginResult)
                            return updateAccountResult
                        }
                        // 再実行は新しいセッションのトークンで行う
                        request?.token = ActiveUserInfoManager.getActiveUserToken()
                    }
                    else -> {
                        // Any other result number, negative ones included, returns GET_MESSAGE
                        // with the parsed response attached.
                        updateAccountResult.result = UpdateAccountResultStatus.GET_MESSAGE
                        return updateAccountResult
                    }
                }//ログインエラー以外の場合は抜ける
            }

        }


        // Reached only after two passes that each ended in a successful re-login.
        updateAccountResult.result = UpdateAccountResultStatus.UNKNOWN_ERROR
        return updateAccountResult
    }


    /**
     * 通信結果のチェック.
     */
    private fun checkUpdateAccountResult(result: CommunicationResult?): UpdateAccountResult? {

        val updateAccountResult = UpdateAccountResult()

        if (result == null || result.httpResponseCode == -4) {
            updateAccountResult.result = UpdateAccountResultStatus.UNKNOWN_ERROR
            return updateAccountResult
        }

        // A non-200 code becomes GET_MESSAGE with a built response whose result is -1, so the
        // callback always finds a response object on this path.
        if (result.httpResponseCode != 200) {
            updateAccountResult.result = UpdateAccountResultStatus.GET_MESSAGE
            val response = UpdateAccountResponse()
            response.result = -1
            updateAccountResult.updateAccountResponse = response
            return updateAccountResult
        }

        return null
    }

    /**
     * レスポンスデータからレスポンスクラスを取得.
     * @param response サーバレスポンスデータ
     * @return レスポンスクラス
     */
    private fun getUpdateAccountResponseData(response: String): UpdateAccountResponse? {
        return try {
            val gson = Gson()
            gson.fromJson(response, UpdateAccountResponse::class.java)
        } catch (e: JsonSyntaxException) {
            // Parse failures are logged under the tag UpdateAccount and turned into null, which
            // doInBackground maps to UNKNOWN_ERROR.
            Log.e("UpdateAccount", "getUpdateAccountResponseData", e)
            null
        }

    }

    override fun onPostExecute(result: UpdateAccountResult) {
        callback?.callBack(result)
    }

    /**
     * 自動再ログインを行うように設定する.
     * @param callback コールバック
     */
    fun setLoginCallback(callback: LoginTask.LoginCallback) {
        this.loginCallback = callback
    }

    /**
     * Open, with an empty default body, so a subclass overrides only what it needs.
     */
    open class UpdateAccountCallback {
        open fun callBack(res: UpdateAccountResult) {

        }
    }
}
