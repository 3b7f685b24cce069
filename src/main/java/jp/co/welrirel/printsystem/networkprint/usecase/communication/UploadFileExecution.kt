/*
 * Uploads one local file to the print server. Before sending, it checks for cancellation, checks
 * the My Box or share-box status, and applies the per-type count, size and free-space limits; a
 * small Samsung JPEG is re-encoded into a cache file. It then enqueues one of four upload calls
 * chosen by file type. The Retrofit callback maps the HTTP response to an UploadFileResult and
 * passes it to the UploadFileCallback, and on the way it can retry after a busy reply or log in
 * again on session expiry and re-upload. The retryCount, isCanceled and uploadFile fields are
 * shared by these steps, so both callbacks should be set before uploadFileExecution is called, and
 * onCancelled stops a run.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication

import android.os.AsyncTask

import com.google.gson.Gson

import java.io.File

import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfo
import jp.co.welrirel.printsystem.networkprint.entity.core.response.SpecResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.UploadFileResponse
import jp.co.welrirel.printsystem.networkprint.entity.dto.AccountStatusResult
import jp.co.welrirel.printsystem.networkprint.entity.dto.GetShareBoxInfoResult
import jp.co.welrirel.printsystem.networkprint.entity.dto.LoginResult
import jp.co.welrirel.printsystem.networkprint.entity.dto.UploadFileResult
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.repository.core.OperationHistory
import jp.co.welrirel.printsystem.networkprint.repository.core.UploadFile
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.DeviceInfo
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.SystemSpecInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType
import jp.co.welrirel.printsystem.networkprint.usecase.constant.AccountStatusResultStatus
import jp.co.welrirel.printsystem.networkprint.usecase.constant.UploadFileResultStatus
import jp.co.welrirel.printsystem.networkprint.usecase.image.ImageUtils
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * fragment receives progress updates and is passed to every upload call. When parent is given, its
 * cancellation counts as cancelling this upload. Both may be null.
 */
class UploadFileExecution(private val fragment: WithDialogFragment?, private val parent: AsyncTask<*, *, *>?) {
    /**
     * Counts upload calls since the last sequence start. It is incremented after each enqueue,
     * including re-uploads after busy replies and re-logins, and the X005 branch reads it to limit
     * retries.
     */
    private var retryCount = 0
    /**
     * Receives the final UploadFileResult from the asynchronous paths; when it is null, those
     * results are dropped.
     */
    private var callback: UploadFileTask.UploadFileCallback? = null
    /**
     * Receives login results when a status check or re-login fails, or when the account needs a
     * password reset or has an expired password.
     */
    private var loginCallback: LoginTask.LoginCallback? =null
    /**
     * The UploadFile behind the latest call, kept so that onCancelled can reach it; it is null
     * until the first upload starts.
     */
    private var uploadFile: UploadFile? = null
    /**
     * Set only by onCancelled and cleared at each sequence start; isCanceled() also consults the
     * parent task.
     */
    private var isCanceled = false

    /**
     * Returns only the synchronous part of the result: a status error, CANCEL, or SUCCESS meaning
     * the request was enqueued, while the server's answer comes later through callback. Any
     * exception thrown before the enqueue becomes UNKNOWN_ERROR.
     */
    fun uploadFileExecution(info: UploadFileInfo): UploadFileResult {
        return try {
            sequence(info)
        } catch (e: Exception) {
            UploadFileResult().apply {
                setResult(UploadFileResultStatus.UNKNOWN_ERROR)
            }
        }
    }

    private fun sequence(info: UploadFileInfo): UploadFileResult {
        // Resets the per-run state so a reused instance starts with a full retry allowance and no
        // cancel flag left from a previous run.
        retryCount = 0

        this.isCanceled = false
        
        // A non-null result from the checks ends the run before any upload; null means the file
        // may be uploaded.
        checkUploadable(info)?.also { return it }

        fragment?.updateProgress(10)

        // Samsung製の画像は一時ファイルへ再エンコードする
        compressionImage(info)
        // Checked again after re-encoding, so a cancel made during it stops the run before the
        // network call starts.
        if (isCanceled()) {
            return UploadFileResult().apply { result =  UploadFileResultStatus.CANCEL }
        }

        uploadFile(info)
        // SUCCESS here only means the request is under way; errors, retries and the final status
        // all arrive through callback.
        return UploadFileResult().apply { result =  UploadFileResultStatus.SUCCESS }
    }

    /**
     * Only images of at most CONVERT_FILESIZE bytes whose EXIF maker equals samsung, ignoring
     * case, are recoded. The JPEG is written to tmp.jpg under the tmpFiles cache path and
     * info.localFilePath is pointed at it, so the upload sends the copy while the earlier limit
     * check measured the original. Every run reuses the same temporary path.
     */
    private fun compressionImage(info: UploadFileInfo) {
        val sourceFile = File(info.localFilePath)

        if (info.fileType.isImage() &&
                sourceFile.length() <= CONVERT_FILESIZE &&
                "samsung".equals(ImageUtils.getExifMaker(info.localFilePath), true)) {
            val path = java.lang.String.format("%s/tmp.jpg", DeviceInfo.getApplicationCachePath("tmpFiles"))
            val tempImageFile = File(path)
            ImageUtils.recodeJpeg(File(info.localFilePath), tempImageFile)
            info.localFilePath = tempImageFile.path
        }
    }

    /**
     * Creates a new UploadFile for each attempt, so onCancelled always reaches the latest one. The
     * call is chosen in order: document, postcard document, postcard image, and the image upload
     * for every other type. This method is called again from the callbacks for busy retries and
     * after re-login.
     */
    private fun uploadFile(info: UploadFileInfo) {
        var resultStatus = UploadFileResult()
        uploadFile = UploadFile()
        
        val call =
                if (!info.fileType.isPostCard() && info.fileType.isDocument()) {
                    uploadFile!!.uploadFileDocument(info, fragment)
                } else if (info.fileType.isPostCard() && info.fileType.isDocument()) {
                    uploadFile!!.uploadFileDocumentPostcard(info, fragment)
                } else if (info.fileType.isPostCard() && info.fileType.isImage()) {
                    uploadFile!!.uploadFileImagePostcard(info, fragment)
                } else {
                    uploadFile!!.uploadFileImage(info, fragment)
                }

        call.enqueue(object : Callback<UploadFileResponse?> {
            override fun onResponse(call: Call<UploadFileResponse?>, response: Response<UploadFileResponse?>) {
                resultStatus = processHttpResponse(response)
                // processHttpResponse sets errorCode to Z001 for a 201 and to the server's
                // resultCode for parsed errors. This switch therefore separates success, session
                // expiry (A001) and busy (X005), and passes every other result on unchanged,
                // including results with no errorCode.
                when (resultStatus.errorCode) {
                    "A001" -> { // A001 の場合は再ログインを試みる
                        if (isCanceled()) {
                            // 再ログイン時にキャンセルが押されていた場合はキャンセルとする
                            resultStatus.result = UploadFileResultStatus.CANCEL
                            callback?.callBack(resultStatus)
                        } else {
                            reLogin(resCheckUpload = resultStatus, info)
                        }
                    }
                    "Z001" -> {
                        resultStatus.result = UploadFileResultStatus.SUCCESS
                        callback?.callBack(resultStatus)
                    }
                    "X005" -> {
                        // Trace: the first upload leaves retryCount at 1, so retry is 0; the
                        // helper waits 500 ms and returns null, and 1 < 2 starts a second upload
                        // (count 2). A second X005 gives retry 1 and ends with GET_MESSAGE and
                        // X005. Once re-logins push the count past 2, the helper returns null and
                        // the parsed result is reported without a retry. A non-null helper result
                        // always ends here, because also returns its receiver.
                        getServerBusyError(retryCount - 1)?.also { res ->
                            callback?.callBack(res)
                        } ?: if (retryCount < 2) {
                            // リトライする
                            uploadFile(info)
                        } else {
                            callback?.callBack(resultStatus)
                        }
                    }
                    else -> {
                        callback?.callBack(resultStatus)
                    }
                }
            }
            // Reached when no HTTP response arrives. resultStatus is still the empty result
            // created for this attempt, so only its status is set.
            override fun onFailure(call: Call<UploadFileResponse?>, t: Throwable) {
                if (call.isCanceled) {
                    resultStatus.result = UploadFileResultStatus.CANCEL
                } else {
                    resultStatus.result = UploadFileResultStatus.UNKNOWN_ERROR
                }
                callback?.callBack(resultStatus)
            }
        })
        // This runs right after enqueue, so by the time a response is handled, retryCount already
        // counts this attempt (1 after the first upload); the busy check gets the retries before it.
        retryCount++
    }

    /**
     * A 201 is tagged Z001 so that onResponse treats it as success. The negative codes carry no
     * errorCode and fall to onResponse's default branch. For any other code the error body is
     * parsed as UploadFileResponse JSON: a resultCode other than Z001 becomes GET_MESSAGE with
     * that code. A missing body, a Z001 code, or any exception while reading or parsing leaves
     * UNKNOWN_ERROR.
     */
    private fun processHttpResponse(response: Response<UploadFileResponse?>): UploadFileResult {
        val res = UploadFileResult()
        when (response.code()) {
            201 -> {
                res.result = UploadFileResultStatus.SUCCESS
                res.errorCode = "Z001"
            }
            -5 -> {
                res.result = UploadFileResultStatus.OUT_OF_MEMORY
            }
            -6 -> {
                res.result = UploadFileResultStatus.CANCEL
            }
            -4 -> {
                res.result = UploadFileResultStatus.UNKNOWN_ERROR
            }
            else -> {
                res.result = UploadFileResultStatus.UNKNOWN_ERROR
                val body = response.errorBody() ?: return res

                try {
                    val mapper = Gson()
                    val errorResponse = mapper.fromJson(body.string(), UploadFileResponse::class.java)
                    if (errorResponse.resultCode != "Z001") {
                        res.result = UploadFileResultStatus.GET_MESSAGE
                        res.errorCode = errorResponse.resultCode
                    }
                } catch (e: Exception) {
                    return res
                }
            }
        }
        return res
    }

    /**
     * サーバービジーエラー時の待機とリトライ判定
     * @param retry リトライ数
     * @return リトライする場合はnull しない場合はその結果
     */
    private fun getServerBusyError(retry: Int): UploadFileResult? {
        val res = UploadFileResult()

        if (isCanceled()) {
            res.result = UploadFileResultStatus.CANCEL
            return res
        }
        // The pause runs on whichever thread delivers the response. Cancellation is checked both
        // before and after it, so a cancel made during the wait is honoured.
        try {
            Thread.sleep(500)
        } catch (e: InterruptedException) {
            // Restores the interrupt flag on the current thread before reporting the failure.
            Thread.currentThread().interrupt()
            res.result = UploadFileResultStatus.UNKNOWN_ERROR
            return res
        }
        if (isCanceled()) {
            res.result = UploadFileResultStatus.CANCEL
            return res
        }

        // Only a retry value of exactly 1 stops here; 0 or any higher value returns null and
        // leaves the decision to the caller's retryCount test.
        return if (retry == 1) {
            // リトライせずエラーとする
            res.result = UploadFileResultStatus.GET_MESSAGE
            res.errorCode = "X005"
            res
        } else {
            // 呼び出し元でリトライする
            null
        }
    }

    /**
     * Returns null when the file may be uploaded, otherwise the result to hand back. The
     * AccountInfo used for the limits comes from the account status when the target is My Box and
     * from the share-box info otherwise. It is read before the error check but used only after the
     * check passes.
     */
    private fun checkUploadable(info: UploadFileInfo): UploadFileResult? {
        val resCheckUpload = UploadFileResult()

        if (isCanceled()) {
            resCheckUpload.result = UploadFileResultStatus.CANCEL
            return resCheckUpload
        }

        val resStatus: AccountInfo
        if (ShareBoxInfoManager.isUploadedInMybox()) {
            // マイボックスにアップロード時
            val execution = GetAccountInfoExecution()
            val resStatusResult = execution.getAccountInfo()
            resStatus = resStatusResult.response

            if (isAccountStatusError(resCheckUpload, execution.loginResult, resStatusResult)) {
                return resCheckUpload
            }

        } else {
            // マイボックス以外にアップロード時
            val execution = ShareBoxInfoExecution()
            val shareBoxInfoResult = execution.getShareBoxInfo()
            resStatus = shareBoxInfoResult.response

            if (isGetShareBoxInfoError(resCheckUpload, execution, shareBoxInfoResult)) {
                return resCheckUpload
            }
        }

        // Checked again after the status request, so a cancel made during that request stops the
        // run before the limit check.
        if (isCanceled()) {
            resCheckUpload.result = UploadFileResultStatus.CANCEL
            return resCheckUpload
        }

        val file = File(info.localFilePath)
        // A limit failure is also sent as an operation history record, holding the active user's
        // token, the failing status and the upload info, before it is returned.
        checkCountAndSize(info.fileType, SystemSpecInfoManager().systemSpec, resStatus, file)?.also { sizeError ->

            OperationHistory().apply {
                setUploadErrorRequest(ActiveUserInfoManager.getActiveUserToken(), sizeError, info)
            }.send()

            resCheckUpload.result = sizeError

            return resCheckUpload
        }

        return null
    }

    /**
     * Copies a failed share-box status into result and returns true; any other status, including
     * success, returns false. C003 is the only code mapped to BOX_NOT_FOUND. A login error also
     * passes the execution's LoginResult to loginCallback.
     */
    private fun isGetShareBoxInfoError(
            result: UploadFileResult,
            shareBoxInfoExecution: ShareBoxInfoExecution,
            shareBoxResult: GetShareBoxInfoResult): Boolean {

        when {
            shareBoxResult.result === AccountStatusResultStatus.UNKNOWN_ERROR -> {
                result.result = UploadFileResultStatus.UNKNOWN_ERROR
                result.errorCode = "Error"
                return true
            }
            shareBoxResult.result === AccountStatusResultStatus.LOGIN_ERROR -> {
                result.result = UploadFileResultStatus.LOGIN_ERROR
                if (loginCallback != null) {
                    loginCallback!!.callBack(shareBoxInfoExecution.loginResult)
                }
                return true
            }
            shareBoxResult.result === AccountStatusResultStatus.CANCEL -> {
                result.result = UploadFileResultStatus.CANCEL
                return true
            }
            shareBoxResult.result === AccountStatusResultStatus.SERVER_ERROR -> {
                result.result = UploadFileResultStatus.GET_MESSAGE
                return true
            }
            shareBoxResult.result === AccountStatusResultStatus.GET_MESSAGE -> {
                if (shareBoxResult.resultCode == "C003") {
                    result.result = UploadFileResultStatus.BOX_NOT_FOUND
                } else {
                    result.result = UploadFileResultStatus.GET_MESSAGE
                }
                result.errorCode = shareBoxResult.resultCode
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Follows the same contract as isGetShareBoxInfoError, but for the account status.
     * UNKNOWN_ERROR, CANCEL and SERVER_ERROR set the errorCode Error, while GET_MESSAGE keeps the
     * server's resultCode.
     */
    private fun isAccountStatusError(
            result: UploadFileResult,
            loginResult: LoginResult?,
            accountStatusResult: AccountStatusResult)
            : Boolean {

        when {
            accountStatusResult.result === AccountStatusResultStatus.UNKNOWN_ERROR -> {
                result.result = UploadFileResultStatus.UNKNOWN_ERROR
                result.errorCode = "Error"
                return true
            }
            accountStatusResult.result === AccountStatusResultStatus.LOGIN_ERROR -> {
                result.result = UploadFileResultStatus.LOGIN_ERROR
                if (loginCallback != null) {
                    loginCallback!!.callBack(loginResult)
                }
                return true
            }
            // For a required password change no LoginResult exists, so one is built here. Here
            // info is the new LoginResult's own property; it gets the account status, the active
            // token, the stored password and a resultCode, and then goes to loginCallback. The
            // upload itself ends as LOGIN_ERROR, and the PW_LIMIT branch below does the same for
            // an expired password.
            accountStatusResult.result === AccountStatusResultStatus.CHANGE_PASSWORD -> {
                result.result = UploadFileResultStatus.LOGIN_ERROR
                LoginResult().apply {
                    this.result = LoginResultStatus.NEED_RESET_PASSWORD
                    info.setAccountStatusInfo(accountStatusResult.response)
                    info.token = ActiveUserInfoManager.getActiveUserToken()
                    info.password = ActiveUserInfoManager.getActiveUserLoginInfo().password
                    info.resultCode = "NEED_PASSWORD_RESET"
                }.also {
                    if (loginCallback != null) {
                        loginCallback!!.callBack(it)
                    }
                }
                return true
            }
            accountStatusResult.result === AccountStatusResultStatus.PW_LIMIT -> {
                result.result = UploadFileResultStatus.LOGIN_ERROR
                LoginResult().apply {
                    this.result = LoginResultStatus.PASSWORD_EXPIRE
                    info.setAccountStatusInfo(accountStatusResult.response)
                    info.token = ActiveUserInfoManager.getActiveUserToken()
                    info.password = ActiveUserInfoManager.getActiveUserLoginInfo().password
                    info.resultCode = "EXPIRED_PASSWORD"
                }.also {
                    if(loginCallback != null) {
                        loginCallback!!.callBack(it)
                    }
                }
                return true
            }
            accountStatusResult.result === AccountStatusResultStatus.CANCEL -> {
                result.result = UploadFileResultStatus.CANCEL
                result.errorCode = "Error"
                return true
            }
            accountStatusResult.result === AccountStatusResultStatus.SERVER_ERROR -> {
                result.result = UploadFileResultStatus.GET_MESSAGE
                result.errorCode = "Error"
                return true
            }
            accountStatusResult.result === AccountStatusResultStatus.GET_MESSAGE -> {
                result.result = UploadFileResultStatus.GET_MESSAGE
                result.errorCode = accountStatusResult.resultCode
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Runs a LoginTask with the stored login info. On SUCCESS the same info is uploaded again,
     * which also increments retryCount. Otherwise resCheckUpload becomes LOGIN_ERROR, the login
     * result goes to loginCallback and the upload result to callback. A null login result counts
     * as a failure.
     */
    fun reLogin(resCheckUpload: UploadFileResult, info: UploadFileInfo) {
        val loginTask = LoginTask()
        loginTask.setCallback(object : LoginTask.LoginCallback() {
            override fun callBack(result: LoginResult?) {
                if (result?.result != LoginResultStatus.SUCCESS) {
                    resCheckUpload.result = UploadFileResultStatus.LOGIN_ERROR
                    if (loginCallback != null) {
                        loginCallback!!.callBack(result)
                    }
                    callback?.callBack(resCheckUpload)
                } else {
                    uploadFile(info)
                }
            }
        })
        loginTask.execute(ActiveUserInfoManager.getActiveUserLoginInfo())
    }

    /**
     * Postcard is tested before image, so a postcard image is limited by the postcard count and
     * size, and any type that is neither counts as a document. The checks run in the order count,
     * per-type size, then free space, and null means all of them pass. Example: when images equals
     * maxImages, an image gets TOO_MANY_FILE_IMAGE whatever its size, and a file exactly maxSize
     * bytes long passes the size test.
     */
    private fun checkCountAndSize(fileType: FileType, resSpec: SpecResponse, resStatus: AccountInfo, file: File): UploadFileResultStatus? {
        var currentNum: Int
        var maxNum: Int
        val maxSize: Int

        if (fileType.isPostCard()) {
            currentNum = resStatus.postcards
            maxNum = resSpec.maxPostcards
            maxSize = resSpec.maxPostcardDataSize.toInt()
        } else if (fileType.isImage()) {
            currentNum = resStatus.images
            maxNum = resSpec.maxImages
            maxSize = resSpec.maxImageDataSize.toInt()
        } else {
            currentNum = resStatus.documents
            maxNum = resSpec.maxDocuments
            maxSize = resSpec.maxDocumentDataSize.toInt()
        }


        if (currentNum >= maxNum) {
            return when {
                fileType.isPostCard() -> UploadFileResultStatus.TOO_MANY_FILE_POSTCARD
                fileType.isImage() -> UploadFileResultStatus.TOO_MANY_FILE_IMAGE
                else -> UploadFileResultStatus.TOO_MANY_FILE_DOCUMENT
            }
        }

        return if (maxSize < file.length()) {
            when {
                fileType.isPostCard() -> UploadFileResultStatus.SIZE_OVER_POSTCARD
                fileType.isImage() -> UploadFileResultStatus.SIZE_OVER_IMAGE
                else -> UploadFileResultStatus.SIZE_OVER_DOCUMENT
            }
        } else when {
            // Free space is compared with the file's own length, so a file exactly as large as
            // freeSpace still passes.
            resStatus.freeSpace < file.length() -> UploadFileResultStatus.DISK_FULL
            else -> null
        }
    }

    fun setLoginCallback(callback: LoginTask.LoginCallback?) {
        loginCallback = callback
    }

    fun setCallback(callback: UploadFileTask.UploadFileCallback?) {
        this.callback = callback
    }

    /**
     * Counts as cancelled when either onCancelled has set the flag or the parent task reports
     * isCancelled.
     */
    private fun isCanceled(): Boolean {
        if (!isCanceled) {
            if (this.parent != null && this.parent.isCancelled) {
                return true
            }
        } else {
            return true
        }
        return false
    }

    /**
     * Sets the flag that is polled between steps and in the callbacks, and cancels the current
     * UploadFile. Before the first upload starts there is no UploadFile, so only the flag takes
     * effect.
     */
    fun onCancelled() {
        isCanceled = true
        uploadFile?.onCancel()
    }

    companion object {
        /**
         * 2,097,152 bytes, that is 2 MiB: the largest Samsung image that compressionImage
         * re-encodes.
         */
        private const val CONVERT_FILESIZE = 2_097_152L
    }
}
