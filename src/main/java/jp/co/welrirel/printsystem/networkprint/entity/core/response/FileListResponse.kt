/*
 * Holds a result code, a total count and the FileInfoResponse entries parsed from the JSON key
 * file_list.
 */
package jp.co.welrirel.printsystem.networkprint.entity.core.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class FileListResponse : Serializable {
    var result_code = "Error"

    var total = 0

    @SerializedName("file_list")
    var fileList: ArrayList<FileInfoResponse>? = null
}
