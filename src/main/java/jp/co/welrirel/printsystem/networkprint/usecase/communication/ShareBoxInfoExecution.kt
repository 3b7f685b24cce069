/*
 * Fetches the ShareBox information for the active user's selected box and stores it in
 * ActiveUserInfoManager, trying once more after a fresh login. getShareBoxInfo wraps sequence, so
 * any exception that escapes becomes UNKNOWN_ERROR. sequence reads the token and the selected box
 * key, then calls NwpsApiConnection.shareBox. It passes the response through checkResult, which
 * turns special codes and non-200 error bodies into a GetShareBoxInfoResult. When the error body
 * carries result code A001, reLogin runs and the loop tries again.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication

import com.google.gson.Gson

import java.io.IOException
import java.net.HttpURLConnection

import jp.co.welrirel.printsystem.networkprint.entity.core.response.ResultCodeResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.ShareBoxResponse
import jp.co.welrirel.printsystem.networkprint.entity.dto.GetShareBoxInfoResult
import jp.co.welrirel.printsystem.networkprint.entity.dto.LoginResult
import jp.co.welrirel.printsystem.networkprint.repository.communication.NwpsApiConnection
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager
import jp.co.welrirel.printsystem.networkprint.usecase.constant.AccountStatusResultStatus

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * WBで使用しているShareBox情報を取得して保存するAPI.<br></br>
 */
class ShareBoxInfoExecution {

    /**
     * Written only by reLogin, so it stays null when no re-login happened; otherwise it holds the
     * latest login outcome for callers to read afterwards.
     */
    var loginResult : LoginResult? = null

    /**
     * WBで使用しているShareBox情報を取得して保存する.<br></br>
     * @return 取得結果
     */
    fun getShareBoxInfo(): GetShareBoxInfoResult {
        try {
            return sequence()
        } catch (e: Exception) {
            val result = GetShareBoxInfoResult()
            result.result = AccountStatusResultStatus.UNKNOWN_ERROR
            return result
        }
    }

    /**
     * WBで使用しているShareBox情報を取得して保存する.<br></br>
     * @return 取得結果
     */
    private fun sequence(): GetShareBoxInfoResult {
        val result = GetShareBoxInfoResult()
        val con = NwpsApiConnection()
        // At most two attempts: the first one, and one more after a successful re-login. The token
        // is read inside the loop, so the second attempt uses the token of the new session.
        for (i in 0..1) {
            val res: Response<ShareBoxResponse>
            try {
                // An exception while reading the token or the key, or during the call, ends the
                // sequence with UNKNOWN_ERROR instead of trying again.
                val token = ActiveUserInfoManager.getActiveUserToken()
                res = con.shareBox(token, ShareBoxInfoManager.getShowBoxInfo().key)
            } catch (e: Exception) {
                result.result = AccountStatusResultStatus.UNKNOWN_ERROR
                return result
            }

            val errorResult = checkResult(res)
            if (errorResult != null) {
                // Only A001 leads to re-login; any other error, including GET_MESSAGE with a
                // different code, is returned at once.
                if (errorResult.resultCode == "A001") {
                    val loginErrorResult = reLogin(result)
                    if (loginErrorResult != null) {
                        return loginErrorResult
                    }
                    continue
                } else {
                    return errorResult
                }
            }
            // A 200 with an empty body is treated as UNKNOWN_ERROR, and nothing is stored.
            val response = res.body()
            if (response == null) {
                result.result = AccountStatusResultStatus.UNKNOWN_ERROR
                return result
            }
            // The DTO is filled before it is passed to ActiveUserInfoManager, so ShareBox info is
            // stored only on this success path.
            result.response.setShareBoxInfo(response)
            result.result = AccountStatusResultStatus.SUCCESS
            result.resultCode = "Z001"
            ActiveUserInfoManager.setShareBoxInfo(result.response)
            break
        }
        return result
    }

    /**
     * 通信結果のチェック.<br></br>
     * @param response サーバレスポンスデータ
     * @return 取得処理結果
     */
    private fun checkResult(response: Response<ShareBoxResponse>): GetShareBoxInfoResult? {
        val result = GetShareBoxInfoResult()
        // -4 and -6 are checked before the HTTP_OK test so that they do not fall into the
        // error-body branch; -4 maps to UNKNOWN_ERROR and -6 to CANCEL.
        if (response.code() == -4) {
            result.result = AccountStatusResultStatus.UNKNOWN_ERROR
            return result
        } else if (response.code() == -6) {
            result.result = AccountStatusResultStatus.CANCEL
            return result
        }

        // Any other non-200 code is decoded from the error body; a 200 yields null, which sequence
        // reads as success.
        return if (HttpURLConnection.HTTP_OK != response.code()) {
            checkErrorResponse(response.errorBody())
        } else null
        // 正常

    }

    /**
     * エラー時のレスポンス情報より、リザルトコードを取得する。
     * @param errorBody errorBody
     * @return 取得処理結果
     */
    private fun checkErrorResponse(errorBody: ResponseBody?): GetShareBoxInfoResult {
        // Starts as UNKNOWN_ERROR and becomes GET_MESSAGE only when the body parses and carries a
        // resultCode. For example, a resultCode of A001 gives GET_MESSAGE with resultCode A001,
        // which sequence then answers with a re-login.
        val result = GetShareBoxInfoResult()
        result.result = AccountStatusResultStatus.UNKNOWN_ERROR
        if (errorBody == null) {
            return result
        }

        try {
            // Only IOException from reading the body is caught here; a JsonSyntaxException from
            // Gson reaches the catch in getShareBoxInfo and becomes UNKNOWN_ERROR there.
            val response = Gson().fromJson(errorBody.string(), ResultCodeResponse::class.java)
            if (response.resultCode != null) {
                result.result = AccountStatusResultStatus.GET_MESSAGE
                result.resultCode = response.resultCode!!
            }
        } catch (e: IOException) {

        }

        return result
    }

    /**
     * ログイン実行.<br></br>
     * @param result 最終結果。ログインに失敗した場合は描き込みを行う。
     * @return ログインに失敗した場合の結果。処理を継続してよい場合にはnullを返す。
     */
    internal fun reLogin(result: GetShareBoxInfoResult): GetShareBoxInfoResult? {

        // Logs in again with the active user's stored login info. Any outcome other than SUCCESS,
        // a null loginResult included, writes LOGIN_ERROR into the caller's result and returns it.
        val loginExecution = LoginExecution()
        val requestInfo = ActiveUserInfoManager.getActiveUserLoginInfo()
        // ログイン
        this.loginResult = loginExecution.loginExecute(requestInfo)
        // 成功判定
        if (loginResult?.result != LoginResultStatus.SUCCESS) {
            result.result = AccountStatusResultStatus.LOGIN_ERROR
            return result
        }

        return null
    }
}
