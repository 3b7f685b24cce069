/*
 * Fetches the active user's account status from the API and folds it into one AccountStatusResult.
 * For business or BUZZ office users it also makes an extra exclusive-info call and adds that data
 * too. sequence calls accountStatus first and moves on to businessExclusive or buzzExclusive only
 * if that call succeeded. Business is checked first, so a user flagged as both gets only the
 * business call. Each request retries once after an "A001" result code by logging in again through
 * reLogin, and each stores what it receives in ActiveUserInfoManager.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication

import com.google.gson.Gson

import java.io.IOException
import java.util.Calendar

import jp.co.welrirel.printsystem.networkprint.entity.core.response.AccountStatusResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.BusinessExclusiveResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.BuzzExclusiveResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.ResultCodeResponse
import jp.co.welrirel.printsystem.networkprint.entity.dto.AccountStatusResult
import jp.co.welrirel.printsystem.networkprint.entity.dto.LoginResult
import jp.co.welrirel.printsystem.networkprint.repository.communication.NwpsApiConnection
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.RegisteredUserInfoManager
import jp.co.welrirel.printsystem.networkprint.usecase.constant.AccountStatusResultStatus

import okhttp3.ResponseBody

import retrofit2.Response

internal class GetAccountInfoExecution {

    /**
     * Each reLogin call overwrites this, whether the login succeeded or not. It stays null until
     * the first relogin.
     */
    var loginResult: LoginResult? = null

    /**
     * アカウント状態情報の取得
     */
    fun getAccountInfo() : AccountStatusResult {
        // Catches what the steps let through, such as Gson parse errors from checkErrorResponse,
        // which only handles IOException, and turns them into UNKNOWN_ERROR.
        try {
            return sequence()
        } catch (e:Exception) {
            val objReturnValue = AccountStatusResult()
            objReturnValue.result = AccountStatusResultStatus.UNKNOWN_ERROR
            return objReturnValue
        }
    }

    /**
     * The extra calls receive the same result object, so they add to the account status already
     * stored in it rather than starting over.
     */
    private fun sequence() : AccountStatusResult {
        // アカウント状態取得リクエスト実行
        val objAccountStatusResult = accountStatus()
        if (objAccountStatusResult.result != AccountStatusResultStatus.SUCCESS) {
            // 取得に失敗した場合は取得した状態を返す
            return objAccountStatusResult
        }
        // ビジネス事業所ユーザであれば追加呼び出しを行う
        if (objAccountStatusResult.response.isBusinessUser) {
            return businessExclusive(objAccountStatusResult)
        }

        // BUZZ事業所ユーザであれば追加呼び出しを行う
        if (objAccountStatusResult.response.isBuzzUser) {
            return buzzExclusive(objAccountStatusResult)
        }
        return objAccountStatusResult
    }

    /**
     * On success, the result becomes SUCCESS with code "Z001". The status is stored in
     * ActiveUserInfoManager, the last login date is stamped with the current time, and the
     * registered user's name is updated. If both passes end in "A001" with successful relogins,
     * the loop ends without setting a result explicitly.
     */
    private fun accountStatus() : AccountStatusResult {
        val objAccountStatus = AccountStatusResult()
        val objNwpsApiConnection = NwpsApiConnection()
        val MAX_RETRY = 2 // リトライの最大数
        var objResponse: Response<AccountStatusResponse>
        for (cnt in 0 until MAX_RETRY) {
            // リトライループ
            try {
                // The token is read on every pass, so the retry after reLogin sends whatever token
                // is active at that point.
                val token = ActiveUserInfoManager.getActiveUserToken()
                objResponse = objNwpsApiConnection.accountStatus(token)
            } catch (e:Exception) {
                objAccountStatus.result = AccountStatusResultStatus.UNKNOWN_ERROR
                return objAccountStatus
            }
            val result = checkResult(objResponse)
            if (result != null) {
                // Only "A001" leads to a relogin, and a failed relogin returns objAccountStatus
                // marked LOGIN_ERROR. Any other error result (GET_MESSAGE, CANCEL or
                // UNKNOWN_ERROR) is returned as is.
                if (result.resultCode == "A001") {
                    // 未認証エラーの場合
                    // 再ログインしてリトライ
                    val errorResult = reLogin(objAccountStatus)
                    if (errorResult != null) {
                        return errorResult
                    }
                    continue // 処理戻り

                } else {
                    return result
                }
            }
            val objBody = objResponse.body()
            // 利用可能判定処理
            val checkResponse = checkResponseBody(objBody)
            if (checkResponse != null) {
                return checkResponse
            }

            objAccountStatus.response.setAccountStatusInfo(objBody!!)
            objAccountStatus.result = AccountStatusResultStatus.SUCCESS
            objAccountStatus.resultCode = "Z001"
            ActiveUserInfoManager.setAccountStatusInfo(objAccountStatus.response)
            ActiveUserInfoManager.updateLastLoginDate(Calendar.getInstance())
            RegisteredUserInfoManager.updateUsername(objAccountStatus.response)

            break // 処理戻り
        }
        return objAccountStatus
    }

    /**
     * Adds business-only data to objResult, which already holds SUCCESS from accountStatus, and
     * stores it in ActiveUserInfoManager. The outcome stays SUCCESS unless a first-time password
     * change is needed (CHANGE_PASSWORD, checked first) or remainDays is -1 (PW_LIMIT). Both of
     * these cases also set a response resultCode and copy the active token into the response.
     * Error results from checkBusinessExclusiveResult are new objects, so they carry none of the
     * account status data.
     */
    private fun businessExclusive(objResult: AccountStatusResult) : AccountStatusResult {
        val objNwpsApiConnection = NwpsApiConnection()
        val MAX_RETRY = 2 // リトライの最大数
        var objResponse: Response<BusinessExclusiveResponse>
        for (cnt in 0 until MAX_RETRY) {
            // リトライループ
            try {
                val token = ActiveUserInfoManager.getActiveUserToken()
                objResponse = objNwpsApiConnection.businessExclusive(token)
            } catch (e:Exception) {
                objResult.result = AccountStatusResultStatus.UNKNOWN_ERROR
                return objResult
            }
            val result = checkBusinessExclusiveResult(objResponse)
            if (result != null) {
                if (result.resultCode == "A001") {
                    // 未認証エラーの場合
                    // 再ログインしてリトライ
                    val errorResult = reLogin(objResult)
                    if (errorResult != null) {
                        return errorResult
                    }
                    continue // 処理戻り

                } else {
                    return result
                }
            }
            val objBody = objResponse.body()
            if (objBody == null) {
                objResult.result = AccountStatusResultStatus.UNKNOWN_ERROR
                return objResult
            }
            objResult.response.setAccountStatusInfo(objBody)
            ActiveUserInfoManager.setBusinessExclusive(objResult.response)
            when {
                objResult.response.needFirstTimeChangePassword -> {
                    objResult.result = AccountStatusResultStatus.CHANGE_PASSWORD
                    objResult.response.resultCode = "NEED_PASSWORD_RESET"
                    objResult.response.token = ActiveUserInfoManager.getActiveUserToken()
                }
                objResult.response.remainDays == -1 -> {
                    // パスワード有効期限切れ
                    objResult.result = AccountStatusResultStatus.PW_LIMIT
                    objResult.response.resultCode = "EXPIRED_PASSWORD"
                    objResult.response.token = ActiveUserInfoManager.getActiveUserToken()
                }
            }
            return objResult

        }
        // Reached only when both passes ended in "A001" and both relogins succeeded.
        objResult.result = AccountStatusResultStatus.UNKNOWN_ERROR
        return objResult
    }

    /**
     * Works like businessExclusive, except that only remainDays == -1 changes the outcome, to
     * PW_LIMIT.
     */
    private fun buzzExclusive(objResult: AccountStatusResult) : AccountStatusResult {
        val objNwpsApiConnection = NwpsApiConnection()
        val MAX_RETRY = 2 // リトライの最大数
        var objResponse: Response<BuzzExclusiveResponse>
        for (cnt in 0 until MAX_RETRY) {
            // リトライループ
            try {
                val token = ActiveUserInfoManager.getActiveUserToken()
                objResponse = objNwpsApiConnection.buzzExclusive(token)
            } catch (e:Exception) {
                objResult.result = AccountStatusResultStatus.UNKNOWN_ERROR
                return objResult
            }

            val result = checkBuzzExclusiveResult(objResponse)
            if (result != null) {
                if (result.resultCode == "A001") {
                    // 未認証エラーの場合
                    // 再ログインしてリトライ
                    val errorResult = reLogin(objResult)
                    if (errorResult != null) {
                        return errorResult
                    }
                    continue // 処理戻り
                } else {
                    return result
                }
            }
            val objBody = objResponse.body()
            if (objBody == null) {
                objResult.result = AccountStatusResultStatus.UNKNOWN_ERROR
                return objResult
            }
            objResult.response.setAccountStatusInfo(objBody)
            ActiveUserInfoManager.setBuzzExclusive(objResult.response)
            if (objResult.response.remainDays == -1) {
                // パスワード有効期限切れ
                objResult.result = AccountStatusResultStatus.PW_LIMIT
                objResult.response.resultCode = "EXPIRED_PASSWORD"
                objResult.response.token = ActiveUserInfoManager.getActiveUserToken()
            }
            return objResult
        }
        // Reached only after two "A001" passes whose relogins both succeeded.
        objResult.result = AccountStatusResultStatus.UNKNOWN_ERROR
        return objResult
    }

    /**
     * Returns null for a 200 response, so the caller goes on to read the body. The codes -4 and -6
     * are not HTTP statuses, so they are tested before the 200 check and map to UNKNOWN_ERROR and
     * CANCEL. Every other code goes to checkErrorResponse.
     */
    private fun checkResult(objResponse: Response<AccountStatusResponse>) : AccountStatusResult? {
        val objReturnValue = AccountStatusResult()
        if (objResponse.code() == -4) {
            objReturnValue.result = AccountStatusResultStatus.UNKNOWN_ERROR
            return objReturnValue
        }
        if (objResponse.code() == -6) {
            // キャンセル時
            objReturnValue.result = AccountStatusResultStatus.CANCEL
            return objReturnValue
        }
        if (200 != objResponse.code()) {
            return checkErrorResponse(objResponse.errorBody())
        }
        return null
    }

    /**
     * Works like checkResult but has no -6 case, so a -6 here goes through checkErrorResponse.
     */
    private fun checkBusinessExclusiveResult(objResponse: Response<BusinessExclusiveResponse>) : AccountStatusResult? {
        val objReturnValue = AccountStatusResult()
        if (objResponse.code() == -4) {
            objReturnValue.result = AccountStatusResultStatus.UNKNOWN_ERROR
            return objReturnValue
        }
        if (200 != objResponse.code()) {
            return checkErrorResponse(objResponse.errorBody())
        }
        return null
    }

    private fun checkBuzzExclusiveResult(objResponse: Response<BuzzExclusiveResponse>) : AccountStatusResult? {
        val objReturnValue = AccountStatusResult()
        if (objResponse.code() == -4) {
            objReturnValue.result = AccountStatusResultStatus.UNKNOWN_ERROR
            return objReturnValue
        }
        if (200 != objResponse.code()) {
            return checkErrorResponse(objResponse.errorBody())
        }
        return null
    }

    /**
     * Starts from UNKNOWN_ERROR and switches to GET_MESSAGE with the server's resultCode when the
     * error body parses with a non-null code. For example, a body holding "A001" yields
     * GET_MESSAGE plus "A001", which the callers turn into a relogin. A missing body or an
     * IOException while reading keeps UNKNOWN_ERROR.
     */
    private fun checkErrorResponse(objResponse: ResponseBody?) : AccountStatusResult {
        val returnValue = AccountStatusResult()
        returnValue.result = AccountStatusResultStatus.UNKNOWN_ERROR
        if (objResponse == null) {
            return returnValue
        }
        try {
            val objConvertedResponse = Gson().fromJson(objResponse.string(), ResultCodeResponse::class.java)
            if (objConvertedResponse.resultCode != null) {
                returnValue.result = AccountStatusResultStatus.GET_MESSAGE
                returnValue.resultCode = objConvertedResponse.resultCode
            }
        } catch (e: IOException) { // 読み込みに失敗した場合のエラーを返す
            return returnValue
        }
        return returnValue
    }

    /**
     * Returns null when the body can be used; otherwise it returns the error result the caller
     * should return instead.
     */
    private fun checkResponseBody(res: AccountStatusResponse?) : AccountStatusResult? {
        val returnValue = AccountStatusResult()
        if (res == null) {
            returnValue.result = AccountStatusResultStatus.UNKNOWN_ERROR
            return returnValue
        }
        val userCode = res.userCode
        if (userCode == null || userCode.isEmpty()) {
            // ユーザコードが無い場合は規約への同意が必要
            returnValue.result = AccountStatusResultStatus.NEED_TERMS_AGREEMENT
            return returnValue
        }
        return null
    }

    /**
     * Logs in again with the active user's stored login info. It returns null on success so the
     * caller retries. On failure it marks the given result LOGIN_ERROR and returns that same
     * object.
     */
    internal fun reLogin(result: AccountStatusResult) : AccountStatusResult? {
        val execution = LoginExecution()
        loginResult = execution.loginExecute(ActiveUserInfoManager.getActiveUserLoginInfo())
        if (loginResult?.result != LoginResultStatus.SUCCESS) {
            result.result = AccountStatusResultStatus.LOGIN_ERROR
            return result
        }
        return null
    }

}
