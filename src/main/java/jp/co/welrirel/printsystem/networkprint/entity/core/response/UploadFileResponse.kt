/*
 * Carries the upload API's result code and uploaded file ID, read by Gson from result_code and
 * file_id; absent keys leave "Error" and 0.
 */
package jp.co.welrirel.printsystem.networkprint.entity.core.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * アップロードファイルAPIのレスポンス用クラス.
 *
 */
class UploadFileResponse : Serializable {

    /**
     * メッセージのユニーク値.
     */
    @SerializedName(value = "result_code")
    var resultCode: String = "Error"

    /**
     * ファイルのユニーク値.
     */
    @SerializedName(value = "file_id")
    var fileID: Int = 0

    companion object {
        /** バージョンID  */
        private const val serialVersionUID: Long = 1309344479746903458L
    }
}
