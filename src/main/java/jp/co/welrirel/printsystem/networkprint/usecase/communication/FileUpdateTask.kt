/*
 * Runs a file-info update on a background thread as an AsyncTask and hands one FileUpdateResult to
 * callback on the main thread. doInBackground reads the bits in the request's changeStatus to
 * decide whether to send a name change, a document update (postcard or not), or both in that
 * order. processHttpResponse turns each HTTP response into a result. An "A001" code leads to a
 * relogin with the active user's stored login info and one more pass, while a failed relogin is
 * reported through the login callback.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication

import android.os.AsyncTask

import com.google.gson.Gson

import jp.co.welrirel.printsystem.networkprint.entity.core.response.UploadFileResponse
import jp.co.welrirel.printsystem.networkprint.entity.dto.FileUpdateResult
import jp.co.welrirel.printsystem.networkprint.entity.request.UpdateFileInfoRequest
import jp.co.welrirel.printsystem.networkprint.repository.core.FileUpdate
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.usecase.file.edit.InputCheck

import okhttp3.ResponseBody

import retrofit2.Response

internal class FileUpdateTask : AsyncTask<UpdateFileInfoRequest, Int, FileUpdateResult>() {

    /**
     * Used only when a relogin after "A001" fails, and dereferenced with !! there, so it must be
     * set through setLoginCallback before that path can run.
     */
    private var loginCallback: LoginTask.LoginCallback? = null
    /**
     * Must be non-null by the time the task finishes, since onPostExecute dereferences it with !!.
     */
    var callback: UpdateFileInfoCallback? = null

    /**
     * Sends only the name change. Any exception becomes UNKNOWN_ERROR with no error code, which
     * makes doInBackground stop without retrying.
     */
    private fun processChangeFileName(request: UpdateFileInfoRequest) : FileUpdateResult {
        val fileUpdate = FileUpdate()
        val objResponse : Response<ResponseBody>
        try {
            objResponse = fileUpdate.fileUpdate(request)
        } catch (e:Exception) {
            val objResult = FileUpdateResult()
            objResult.result = FileUpdateResultStatus.UNKNOWN_ERROR
            return objResult
        }
        return processHttpResponse(objResponse)
    }

    /**
     * Uses the postcard endpoint when request.isPostcard is set. Exceptions map to UNKNOWN_ERROR
     * as in processChangeFileName.
     */
    private fun processChangeAny(request: UpdateFileInfoRequest) : FileUpdateResult {
        val fileUpdate = FileUpdate()
        val objResponse : Response<ResponseBody>
        try {
            objResponse = if (request.isPostcard) {
                // ハガキの場合
                fileUpdate.fileUpdateDocumentPostcard(request)
            } else {
                fileUpdate.fileUpdateDocument(request)
            }
        } catch (e:Exception) {
            val objResult = FileUpdateResult()
            objResult.result = FileUpdateResultStatus.UNKNOWN_ERROR
            return objResult
        }
        return processHttpResponse(objResponse)

    }

    /**
     * Status 200 gives SUCCESS with code "Z001". Any other status starts as UNKNOWN_ERROR and
     * becomes GET_MESSAGE with the server's resultCode when the error body parses to a code other
     * than "Z001". For example, a 401 whose body holds "A001" yields GET_MESSAGE plus "A001". A
     * missing or unparsable body leaves UNKNOWN_ERROR.
     */
    private fun processHttpResponse(objResponse: Response<ResponseBody>) : FileUpdateResult {
        val objResult = FileUpdateResult()
        if (objResponse.code() != 200) {
            // bodyではなくerrorBodyが取得される
            objResult.result = FileUpdateResultStatus.UNKNOWN_ERROR
            val objErrorResponse = objResponse.errorBody() ?: return objResult
            try {
                val objConvertedResponse = Gson().fromJson(objErrorResponse.string(), UploadFileResponse::class.java) ?: return objResult
                if (objConvertedResponse.resultCode != "Z001") {
                    objResult.result = FileUpdateResultStatus.GET_MESSAGE
                    objResult.errorCode = objConvertedResponse.resultCode
                }
            } catch (e: Exception) { // 読み込みに失敗した場合のエラーを返す
                return objResult
            }
        } else {
            objResult.result = FileUpdateResultStatus.SUCCESS
            objResult.errorCode = "Z001"
        }
        return objResult
    }

    override fun doInBackground(vararg params: UpdateFileInfoRequest?): FileUpdateResult {
        val constant = InputCheck()
        var objFinallyResult = FileUpdateResult()
        val MAX_RETRY = 2 // リトライの最大数
        // The second pass happens only after "A001" and a successful relogin, and it repeats the
        // whole sequence, name change included. If it gets "A001" again and the relogin succeeds,
        // the loop ends and returns GET_MESSAGE with "A001".
        for (cnt in 0 until MAX_RETRY) {
            // 再実行ループ
            val objRequest = params[0] ?: run {
                objFinallyResult.result = FileUpdateResultStatus.UNKNOWN_ERROR
                return objFinallyResult
            }
            // For a non-image file with FILE_NAME_CHANGED plus another bit set, the name is
            // updated first. If that succeeds, the document update runs and its result replaces
            // the name result. With only that bit set, or for an image, the name result is kept.
            objFinallyResult = if ((objRequest.changeStatus and constant.FILE_NAME_CHANGED) == constant.FILE_NAME_CHANGED) {
                // ファイル名が変更されている場合のみ
                val result = processChangeFileName(objRequest)
                if ((result.result) == FileUpdateResultStatus.SUCCESS) {
                    // ファイル名更新に成功した場合のみ、
                    // 画像ファイルではないかつ、ファイル名以外の変更がなされている場合は、
                    // 登録処理を行う
                    if (!objRequest.isImge && (objRequest.changeStatus and constant.FILE_NAME_CHANGED.inv()) != constant.NO_CHANGED) {
                        processChangeAny(objRequest)
                    } else {
                        result
                    }
                } else {
                    result
                }
            } else {
                // ファイル名が変更されていない場合
                processChangeAny(objRequest)
            }
            // errorCode別処理
            when (objFinallyResult.errorCode) {
                "Z001" -> {
                    // 成功コードの場合は成功とする
                    objFinallyResult.result = FileUpdateResultStatus.SUCCESS
                    break
                }
                "A001" -> {
                    // 認証エラーの場合は再ログイン処理に進む
                    val loginExecution = LoginExecution()
                    // アクティブユーザのログイン情報で再ログイン
                    val objReLoginResult = loginExecution.loginExecute(ActiveUserInfoManager.getActiveUserLoginInfo())
                    // This calls loginCallback on the background thread, before onPostExecute
                    // reports the LOGIN_ERROR file result.
                    if (objReLoginResult.result != LoginResultStatus.SUCCESS) {
                        objFinallyResult.result = FileUpdateResultStatus.LOGIN_ERROR
                        loginCallback!!.callBack(objReLoginResult)
                        break
                    }
                }
                else -> break
            }
        }
        return objFinallyResult
    }

    override fun onPostExecute(result: FileUpdateResult) {
        callback!!.callBack(result)
    }

    fun setLoginCallback(objCallback: LoginTask.LoginCallback?) {
        loginCallback = objCallback
    }

    /**
     * The default does nothing; callers subclass it and override callBack.
     */
    open class UpdateFileInfoCallback {
        open fun callBack(res: FileUpdateResult?) {

        }
    }

    /**
     * ファイル更新処理の結果ステータスを表す列挙型です。
     */
    enum class FileUpdateResultStatus {
        SUCCESS,
        INVALID_PAGE_RANGE_A3,
        INVALID_PAGE_RANGE_B4B5A4,
        LOGIN_ERROR,
        GET_MESSAGE,
        UNKNOWN_ERROR // 原因不明のエラー
    }

}
