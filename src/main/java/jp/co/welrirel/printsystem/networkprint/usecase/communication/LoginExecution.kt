/*
 * Runs a login as a fixed chain: a system-spec check, credential validation and the login request,
 * storage of the returned token and login time, an account-status request, and finally saving the
 * account and refreshing the news timestamp. Each step reports through a LoginResult whose status
 * is checked before the next step, and the first non-SUCCESS status is returned as it is. The save
 * step depends on the isSaveLoginInfo field, which the two-argument entry point sets before
 * running the same chain.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication

import com.google.gson.Gson

import java.io.IOException
import java.util.Calendar

import jp.co.welrirel.printsystem.networkprint.entity.core.response.LoginResponse
import jp.co.welrirel.printsystem.networkprint.entity.dto.LoginResult
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.entity.request.LoginRequest
import jp.co.welrirel.printsystem.networkprint.repository.communication.NwpsApiConnection
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.RegisteredUserInfoManager
import jp.co.welrirel.printsystem.networkprint.usecase.ValidateParameters
import jp.co.welrirel.printsystem.networkprint.usecase.constant.AccountStatusResultStatus

import retrofit2.Response

/**
 * ログイン処理クラス
 */
internal class LoginExecution {
    /** アカウント情報保存要否 */
    private var isSaveLoginInfo: Boolean = true

    /**
     * ログイン情報実行関数(アプリから呼び出し用)<br>
     * [loginExecute] 呼び出しに対して渡すパラメータが1つの場合はこちらを呼び出す
     *
     * @param request ログインリクエストデータ
     * @return ログイン結果
     */
    fun loginExecute(request: LoginRequest): LoginResult {
        // Any exception thrown anywhere in the chain, including from the spec, account-status or
        // news helpers, becomes a fresh result with UNKNOWN_ERROR.
        return try {
            sequence(request)
        } catch (e: Exception) {
            LoginResult().apply {
                result = LoginResultStatus.UNKNOWN_ERROR
            }
        }
    }

    /**
     * ログイン情報実行関数(アプリから呼び出し用)<br>
     * [loginExecute] 呼び出しに対して渡すパラメータが2つの場合はこちらを呼び出す
     *
     * @param request ログインリクエストデータ
     * @param isSaveLoginInfo アカウント情報保存可否<br>
     * true：アカウント情報を保存する、false：アカウント情報を保存しない
     * @return ログイン結果
     */
    fun loginExecute(request: LoginRequest, isSaveLoginInfo : Boolean): LoginResult {
        // The flag stays on the instance, so a later one-argument call on the same object reuses
        // this value instead of going back to true.
        this.isSaveLoginInfo = isSaveLoginInfo
        return loginExecute(request)
    }

    /** ログインシーケンス */
    private fun sequence(request: LoginRequest): LoginResult {
        // The spec check runs before any credentials are sent; if it fails, no login request is
        // made.
        val specResult = spec()
        if (specResult.result != LoginResultStatus.SUCCESS) {
            return specResult
        }
        var result = login(request)
        if (result.result != LoginResultStatus.SUCCESS) {
            return result
        }
        val loginInfo = result.info
        if (loginInfo != null) {
            // The token and login date are stored before the account-status request, and they stay
            // stored even if that request or a later step fails.
            ActiveUserInfoManager.updateActiveUserToken(loginInfo.token)
            ActiveUserInfoManager.updateLastLoginDate(Calendar.getInstance())
            // accountStatus fills in and returns the same result object, so the token and password
            // set by login stay next to the account fields.
            result = accountStatus(result)
            if (result.result != LoginResultStatus.SUCCESS) {
                return result
            }
            val accountInfo = result.info
            if (accountInfo != null) {
                processLoginSuccess(request, accountInfo)
            }
        }
        return result
    }

    /** システムスペック確認   */
    private fun spec(): LoginResult {
        // Only the literal Z001 maps to SUCCESS and the literal Error to UNKNOWN_ERROR; any other
        // returned string becomes the result code with GET_MESSAGE.
        val specResult = SpecExecution().updateSystemSpec()
        val result = LoginResult()
        when (specResult) {
            "Z001" -> result.result = LoginResultStatus.SUCCESS
            "Error" -> result.result = LoginResultStatus.UNKNOWN_ERROR
            else -> {
                result.result = LoginResultStatus.GET_MESSAGE
                result.info.resultCode = specResult
            }
        }
        return result
    }

    /** ログイン通信
     * @param request ログインリクエストデータ
     * @return ログイン結果
     */
    private fun login(request: LoginRequest): LoginResult {
        val result = LoginResult()
        // validate writes its failure status into result, so that object can be returned directly.
        if (!validate(request, result)) {
            return result
        }
        val apiConnection = NwpsApiConnection()
        // A thrown network exception returns early with UNKNOWN_ERROR and skips the status
        // handling below.
        val response: Response<LoginResponse> = try {
            apiConnection.login(request)
        } catch (e: Exception) {
            return LoginResult().apply {
                this.result = LoginResultStatus.UNKNOWN_ERROR
            }
        }
        // Any status other than 201 stops here, with the status and code set by
        // processHttpResponse.
        if (!processHttpResponse(response, result)) {
            return result
        }
        // A 201 with no body is treated as UNKNOWN_ERROR.
        val resLoginResponse = response.body() ?: return LoginResult().apply {
            this.result = LoginResultStatus.UNKNOWN_ERROR
        }

        result.result = LoginResultStatus.SUCCESS
        resLoginResponse.result_code = "Z001"
        result.info.token = resLoginResponse.token
        // The password comes from the request, not the response; the response supplies only the
        // token.
        result.info.password = request.password

        return result
    }

    /** アカウント情報取得通信
     * @param result ログイン結果
     */
    @Suppress("NAME_SHADOWING")
    private fun accountStatus(result: LoginResult): LoginResult {
        // Maps each account-status outcome onto a login status; for example, PW_LIMIT becomes
        // PASSWORD_EXPIRE with the account fields filled and the fixed code EXPIRED_PASSWORD.
        val accountStatusResult = GetAccountInfoExecution().getAccountInfo()
        when (accountStatusResult.result) {
            AccountStatusResultStatus.SUCCESS -> {
                result.result = LoginResultStatus.SUCCESS
                result.info.setAccountStatusInfo(accountStatusResult.response)
            }
            AccountStatusResultStatus.NEED_TERMS_AGREEMENT -> {
                result.result = LoginResultStatus.NEED_TERMS_AGREEMENT
            }
            AccountStatusResultStatus.GET_MESSAGE -> {
                result.result = LoginResultStatus.GET_MESSAGE
                // If the account call gives no code, the literal Error is used instead.
                result.info.resultCode = accountStatusResult.resultCode ?: "Error"
            }
            AccountStatusResultStatus.PW_LIMIT -> {
                result.result = LoginResultStatus.PASSWORD_EXPIRE
                result.info.setAccountStatusInfo(accountStatusResult.response)
                //XXX パスワード有効期限切れのために決め打ち
                result.info.resultCode = "EXPIRED_PASSWORD"
            }
            AccountStatusResultStatus.CHANGE_PASSWORD -> {
                result.result = LoginResultStatus.NEED_RESET_PASSWORD
                result.info.setAccountStatusInfo(accountStatusResult.response)
                //XXX パスワード更新が必要のために決め打ち
                result.info.resultCode = "NEED_PASSWORD_RESET"
            }
            AccountStatusResultStatus.LOGIN_ERROR -> {
                // LOGIN_ERROR and NEED_TERMS_AGREEMENT set only the status and copy no account
                // fields.
                result.result = LoginResultStatus.RE_LOGIN
            }
            else -> {
                result.result = LoginResultStatus.UNKNOWN_ERROR
            }
        }
        return result
    }

    /** バリデーションチェック
     * @param request ログインリクエストデータ
     * @param result ログイン結果
     */
    private fun validate(request: LoginRequest?, result: LoginResult): Boolean {
        // A null request is reported as UNKNOWN_ERROR rather than as a validation error.
        if (request == null) {
            result.result = LoginResultStatus.UNKNOWN_ERROR
            return false
        }
        // A true return from a check counts as a failure. The mail address is checked first, so a
        // request with both fields bad reports VALIDATE_ERROR_MAILADDRESS.
        if (ValidateParameters.checkMailAddress(request.mail_address)) {
            result.result = LoginResultStatus.VALIDATE_ERROR_MAILADDRESS
            return false
        }
        if (ValidateParameters.checkPassword(request.password)) {
            result.result = LoginResultStatus.VALIDATE_ERROR_PASSWORD
            return false
        }
        return true
    }

    /** 通信結果を解析する
     * @param response 通信結果
     */
    @Suppress("NAME_SHADOWING")
    private fun processHttpResponse(response: Response<LoginResponse>, result: LoginResult): Boolean {
        // A code of -4 is reported as UNKNOWN_ERROR rather than GET_MESSAGE.
        if (response.code() == -4) {
            result.result = LoginResultStatus.UNKNOWN_ERROR
            return false
        }
        // Only 201 counts as success, so any other code, including 200, is read as an error
        // response. GET_MESSAGE is the default status and is kept when there is no error body.
        if (201 != response.code()) {
            val body = response.errorBody()
            result.result = LoginResultStatus.GET_MESSAGE
            if (body == null) {
                return false
            }
            try {
                // The error body is parsed with the LoginResponse shape. A code of A003 becomes
                // RE_LOGIN, any code other than the literal Error is copied into the result, and
                // Error leaves the code unset. Gson syntax errors are runtime exceptions that are
                // not caught here, so they reach loginExecute and become UNKNOWN_ERROR.
                val errorResponse = Gson().fromJson(body.string(), LoginResponse::class.java)
                if(errorResponse.result_code != "Error") {
                    if(errorResponse.result_code == "A003"){
                        result.result = LoginResultStatus.RE_LOGIN
                    }
                    result.info.resultCode = errorResponse.result_code
                }
            } catch (e: IOException) {
                // Only a failure while reading the body lands here, and GET_MESSAGE is kept.
                result.result = LoginResultStatus.GET_MESSAGE
            }
            return false
        }
        return true
    }

    /** ログイン完了処理
     * @param request ログインリクエストデータ
     * @param accountInfo ログインレスポンスデータ
     */
    private fun processLoginSuccess(request: LoginRequest, accountInfo: AccountInfo) {
        // Saving happens before the news update, so if the update throws, the account stays saved
        // while the caller gets UNKNOWN_ERROR.
        saveLoginData(request, accountInfo)
        // お知らせの最終更新を更新する
        NewsExecution().updateLastInformation()
    }

    /** ログイン情報を保存する
     * @param request ログインリクエストデータ
     * @param accountInfo ログインレスポンスデータ
     */
    private fun saveLoginData(request: LoginRequest, accountInfo: AccountInfo) {
        // The password is always set on the account object, but the object is stored in the active
        // and registered user managers only when isSaveLoginInfo is true.
        accountInfo.password = request.password
        if (isSaveLoginInfo) {
            ActiveUserInfoManager.setActiveUserInfo(accountInfo)
            RegisteredUserInfoManager.addUser(accountInfo)
        }
    }
}
