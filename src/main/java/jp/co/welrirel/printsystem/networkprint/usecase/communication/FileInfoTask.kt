/*
 * Fetches information about one file from the print service on a background thread and passes the
 * combined outcome to a caller-supplied callback on the main thread. doInBackground first runs the
 * base file-info request. For document or postcard-document files it then runs a second request,
 * and that request's fields are merged into the same FileInfoResult. Each request runs up to two
 * passes: a non-200 reply whose parsed result code is "A001" triggers reLogin, and if that
 * succeeds the request repeats with a token read again from ActiveUserInfoManager. Set callback
 * and setLoginCallback before execute, because a failed re-login is reported through the login
 * callback from the worker thread.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication

import android.os.AsyncTask

import com.google.gson.Gson

import java.io.IOException
import java.net.HttpURLConnection

import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileInfoDocumentPostcardResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileInfoDocumentResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileInfoResponse
import jp.co.welrirel.printsystem.networkprint.entity.dto.FileInfoResult
import jp.co.welrirel.printsystem.networkprint.entity.dto.LoginResult
import jp.co.welrirel.printsystem.networkprint.entity.request.FileInfoRequest
import jp.co.welrirel.printsystem.networkprint.entity.request.LoginRequest
import jp.co.welrirel.printsystem.networkprint.repository.communication.NwpsApiConnection
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.util.FileStatus
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType

import retrofit2.Response

/**
 * ファイル情報取得処理
 *
 */
class FileInfoTask : AsyncTask<Int, Int, FileInfoResult>() {

    /**
     * Receives the final FileInfoResult in onPostExecute; when this is null the result is dropped.
     */
    var callback: FileInfoCallback? = null

    /**
     * Notified only when a re-login attempt fails. reLogin calls it, so it runs on the worker
     * thread, not the main thread.
     */
    private var loginCallback: LoginTask.LoginCallback? = null

    // ファイル情報取得結果
    enum class FileInfoResultStatus {
        // ファイル取得成功
        SUCCESS,
        // ファイル処理中
        PROCESSING,
        // 印刷失敗
        PRINT_FAILED,
        // 自動ログインエラー
        LOGIN_ERROR,
        // その他エラーメッセージ
        GET_MESSAGE,
        // その他エラー
        UNKNOWN_ERROR,
    }

    /**
     * Takes the file ID from the first vararg and ignores any extra values. Any status other than
     * SUCCESS, PROCESSING or PRINT_FAILED ends the task after the base request. Document details
     * are therefore fetched even for files that are still processing or have failed.
     */
    override fun doInBackground(vararg params: Int?): FileInfoResult {
        val response = FileInfoResult()
        // Default returned when no usable file ID is passed, for example execute() with no
        // arguments or execute(null).
        response.result = FileInfoResultStatus.UNKNOWN_ERROR

        if (params.isEmpty()) return response

        val fileId = params[0] ?: return response

        response.let {

            // ファイル取得
            val fileInfoRes = fileInfo(fileId)

            // LOGIN_ERROR, GET_MESSAGE and UNKNOWN_ERROR go back to the caller unchanged, with no
            // follow-up request.
            if (fileInfoRes.result != FileInfoResultStatus.SUCCESS &&
                    fileInfoRes.result != FileInfoResultStatus.PROCESSING &&
                    fileInfoRes.result != FileInfoResultStatus.PRINT_FAILED) return fileInfoRes

            // The follow-up request reuses fileInfoRes, so its status and base fields survive when
            // that call succeeds. Other file types return the base result as it is.
            if (fileInfoRes.fileInfo.fileType == FileType.DOCUMENT) {
                // ドキュメントファイルの場合はドキュメントファイル情報取得実行
                val documentRes = fileInfoDocument(fileInfoRes)
                return documentRes

            } else if (fileInfoRes.fileInfo.fileType == FileType.DOC_POSTCARD) {

                // ハガキドキュメントの場合はハガキドキュメントファイル情報取得実行
                val docPostcardRes = fileInfoDocumentPostcard(fileInfoRes)
                return docPostcardRes

            }
            return fileInfoRes
        }
    }

    /**
     * ファイル情報取得処理
     * @param fileId ファイルID
     * @return FileInfoResult ファイル情報取得結果
     */
    private fun fileInfo(fileId: Int): FileInfoResult{
        // Returned on exceptions and on a failed re-login. It is also returned when both passes
        // end in "A001" with successful re-logins, and on that path this method sets no status on
        // it.
        val res = FileInfoResult()

        // リトライ用　ログイン用処理を含むため最初と再試行用の２度処理する
        for (i in 0..1) {
            // Pass 0 uses the current token. Pass 1 runs only after reLogin succeeded, and it
            // reads the token again before sending.
            try {
                // ファイル情報の取得
                val api = NwpsApiConnection()
                val fileInfoReq = FileInfoRequest()
                fileInfoReq.token = ActiveUserInfoManager.getActiveUserToken()
                fileInfoReq.fileId = fileId

                var fileInfoResult: Response<FileInfoResponse>
                try {
                    // Any exception from the call ends the loop at once with UNKNOWN_ERROR and no
                    // retry.
                    fileInfoResult = api.fileInfo(fileInfoReq)
                } catch (e: Exception) {
                    // Retrofit通信部分のエラーハンドリング
                    res.result = FileInfoResultStatus.UNKNOWN_ERROR
                    return res
                }

                // 取得結果チェック
                val fileInfoCheckResult = checkFileInfoResult(fileInfoResult)
                // A non-null check result means a non-200 reply. Null means HTTP 200, and the body
                // is then parsed.
                if (fileInfoCheckResult != null) {
                    // 再ログインが必要な場合
                    if (fileInfoCheckResult.fileInfo.resultCode == "A001") {
                        // reLogin returns null on success, which lets the for loop start its
                        // second pass.
                        val loginResult = reLogin(res)
                        // 再ログイン失敗の場合
                        if (loginResult != null) {
                            // 親の関数に返す
                            return loginResult
                        }
                    } else {
                        // それ以外
                        return fileInfoCheckResult
                    }
                } else {
                    // 取得結果を返す
                    return resultGetFileInfo(fileInfoResult.body())
                }
            } catch (e: Exception) {
                // Catches failures outside the network call. One example is a Gson parse exception
                // from the error body: it is not an IOException, so it escapes checkFileInfoResult
                // and lands here.
                res.result = FileInfoResultStatus.UNKNOWN_ERROR
                return res
            }
        }
        return res
    }

    /**
     * ファイル情報結果取得処理
     *
     * @param res レスポンスオブジェクト
     * @return ファイル情報
     */
    private fun resultGetFileInfo(res: FileInfoResponse?): FileInfoResult {
        // Maps the parsed file status to a task status: OK becomes SUCCESS, PROCESSING stays
        // PROCESSING, and FAILED or ERROR becomes PRINT_FAILED. A null status leaves result at
        // whatever FileInfoResult sets by default.
        val result = FileInfoResult()
        // ファイル情報レスポンスのnullチェック
        if (res == null) {
            // nullの場合
            result.result = FileInfoResultStatus.UNKNOWN_ERROR
            return result
        }
        // 本来のRESULT_CODE情報は失われるが成功のパターンはどこかでnullチェックをしてもコードが煩雑になるので
        // ここで仮の値を与えておく
        res.result_code = "Z001";
        // The response, including the overwritten result_code, is copied before status is read, so
        // status reflects the server's value.
        result.fileInfo.setFileInfoResponse(res)
        val status = result.fileInfo.status
        when (status) {
            // 準備完了
            FileStatus.OK -> result.result = FileInfoResultStatus.SUCCESS
            // 処理中
            FileStatus.PROCESSING -> result.result = FileInfoResultStatus.PROCESSING
            FileStatus.FAILED, FileStatus.ERROR -> {
                // ファイルステータスがエラーの場合
                result.fileInfo.resultCode = result.fileInfo.errorCode
                result.result = FileInfoResultStatus.PRINT_FAILED
            }
            null -> {}
        }
        return result
    }

    /**
     * ファイル情報取得結果チェック処理
     * @param response Response
     * @return FileInfoResult ファイル取得結果
     */
    private fun checkFileInfoResult(response: Response<FileInfoResponse>): FileInfoResult? {
        // Returns null only for HTTP 200. Otherwise the result is UNKNOWN_ERROR, raised to
        // GET_MESSAGE with the body's result_code when the error body parses and its code is not
        // "Error". For example, a 401 body with result_code "A001" yields GET_MESSAGE with
        // resultCode "A001", and the caller then tries a re-login.
        val result = FileInfoResult()

        // Retrofit通信エラー
        if (response.code() == -4) {
            // A code of -4 skips error-body parsing and is reported as UNKNOWN_ERROR.
            result.result = FileInfoResultStatus.UNKNOWN_ERROR
            return result
        }

        // returnCodeが200以外の場合
        if (HttpURLConnection.HTTP_OK != response.code()) {
            val errorBody = response.errorBody()
            result.result = FileInfoResultStatus.UNKNOWN_ERROR
            if (errorBody == null) {
                return result
            }
            try {
                // errorBody.string() consumes the body, so it can be read only once.
                val errorResponse: FileInfoResponse = Gson().fromJson(errorBody.string(),
                        FileInfoResponse::class.java)
                // A null result_code also passes this test, which gives GET_MESSAGE with a null
                // resultCode.
                if (errorResponse.result_code != "Error"){
                    result.result = FileInfoResultStatus.GET_MESSAGE
                    result.fileInfo.let {
                        it.resultCode = errorResponse.result_code
                    }
                }
            } catch (e: IOException) {
            }
            // An IOException while reading the body leaves UNKNOWN_ERROR in place.
            return result
        }else
            return null
    }

    /**
     * ドキュメントファイル情報取得処理
     *
      * @param result ファイル取得結果
     * @return FileInfoResult ファイル情報取得結果
     */
    private fun fileInfoDocument(result: FileInfoResult): FileInfoResult {
        // Follows the same two-pass flow as fileInfo, but it updates the caller's result rather
        // than a new one. A failed check returns a fresh FileInfoResult, so base file fields are
        // not carried into those outcomes.
        for (i in 0..1) {
            try {
                val api = NwpsApiConnection()
                val fileInfoDocumentReq = FileInfoRequest()
                fileInfoDocumentReq.token = ActiveUserInfoManager.getActiveUserToken()
                // Uses the ID from the base response, not the original task parameter.
                fileInfoDocumentReq.fileId = result.fileInfo.fileID

                var fileInfoDocumentResult: Response<FileInfoDocumentResponse>
                try {
                    fileInfoDocumentResult = api.fileInfoDocument(fileInfoDocumentReq)
                } catch (e: Exception) {
                    // Retrofit通信部分のエラーハンドリング
                    result.result = FileInfoResultStatus.UNKNOWN_ERROR
                    return result
                }

                // 取得結果チェック
                val fileInfoCheckResult = checkFileInfoDocumentResult(fileInfoDocumentResult)
                if (fileInfoCheckResult != null) {
                    // 再ログインが必要な場合
                    if (fileInfoCheckResult.fileInfo.resultCode == "A001") {
                        // On a failed re-login, the caller's own result is marked LOGIN_ERROR and
                        // returned.
                        val loginResult = reLogin(result)
                        // 再ログイン失敗の場合
                        if (loginResult != null) {
                            return loginResult
                        }
                    } else {
                        // それ以外
                        return fileInfoCheckResult
                    }
                } else {
                    // 取得結果を返す
                    return resultGetFileInfo(result, fileInfoDocumentResult.body())
                }
            } catch (e: Exception) {
                result.result = FileInfoResultStatus.UNKNOWN_ERROR
                return result
            }
        }
        // Reached only if both passes hit "A001" and both re-logins succeed. result then keeps the
        // status set by the base request.
        return result
    }

    /**
     * ドキュメントファイル情報結果取得処理
     *
     * @param res レスポンスオブジェクト
     * @return ファイル情報
     */
    private fun resultGetFileInfo(result: FileInfoResult, res: FileInfoDocumentResponse?): FileInfoResult {
        // ファイル情報レスポンスのnullチェック
        if (res == null) {
            // nullの場合
            result.result = FileInfoResultStatus.UNKNOWN_ERROR
            return result
        }
        // Adds the document fields to the result and leaves its status, such as SUCCESS from the
        // base request, as it is.
        result.fileInfo.setFileInfoDocumentResponse(res)
        return result
    }

    /**
     * ドキュメントファイル情報取得結果チェック処理
     * @param response Response
     * @return FileInfoResult ファイル取得結果
     */
    private fun checkFileInfoDocumentResult(response: Response<FileInfoDocumentResponse>): FileInfoResult? {
        // Applies the same rules as checkFileInfoResult to the document response type.
        val res = FileInfoResult()
        // Retrofit通信エラー
        if (response.code() == -4) {
            res.result = FileInfoResultStatus.UNKNOWN_ERROR
            return res
        }

        // returnCodeが200以外の場合
        if (HttpURLConnection.HTTP_OK != response.code()) {
            val errorBody = response.errorBody()
            res.result = FileInfoResultStatus.UNKNOWN_ERROR
            if (errorBody == null) {
                return res
            }
            try {
                val errorResponse: FileInfoDocumentResponse = Gson().fromJson(errorBody.string(),
                        FileInfoDocumentResponse::class.java)
                if (errorResponse.result_code != "Error"){
                    res.result = FileInfoResultStatus.GET_MESSAGE
                    res.fileInfo.let {
                        it.resultCode = errorResponse.result_code
                    }
                }
            } catch (e: IOException) {
            }
            return res
        }else
            return null
    }

    /**
     * ハガキドキュメントファイル情報取得処理
     *
     * @return FileInfoResult ファイル取得結果
     */
    private fun fileInfoDocumentPostcard(result: FileInfoResult): FileInfoResult {
        // Mirrors fileInfoDocument for postcard documents, with the same retry, re-login and error
        // paths.
        for (i in 0..1) {
            try {
                // ドキュメントファイル情報取得
                val api = NwpsApiConnection()
                val fileInfoDocumentPostcardReq = FileInfoRequest()
                fileInfoDocumentPostcardReq.token = ActiveUserInfoManager.getActiveUserToken()
                fileInfoDocumentPostcardReq.fileId = result.fileInfo.fileID

                var fileInfoDocumentPostcardResult: Response<FileInfoDocumentPostcardResponse>
                try {
                    fileInfoDocumentPostcardResult = api.fileInfoDocumentPostcard(fileInfoDocumentPostcardReq)
                } catch (e: Exception) {
                    // Retrofit通信部分のエラーハンドリング
                    result.result = FileInfoResultStatus.UNKNOWN_ERROR
                    return result
                }

                // 取得結果チェック
                val fileInfoCheckResult = checkFileInfoDocumentPostcardResult(fileInfoDocumentPostcardResult)
                if (fileInfoCheckResult != null) {
                    // 再ログインが必要な場合
                    if (fileInfoCheckResult.fileInfo.resultCode == "A001") {
                        val loginResult = reLogin(result)
                        // 再ログイン失敗の場合
                        if (loginResult != null) {
                            return loginResult
                        }
                    } else {
                        // それ以外
                        return fileInfoCheckResult
                    }
                } else {
                    // 取得結果を返す
                    return resultGetFileInfo(result, fileInfoDocumentPostcardResult.body())
                }
            } catch (e: Exception) {
                result.result = FileInfoResultStatus.UNKNOWN_ERROR
                return result
            }
        }
        return result
    }

    /**
     * ハガキドキュメントファイル情報結果取得処理
     *
     * @param res レスポンスオブジェクト
     * @return ファイル情報
     */
    private fun resultGetFileInfo(result: FileInfoResult, res: FileInfoDocumentPostcardResponse?): FileInfoResult {
        // ファイル情報レスポンスのnullチェック
        if (res == null) {
            // nullの場合
            result.result = FileInfoResultStatus.UNKNOWN_ERROR
            return result
        }
        // Merges the postcard fields into the result without changing its status.
        result.fileInfo.setFileInfoDocumentPostcardResponse(res)
        return result
    }

    /**
     * ハガキドキュメントファイル情報取得結果チェック処理
     *
     * @param response Response
     * @return FileInfoResult ファイル取得結果
     */
    private fun checkFileInfoDocumentPostcardResult(response: Response<FileInfoDocumentPostcardResponse>): FileInfoResult? {
        // Applies the same rules as checkFileInfoResult to the postcard response type.
        val res = FileInfoResult()
        // Retrofit通信エラー
        if (response.code() == -4) {
            res.result = FileInfoResultStatus.UNKNOWN_ERROR
            return res
        }

        // returnCodeが200以外の場合
        if (HttpURLConnection.HTTP_OK != response.code()) {
            val errorBody = response.errorBody()
            res.result = FileInfoResultStatus.UNKNOWN_ERROR
            if (errorBody == null) {
                return res
            }
            try {
                val errorResponse: FileInfoDocumentPostcardResponse = Gson().fromJson(errorBody.string(),
                        FileInfoDocumentPostcardResponse::class.java)
                if (errorResponse.result_code != "Error"){
                    res.result = FileInfoResultStatus.GET_MESSAGE
                    res.fileInfo.let {
                        it.resultCode = errorResponse.result_code
                    }
                }
            } catch (e: IOException) {
            }
            return res
        }else
            return null
    }

    /**
     * 再ログイン処理
     * @param result ファイル情報処理結果
     * @return FileInfoResult 再ログイン失敗時（NULLの場合は再ログイン成功）
     */
    private fun reLogin(result: FileInfoResult): FileInfoResult? {
        // セッション切れのためログイン実行(１回のみ)
        val loginExecution = LoginExecution()
        // Login details are read from ActiveUserInfoManager at the time of the call.
        val loginRequest: LoginRequest = ActiveUserInfoManager.getActiveUserLoginInfo()
        val loginResult: LoginResult = loginExecution.loginExecute(loginRequest)
        // Any status other than SUCCESS counts as failure. The LoginResult goes to loginCallback,
        // while the file task itself returns LOGIN_ERROR.
        if (loginResult.result != LoginResultStatus.SUCCESS) {
            // 失敗の場合
            result.result = FileInfoResultStatus.LOGIN_ERROR
            if (loginCallback != null) {
                loginCallback?.callBack(loginResult)
            }
            return result
        }
        return null
    }

    /**
     * Runs on the main thread after doInBackground, so callback handlers may update the UI.
     */
    override fun onPostExecute(result: FileInfoResult) {
        callback?.callBack(result)
    }

    /**
     * Open class with a no-op callBack, so callers override only what they need.
     */
    open class FileInfoCallback() {
        open fun callBack(res: FileInfoResult){}
    }

    /**
     * Must be called before execute so that re-login failures inside doInBackground are reported.
     */
    fun setLoginCallback(loginCallback: LoginTask.LoginCallback?) {
        this.loginCallback = loginCallback
    }
}
