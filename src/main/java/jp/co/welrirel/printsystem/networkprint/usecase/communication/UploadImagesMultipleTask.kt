/*
 * Uploads a batch of local files in the background as one job, but only when the batch holds at
 * least one image and no documents; otherwise it returns a NOT_SUPPORTED-type status without
 * uploading anything. Files are uploaded one at a time through a single UploadFileExecution. The
 * success count is published before each file, and the batch stops at the first missing file,
 * unnamed file or failed upload. After an upload starts successfully, the thread polls the
 * volatile lock until the per-file callback clears it or the task is cancelled. The outcome
 * reaches the registered callback from onPostExecute or onCancelled.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication

import android.os.AsyncTask
import android.os.Handler
import java.io.File
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfo
import jp.co.welrirel.printsystem.networkprint.entity.dto.UploadFileResult
import jp.co.welrirel.printsystem.networkprint.entity.dto.UploadImagesMultipleResult
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType
import jp.co.welrirel.printsystem.networkprint.repository.util.PaperSize
import jp.co.welrirel.printsystem.networkprint.usecase.constant.UploadFileResultStatus
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment

class UploadImagesMultipleTask constructor(private val fragment: WithDialogFragment?) :
        AsyncTask<List<UploadFileInfo>, Int, UploadImagesMultipleResult>() {

    private var uploadFileNum: Int = 0
    private var result: UploadImagesMultipleResult? = null
    private var uploadFileExecution: UploadFileExecution? = null
    private var isPostcard = false
    /**
     * Set to true before each file and cleared by the upload callback; Volatile makes that write
     * visible to the polling loop in uploadExecute.
     */
    @Volatile
    var lock = true

    private var loginCallback: LoginTask.LoginCallback? = null

    fun setLoginCallback(callback: LoginTask.LoginCallback) {
        this.loginCallback = callback
    }

    fun setPostcard(postcard: Boolean) {
        isPostcard = postcard
    }

    override fun doInBackground(vararg uploadFileInfo: List<UploadFileInfo>): UploadImagesMultipleResult? {
        result = UploadImagesMultipleResult()
        // With no argument list, the result comes back with no status set here.
        if (uploadFileInfo.isEmpty()) {
            return result
        }
        // Only the first list passed to execute is used.
        val uploadList = uploadFileInfo[0]
        if (uploadList.isEmpty()) {
            result?.result = UploadFileResultStatus.NOT_SUPPORTED
            return result
        }
        uploadFileNum = uploadList.size
        var countImage = 0
        var countDocument = 0
        for (uploadFile in uploadList) {
            if (uploadFile.fileType.isDocument()) {
                countDocument++
            } else if (uploadFile.fileType.isImage()) {
                countImage++
            }
        }
        // Files that are neither document nor image are ignored. For example, 2 images and 1
        // document give CONTAIN_DOCUMENT, and 0 images with 2 documents give
        // NOT_SUPPORTED_DOCUMENT.
        if (countImage == 0 && countDocument == 0) {
            result?.result = UploadFileResultStatus.NOT_SUPPORTED
            return result
        } else if (countImage == 0) {
            result?.result = UploadFileResultStatus.NOT_SUPPORTED_DOCUMENT
            return result
        } else if (countDocument > 0 && countImage > 0) {
            result?.result = UploadFileResultStatus.CONTAIN_DOCUMENT
            return result
        }
        // 画像のみ対応
        uploadExecute(uploadList)
        return result
    }

    private fun uploadExecute(uploadList: List<UploadFileInfo>) {
        var uploadFileResult: UploadFileResult? = null
        result?.successCount = 0
        // Kept in a field so onCancelled can cancel the upload in progress.
        uploadFileExecution = UploadFileExecution(fragment, this)
        uploadFileExecution!!.setLoginCallback(this.loginCallback)
        for (i in uploadList.indices) {
            val uploadFileInfo = uploadList[i]
            // Re-armed for every file so the wait below waits for this file's callback, not an
            // earlier release.
            lock = true
            // Publishes the successes so far; onProgressUpdate adds one, so before the third file
            // it shows 3 of the total.
            publishProgress(result!!.successCount)
            if (isExitFile(uploadFileInfo)) {
                if (uploadFileInfo.name == null) {
                    if (uploadFileInfo.originalName != null) {
                        uploadFileInfo.name = uploadFileInfo.originalName
                    } else {
                        result?.result = UploadFileResultStatus.UNKNOWN_ERROR
                        return
                    }
                }
                // Names longer than 30 characters keep only their first 30; a 45-character name
                // keeps characters 0 to 29.
                if (uploadFileInfo.name!!.length > 30) {
                    uploadFileInfo.name = uploadFileInfo.name!!.substring(0, 30)
                }
                // Postcard mode changes paper size and type on the caller's UploadFileInfo objects
                // themselves.
                if (isPostcard) {
                    uploadFileInfo.paperSize = PaperSize.POST_CARD
                    uploadFileInfo.fileType = FileType.PHOTO_POSTCARD
                }
                uploadFileExecution!!.setCallback(object : UploadFileTask.UploadFileCallback() {
                    // Replaces the immediate result with the final one, then releases the wait
                    // loop.
                    override fun callBack(uploadFileResultElement: UploadFileResult) {
                        uploadFileResult = uploadFileResultElement
                        lock = false
                    }
                })
                uploadFileResult = uploadFileExecution!!.uploadFileExecution(uploadFileInfo)
                // The wait happens only when the upload started with SUCCESS. While waiting, it
                // polls every 200 ms, and cancellation turns the result into CANCEL, which ends
                // the batch.
                if (uploadFileResult!!.result === UploadFileResultStatus.SUCCESS) {
                    // コールバックでロックが解除されるまで待機
                    while (lock) {
                        if (isCancelled) {
                            uploadFileResult!!.result = UploadFileResultStatus.CANCEL
                            break
                        }
                        Thread.sleep(200)
                    }
                }
                if (uploadFileResult!!.result === UploadFileResultStatus.SUCCESS) {
                    result?.countUp()
                } else {
                    // The first failure copies its status and error code and skips the remaining
                    // files; successCount keeps the number already uploaded.
                    result?.result = uploadFileResult!!.result
                    result?.errorCode = uploadFileResult!!.errorCode
                    return
                }
            } else {
                result?.result = UploadFileResultStatus.NOT_EXIT_FILE
                return
            }
        }
        // Reached only after every file has succeeded.
        result?.result = UploadFileResultStatus.SUCCESS
    }

    fun isExitFile(uploadFileInfo: UploadFileInfo): Boolean {
        val localFile = File(uploadFileInfo.localFilePath)
        return localFile.exists()
    }

    protected override fun onProgressUpdate(vararg values: Int?) {
        if (values[0] == null) return
        // Runs only while the fragment is attached; the bar resets to 0 for each file.
        if (fragment != null && fragment.isAdded) {
            val succeeded = values[0]!!
            fragment.updateProgress(0)
            fragment.updateMessage(String.format(fragment.getString(R.string.progress_file_count),
                    succeeded + 1,
                    uploadFileNum,
                    fragment.getString(R.string.progress_sending_data)))
        }
    }

    override fun onPostExecute(result: UploadImagesMultipleResult) {
        callback?.callBack(result)
    }

    protected override fun onCancelled() {
        // Cancels the upload in progress and closes the dialog. CANCEL is set only if no status
        // was recorded yet, and the callback gets the result either way.
        uploadFileExecution?.let {
            it.onCancelled()
        }
        fragment?.closeProgressDialog2()
        if (result == null) {
            result = UploadImagesMultipleResult()
        }
        if (result!!.result == null) {
            result?.result = UploadFileResultStatus.CANCEL
            delayCloseProgressDialog2()
        }
        callback?.callBack(result)
    }

    private fun delayCloseProgressDialog2() {
        // Closes the dialog once more after 500 ms.
        Handler().postDelayed({
            fragment?.closeProgressDialog2()
        }, 500)
    }

    /**
     * The default callBack does nothing; callers override it.
     */
    open class UploadImagesMultipleCallback {
        open fun callBack(res: UploadImagesMultipleResult?) {
        }
    }

    private var callback: UploadImagesMultipleCallback? = null

    fun setCallback(callback: UploadImagesMultipleCallback?) {
        this.callback = callback
    }
}
