/*
 * Requests preview information for one file in the background and hands a FilePreviewsResult to
 * the registered GetPreviewURLCallback. doInBackground builds a request from the first FileInfo
 * and the current token, then classifies the reply with checkResult. On A001 it calls reLogin and
 * repeats the request, sending at most two requests. A null from checkResult means HTTP 200 and
 * leads to resultFilePreviews; a null from reLogin means the login succeeded. setCallback must run
 * before the task finishes, because onPostExecute dereferences the callback with !!.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication

import android.os.AsyncTask

import com.google.gson.Gson

import java.io.IOException

import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileInfoResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FilePreviewsResponse
import jp.co.welrirel.printsystem.networkprint.entity.dto.FilePreviewsResult
import jp.co.welrirel.printsystem.networkprint.entity.model.FileInfo
import jp.co.welrirel.printsystem.networkprint.entity.request.FilePreviewsRequest
import jp.co.welrirel.printsystem.networkprint.repository.communication.NwpsApiConnection
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager

import retrofit2.Response

class FilePreviewsTask : AsyncTask<FileInfo, Int, FilePreviewsResult>() {
    // コールバック
    private var callback: GetPreviewURLCallback? = null
    /**
     * Invoked from reLogin on the background thread when logging in again fails.
     */
    private var loginCallback: LoginTask.LoginCallback? = null
    open class GetPreviewURLCallback {
        open fun callBack(res: FilePreviewsResult) {}
    }

    enum class FilePreviewsResultStatus {
        SUCCESS, // 取得完了
        LOGIN_ERROR, // ログイン状態無効または第三者割得
        GET_MESSAGE, // 結果コードあり
        UNKNOWN_ERROR,// 取得失敗
    }

    /**
     * ファイルプレビュー情報取得処理実行メソッド
     * @param params ファイル情報
     */
    override fun doInBackground(vararg params: FileInfo): FilePreviewsResult {
        var result = FilePreviewsResult()
        // If both passes get A001 and both logins succeed, the loop ends and returns result with
        // its status never set.
        for (index in 0..1) { // 最大2回繰り返す
            try {
                // APIリクエストボディ作成
                val fileInfo = params[0]
                val req = FilePreviewsRequest()
                req.fileId= fileInfo.fileID
                // The token is read on every pass, so the retry sends the token current after the
                // login.
                req.token = ActiveUserInfoManager.getActiveUserToken()
                val connection = NwpsApiConnection()

                var res : Response<FilePreviewsResponse>
                // Any failure to complete the call is reported as UNKNOWN_ERROR with no result
                // code.
                try {
                    // APIリクエスト
                    res = connection.filePreviews(req)
                } catch (e: Exception) {
                    result.result = FilePreviewsResultStatus.UNKNOWN_ERROR
                    return result
                }
                // レスポンス確認
                when (val serverResult = checkResult(res)) {
                    null -> {
                        // レスポンス結果が成功の場合
                        // プレビュー用URLの取得成否のレスポンス結果取得
                        return resultFilePreviews(res.body())
                    }
                    else -> {
                        // レスポンス結果を確認してステータスコード A001(再ログイン必要)の場合
                        if (serverResult.resultCode == "A001") {
                            // ログイン実行
                            val reLoginResult = reLogin(result)
                            // Null means the login succeeded, so control goes to the next pass and
                            // the request is sent again.
                            if (reLoginResult != null) {
                                // ログインに失敗した場合
                                return reLoginResult
                            }
                        } else {
                            // A001 以外のステータスコードの場合
                            return serverResult
                        }
                    }
                }
            } catch (e: Exception) {
                // 予期せぬエラーの場合
                result.result = FilePreviewsResultStatus.UNKNOWN_ERROR
                return result
            }
        }
        return result
    }

    /**
     * 通信結果を確認する
     * @param res レスポンスデータ
     * @return 結果データ(失敗時)
     */
    private fun checkResult(res: Response<FilePreviewsResponse>): FilePreviewsResult? {
        val result = FilePreviewsResult()
        when {
            res.code() == -4 -> {
                // レスポンスコードが-4の場合
                result.result = FilePreviewsResultStatus.UNKNOWN_ERROR
                return result
            }
            // The error body is parsed as FileInfoResponse, and only its result_code is read; for
            // example, result_code "A001" yields GET_MESSAGE with A001, which triggers a login
            // again.
            200 != res.code() -> {
                // HTTPステータスコードが200以外の場合
                val errorBody = res.errorBody()
                result.result = FilePreviewsResultStatus.UNKNOWN_ERROR
                if (errorBody != null) {
                    try {
                        val errorRes = Gson().fromJson(errorBody.string(), FileInfoResponse::class.java)
                        if (errorRes.result_code != "Error") {
                            result.result = FilePreviewsResultStatus.GET_MESSAGE
                            result.resultCode = errorRes.result_code
                        }
                    } catch (t: IOException) {
                        /* 読み込みエラーは無視する */
                    }
                }
                return result
            }
        }
        // 成功の場合
        return null
    }

    /**
     * ログイン処理
     * @param result ファイルプレビュー情報取得処理の結果クラス
     */
    private fun reLogin(result: FilePreviewsResult): FilePreviewsResult? {
        val execution = LoginExecution()
        val info = ActiveUserInfoManager.getActiveUserLoginInfo()
        // LOGINを実行する
        val loginResult = execution.loginExecute(info)
        // リザルトコードがSUCCESSの場合、再度実行する
        // リザルトがSUCCESSでない場合、エラーコードを設定して返却
        if (loginResult.result != LoginResultStatus.SUCCESS) {
            // The caller's result object is marked and returned, and the LoginResult is sent to
            // loginCallback when one is set.
            result.result = FilePreviewsResultStatus.LOGIN_ERROR
            // コールバック実行
            loginCallback?.callBack(loginResult)
            return result
        }
        // 成功した場合
        return null
    }

    /**
     * ファイルプレビュー情報を返却する
     * @param res レスポンスデータ
     * @return ファイルプレビュー情報取得処理の結果クラス
     */
    private fun resultFilePreviews(res: FilePreviewsResponse?): FilePreviewsResult {
        val result = FilePreviewsResult()
        if (res == null) {
            // レスポンスがNULLの場合
            result.result = FilePreviewsResultStatus.UNKNOWN_ERROR
            return result
        }
        // レスポンスがある場合
        res.result_code = "Z001"
        result.response = res
        result.result = FilePreviewsResultStatus.SUCCESS
        return result
    }

    /**
     * 登録されたコールバック処理の実行
     * @param result ファイルプレビュー情報取得処理の結果クラス
     */
    override fun onPostExecute(result: FilePreviewsResult) {
        // Throws NullPointerException on the main thread if setCallback was never called.
        callback!!.callBack(result)
    }

    fun setCallback(callback: GetPreviewURLCallback) {
        this.callback = callback
    }
    fun setLoginCallback(callback: LoginTask.LoginCallback) {
        this.loginCallback = callback
    }
}
