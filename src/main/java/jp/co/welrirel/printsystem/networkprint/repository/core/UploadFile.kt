/*
 * Builds multipart upload requests for images and documents, each in a normal and a postcard form,
 * and returns the Retrofit call without executing it. Each public upload method stores the
 * progress fragment and creates a fresh ApiService. It wraps the local file in a
 * ProgressRequestBody whose callbacks come back to this object. The resulting call is kept in
 * upload so that onCancel can reach it. Both fragment and upload are per-instance state, so
 * starting another upload on the same instance replaces both.
 */
package jp.co.welrirel.printsystem.networkprint.repository.core

import java.io.File

import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfo
import jp.co.welrirel.printsystem.networkprint.entity.constants.NupSettingType
import jp.co.welrirel.printsystem.networkprint.entity.core.response.UploadFileResponse
import jp.co.welrirel.printsystem.networkprint.repository.communication.ApiService
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * This instance is the UploadCallbacks target of every ProgressRequestBody it creates, so progress
 * from any upload built here goes to whichever fragment was set most recently.
 */
class UploadFile : ProgressRequestBody.UploadCallbacks {
    /**
     * call object of the current upload.
     */
    var upload: Call<UploadFileResponse>? = null

    /**
     * UI that shows the upload progress.
     */
    var fragment: WithDialogFragment? = null


    /**
     * image upload process<br></br>
     * @param fileInfo : upload file info<br></br>
     * @param fragment : Fragment<br></br>
     * @return : image upload result<br></br>
     */
    fun uploadFileImage(
        fileInfo: UploadFileInfo,
        fragment: WithDialogFragment?
    ): Call<UploadFileResponse> {
        // The fragment is kept on the instance because progress arrives later through
        // onProgressUpdate and onFinish, not through the return value.
        this.fragment = fragment
        return uploadFileImage(fileInfo, false)
    }

    /**
     * image upload process for postcard mode<br></br>
     * @param fileInfo : upload file info<br></br>
     * @return : image upload result<br></br>
     */
    fun uploadFileImagePostcard(
        fileInfo: UploadFileInfo,
        fragment: WithDialogFragment?
    ): Call<UploadFileResponse> {
        this.fragment = fragment
        return uploadFileImage(fileInfo, true)
    }

    /**
     * upload the image to the server<br></br>
     * @param fileInfo : upload file info<br></br>
     * @param isPostcard : is postcard mode<br></br>
     * @return upload file call object<br></br>
     */
    private fun uploadFileImage(
        fileInfo: UploadFileInfo,
        isPostcard: Boolean
    ): Call<UploadFileResponse> {
        // A new Retrofit instance is built for every upload and reads the server URL at that
        // moment, so a changed server setting applies from the next upload on.
        val service = apiService()
        val file = createFileBody(fileInfo)
        val name = MultipartBody.Part.createFormData("register_name", fileInfo.name)
        val shareBoxKey = createShareBoxKeyBody()
        // Both branches send the same token, file, name, share box key and expire values; only the
        // service method differs.
        if (!isPostcard) {
            val token = ActiveUserInfoManager.getActiveUserToken()
            upload = service.uploadImage(
                token,
                file,
                name,
                shareBoxKey,
                fileInfo.expire
            )
        } else {
            val token = ActiveUserInfoManager.getActiveUserToken()
            upload = service.uploadImagePostcard(
                token,
                file,
                name,
                shareBoxKey,
                fileInfo.expire
            )
        }
        // upload was assigned in whichever branch ran, so the non-null assertion holds here.
        return upload!!
    }

    /**
     * upload process for document<br></br>
     * @param fileInfo : upload file info<br></br>
     * @param fragment : Fragment<br></br>
     * @return : upload result<br></br>
     */
    fun uploadFileDocument(
        fileInfo: UploadFileInfo,
        fragment: WithDialogFragment?
    ): Call<UploadFileResponse> {
        val service = apiService()
        this.fragment = fragment
        val file = createFileBody(fileInfo)
        val name = MultipartBody.Part.createFormData("register_name", fileInfo.name)
        val shareBoxKey = createShareBoxKeyBody()
        // Enum constant names are sent as the form values, here and for the N-up, order and
        // pamphlet parts.
        val paperSize = MultipartBody.Part.createFormData("paper_size", fileInfo.paperSize.name)
        val fromPage = fileInfo.startPage
        // An endPage of -1 is passed as null instead of a page number; any other value, such as 5,
        // is passed unchanged.
        val toPage =
            if ((fileInfo.endPage == -1)) null else fileInfo.endPage
        val nupSetting = MultipartBody.Part.createFormData(
            "nup_setting",
            fileInfo.nupSetting.name
        )
        // Border and order stay null unless the setting is TWO_UP, so for every other N-up setting
        // these two arguments are null.
        var nupBorder: Boolean? = null
        var order: MultipartBody.Part? = null
        if (fileInfo.nupSetting === NupSettingType.TWO_UP) {
            nupBorder = fileInfo.isNupBorder
            order = MultipartBody.Part.createFormData(
                "nup_order", fileInfo.nupOrder.name
            )
        }
        val pamphletSettings = MultipartBody.Part.createFormData(
            "pamphlet_setting",
            fileInfo.pamphletOpenType.name
        )
        // A null or empty password yields a null part.
        val password = createPasswordKeyBody(fileInfo.password)
        val token = ActiveUserInfoManager.getActiveUserToken()
        upload = service.uploadDocument(
            token,
            file,
            name,
            shareBoxKey,
            fileInfo.expire,
            paperSize,
            fromPage,
            toPage,
            nupSetting,
            nupBorder,
            order,
            pamphletSettings,
            fileInfo.fitToPage,
            password,
            fileInfo.printType
        )
        return upload!!
    }

    /**
     * upload process for document<br></br>
     * @param fileInfo : upload file info<br></br>
     * @param fragment : Fragment<br></br>
     * @return : upload file result<br></br>
     */
    fun uploadFileDocumentPostcard(
        fileInfo: UploadFileInfo,
        fragment: WithDialogFragment?
    ): Call<UploadFileResponse> {
        val service = apiService()
        this.fragment = fragment
        val file = createFileBody(fileInfo)
        val name = MultipartBody.Part.createFormData("register_name", fileInfo.name)
        val shareBoxKey = createShareBoxKeyBody()
        val password = createPasswordKeyBody(fileInfo.password)
        val token = ActiveUserInfoManager.getActiveUserToken()
        // Besides the common parts, the postcard document upload sends only the start page,
        // fit-to-page and password. Paper size, end page, N-up and pamphlet settings are not
        // passed.
        upload = service.uploadDocumentPostcard(
            token,
            file,
            name,
            shareBoxKey,
            fileInfo.expire,
            fileInfo.startPage,
            fileInfo.fitToPage,
            password
        )
        return upload!!
    }

    private fun apiService(): ApiService {
        return Retrofit.Builder()
            .baseUrl(ApplicationSettingsManager.getServerUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    private fun createFileBody(fileInfo: UploadFileInfo): MultipartBody.Part {
        val file = File(fileInfo.localFilePath)
        val type: RequestBody
        when (FileType.getFileTypeFromFileName(fileInfo.originalName)) {
            FileType.PDF -> type = ProgressRequestBody(
                file, "application/pdf",
                this
            )

            FileType.DOC, FileType.DOCX -> type = ProgressRequestBody(
                file, "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                this
            )

            FileType.XLS, FileType.XLSX -> type = ProgressRequestBody(
                file, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                this
            )

            FileType.PPT, FileType.PPTX -> type = ProgressRequestBody(
                file, "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                this
            )

            else -> type = ProgressRequestBody(file, "image/*", this)
        }
        // The part is named "file" and carries originalName as its filename, so the server sees
        // the original name rather than the local path.
        return MultipartBody.Part.createFormData("file", fileInfo.originalName, type)
    }

    private fun createShareBoxKeyBody(): MultipartBody.Part? {
        var mpKey: MultipartBody.Part? = null
        val key = ShareBoxInfoManager.getShowBoxInfo().key
        // When the shown box key is "MyBox", no share_box_key part is sent and null is returned.
        // Any other key is sent as is.
        if (key != "MyBox") {
            mpKey = MultipartBody.Part.createFormData("share_box_key", key)
        }
        return mpKey
    }

    private fun createPasswordKeyBody(password: String?): MultipartBody.Part? {
        var mpKey: MultipartBody.Part? = null
        if (!password.isNullOrEmpty()) {
            mpKey = MultipartBody.Part.createFormData("password", password)
        }
        return mpKey
    }

    /**
     * cancelling upload request<br></br>
     */
    fun onCancel() {
        // Only the most recently built call is cancelled. If no upload has been built yet, nothing
        // happens.
        if (upload != null) {
            upload!!.cancel()
        }
    }

    /**
     * progress update handling<br></br>
     * @param percentage : upload progress<br></br>
     */
    override fun onProgressUpdate(percentage: Int) {
        // Percentages of 10 or less are dropped, so the fragment first moves at a value above 10.
        // For example, 10 is ignored and 11 is shown.
        if (percentage > 10) {
            fragment?.updateProgress(percentage)
        }
    }

    override fun onError() {
        // Not used
    }

    override fun onFinish() {
        // Completion always sets the fragment to 100, whatever percentage was reported last.
        fragment?.updateProgress(100)
    }
}
