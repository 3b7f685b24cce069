/*
 * Fetches the file list in the background, for the active user or for the share box key held by
 * ShareBoxInfoManager, and delivers a FileListResult to the registered FileListCallback.
 * doInBackground first checks share box or account status and maps each failure to a
 * FileListResultStatus. Login-related failures also go to the separate login callback. Only a
 * status that falls through reaches fileListResult. That method requests the list, classifies the
 * reply with checkGetFileResult, and logs in again and retries on A001, within at most two
 * requests. On Z001 it builds a success result whose processing flag comes from hasProcessingFile.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication

import android.os.AsyncTask

import com.google.gson.Gson

import java.io.IOException

import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileInfoResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileListResponse
import jp.co.welrirel.printsystem.networkprint.entity.dto.FileListResult
import jp.co.welrirel.printsystem.networkprint.entity.dto.LoginResult
import jp.co.welrirel.printsystem.networkprint.repository.communication.NwpsApiConnection
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.util.FileStatus
import jp.co.welrirel.printsystem.networkprint.usecase.constant.AccountStatusResultStatus

import retrofit2.Response

/**
 * The Int values passed to execute are never read; all inputs come from ActiveUserInfoManager and
 * ShareBoxInfoManager.
 */
class FileListTask : AsyncTask<Int, Int, FileListResult>() {
    // コールバックロジック
    private var callback: FileListCallback? = null

    /**
     * Called from doInBackground, so it runs on the background thread, unlike callback, which runs
     * in onPostExecute; when null, login failures are only reported through the result status.
     */
    private var loginCallback: LoginTask.LoginCallback? = null
    /**
     * Its default callBack does nothing, so a subclass overrides only what it needs.
     */
    open class FileListCallback {
        open fun callBack(res: FileListResult) {}
    }
    enum class FileListResultStatus {
        SUCCESS, // 取得完了
        LOGIN_ERROR, // ログイン状態無効または第三者割得
        GET_MESSAGE, // 結果コードあり
        UNKNOWN_ERROR,// 取得失敗
    }

    /**
     * ファイル一覧取得処理実行メソッド
     */
    override fun doInBackground(vararg params: Int?): FileListResult {
        // Early returns fill only result and sometimes resultCode; when the status checks pass,
        // this same object is handed to fileListResult.
        var result = FileListResult()

        // A non-empty key selects the share box status check; an empty key selects the account
        // status check.
        val shareBoxKeyForRequest = ShareBoxInfoManager.getShowBoxKeyForRequest()
        if (shareBoxKeyForRequest.isNotEmpty()) {
            // 共有ボックスキーがある場合
            val  execution = ShareBoxInfoExecution()
            val  shareBoxInfo = execution.getShareBoxInfo()
            // Any status not listed here, such as a success, falls through to the file list
            // request.
            when (shareBoxInfo.result) {
                AccountStatusResultStatus.LOGIN_ERROR -> {
                    result.result = FileListResultStatus.LOGIN_ERROR
                    loginCallback?.callBack(execution.loginResult)
                    return result
                }
                AccountStatusResultStatus.SERVER_ERROR, AccountStatusResultStatus.GET_MESSAGE -> {
                    // C003の場合はアカウント情報を再取得する
                    if (shareBoxInfo.resultCode == "C003") {
                        GetAccountInfoExecution().getAccountInfo()
                    }

                    result.result = FileListResultStatus.GET_MESSAGE
                    result.resultCode = shareBoxInfo.resultCode
                    return result
                }
                // A cancelled check is reported the same way as an unknown failure.
                AccountStatusResultStatus.UNKNOWN_ERROR, AccountStatusResultStatus.CANCEL -> {
                    result.result = FileListResultStatus.UNKNOWN_ERROR
                    return result
                }
                else -> { }
            }
        } else {
            // 共有ボックスキーがない場合
            val accountStatusExecution = GetAccountInfoExecution()
            val accountInfo = accountStatusExecution.getAccountInfo()
            when (accountInfo.result) {
                AccountStatusResultStatus.LOGIN_ERROR -> {
                    // ログインエラー
                    result.result = FileListResultStatus.LOGIN_ERROR
                    loginCallback?.callBack(accountStatusExecution.loginResult)
                    return result
                }
                AccountStatusResultStatus.PW_LIMIT -> {
                    // パスワード期限切れ
                    result.result = FileListResultStatus.LOGIN_ERROR

                    // No login ran here, so the LoginResult is built locally with the account
                    // status response, current token, stored password and a fixed result code.
                    val loginResult = LoginResult()
                    loginResult.result = LoginResultStatus.PASSWORD_EXPIRE
                    loginResult.info.setAccountStatusInfo(accountInfo.response)
                    loginResult.info.token = ActiveUserInfoManager.getActiveUserToken()
                    loginResult.info.password = ActiveUserInfoManager.getActiveUserLoginInfo().password
                    loginResult.info.resultCode = "EXPIRED_PASSWORD"
                    loginCallback?.callBack(loginResult)
                    return result
                }
                AccountStatusResultStatus.CHANGE_PASSWORD -> {
                    // パスワード変更
                    result.result = FileListResultStatus.LOGIN_ERROR

                    val loginResult = LoginResult()
                    // Same as the PW_LIMIT case, except for the status and the result code.
                    loginResult.result = LoginResultStatus.NEED_RESET_PASSWORD
                    loginResult.info.setAccountStatusInfo(accountInfo.response)
                    loginResult.info.token = ActiveUserInfoManager.getActiveUserToken()
                    loginResult.info.password = ActiveUserInfoManager.getActiveUserLoginInfo().password
                    loginResult.info.resultCode = "NEED_PASSWORD_RESET"
                    loginCallback?.callBack(loginResult)
                    return result
                }
                // Unlike the share box path, C003 triggers no account refetch here.
                AccountStatusResultStatus.SERVER_ERROR, AccountStatusResultStatus.GET_MESSAGE -> {
                    // サーバーエラー
                    result.result = FileListResultStatus.GET_MESSAGE
                    result.resultCode = accountInfo.resultCode
                    return result
                }
                AccountStatusResultStatus.UNKNOWN_ERROR, AccountStatusResultStatus.CANCEL -> {
                    // 予期せぬエラーまたはキャンセル
                    result.result = FileListResultStatus.UNKNOWN_ERROR
                    return result
                }
                else -> { }
            }
        }

        // Reached only when the status check fell into an else branch.
        return fileListResult(result)
    }

    /**
     * ファイル一覧を取得する
     */
    private fun fileListResult(fileListResult: FileListResult): FileListResult {

        // A second pass happens only through continue after a successful login; if both passes get
        // A001 and both logins succeed, the loop ends and the passed-in object is returned
        // unchanged.
        for (index in 0 .. 1) { // 最大2回繰り返す
            try {
                // Token and key are read on every pass, so the retry uses whatever values are
                // current after the login.
                val token = ActiveUserInfoManager.getActiveUserToken()
                val shareBoxKeyForRequest =
                    ShareBoxInfoManager.getShowBoxKeyForRequest()
                val connection = NwpsApiConnection()

                var res: Response<FileListResponse>
                try {
                    // A failed request returns a fresh result marked UNKNOWN_ERROR, not the object
                    // passed in.
                    res = connection.fileList(
                        token, shareBoxKeyForRequest
                    )
                } catch (e: Exception) {
                    // 通信エラー
                    return FileListResult().also { it.result = FileListResultStatus.UNKNOWN_ERROR }
                }
                // ステータス判定処理結果からステータスコードを取得
                val serverResult = checkGetFileResult(res)
                // Branching is on resultCode from checkGetFileResult; it is Z001 only for HTTP 200,
                // so every non-200 response ends in the A001 or the else branch.
                when (serverResult.resultCode) {
                    "Z001" -> {
                        // ステータスコードがZ001(成功)の場合
                        val fileListInfo = res.body()
                        // A 200 with no body marks the passed-in object UNKNOWN_ERROR; otherwise
                        // fileListSuccess builds a new result.
                        return if (fileListInfo == null) {
                            fileListResult.result = FileListResultStatus.UNKNOWN_ERROR
                            return fileListResult
                        } else {
                            fileListSuccess(fileListInfo)
                        }
                    }
                    "A001" -> {
                        // ステータスコードがA001(ログインが必要)の場合

                        // ログイン処理の実行
                        val loginExecution = LoginExecution()
                        val loginInfo = ActiveUserInfoManager.getActiveUserLoginInfo()
                        val loginResult =
                            loginExecution.loginExecute(loginInfo)

                        // On failure the LoginResult goes to loginCallback from this background
                        // thread.
                        if (loginResult.result != LoginResultStatus.SUCCESS) {
                            // ログイン失敗の場合
                            fileListResult.result = FileListResultStatus.LOGIN_ERROR
                            loginCallback?.callBack(loginResult)
                            return fileListResult
                        } else {
                            // ログインしたらAPIファイル一覧取得リクエスト再実行
                            continue
                        }
                    }
                    else -> {
                        // 上記以外のステータスコードの場合
                        fileListResult.result = serverResult.result
                        // For example, a 500 whose error body has result_code "X" gives
                        // GET_MESSAGE with code X; a body with "Error", or one that cannot be
                        // read, gives UNKNOWN_ERROR with no code.
                        fileListResult.resultCode = serverResult.resultCode
                        return fileListResult
                    }
                }
            } catch (e: java.lang.Exception) {
                // 予期せぬエラー
                fileListResult.result =
                    FileListResultStatus.UNKNOWN_ERROR
            }
            // Reached only after the outer catch, because every path in the try returns or
            // continues.
            break // 予期せぬエラーの場合ループを脱出
        }
        return fileListResult
    }

    /**
     * ファイル一覧レスポンスの結果を確認する
     */
    private fun checkGetFileResult(res: Response<FileListResponse>): FileListResult {
        val result = FileListResult()
        when {
            // Treated as a failure without reading any error body.
            res.code() == -4 -> {
                result.result = FileListResultStatus.UNKNOWN_ERROR
                return result
            }
            200 != res.code() -> {
                val errorBody = res.errorBody()
                result.result = FileListResultStatus.UNKNOWN_ERROR
                if (errorBody != null) {
                    try {
                        // Only IOException from reading is caught here; a JSON parse failure
                        // propagates to fileListResult's outer catch and becomes UNKNOWN_ERROR.
                        val errorRes =
                            Gson().fromJson(
                                errorBody.string(),
                                FileListResponse::class.java
                            )
                        // Any code other than "Error" is passed on, so A001 here leads
                        // fileListResult to log in again.
                        if (errorRes.result_code != "Error") {
                            result.result = FileListResultStatus.GET_MESSAGE
                            result.resultCode = errorRes.result_code
                        }
                    } catch (t: IOException) {
                        /* 読み込みエラーは無視する */
                    }
                }
                return result
            }
            else -> {
                // On 200 only the code is set and result keeps FileListResult's default;
                // fileListResult branches on the code alone.
                result.resultCode = "Z001"
            }
        }
        return result
    }

    /**
     * ファイル一覧レスポンス成功時の処理
     */
    private fun fileListSuccess(fileListInfo: FileListResponse): FileListResult {
        val fileListResult = FileListResult()
        fileListResult.result = FileListResultStatus.SUCCESS
        fileListResult.response = fileListInfo

        // 作成中のファイルが一つでも存在するか確認する
        fileListResult.setHasProcessingFile(hasProcessingFile(fileListInfo.fileList))

        return fileListResult
    }

    /**
     * 作成中のコンテンツが存在するか確認する;
     *
     * 作成中のファイルが無い場合falseを返す
     */
    private fun hasProcessingFile(fileList: ArrayList<FileInfoResponse>?): Boolean {
        // A null or empty list means no file is processing.
        if (fileList.isNullOrEmpty()) {
            return false
        }
        for (file in fileList) {
            // Entries with a null status compare unequal and are skipped.
            if (file.status?.createStatus == FileStatus.PROCESSING) {
                return true
            }
        }
        return false
    }

    /**
     * 登録されたコールバック処理の実行
     */
    override fun onPostExecute(result: FileListResult) {
        // Without a registered callback the result is dropped silently.
        if (callback != null) {
            callback!!.callBack(result)
        }
    }

    /**
     * Must be called before the task finishes, or onPostExecute has no one to deliver to.
     */
    fun setCallback(callback: FileListCallback) {
        this.callback = callback
    }
    fun setLoginCallback(callback: LoginTask.LoginCallback) {
        this.loginCallback = callback
    }
}
