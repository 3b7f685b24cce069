/*
 * Describes one stored file as returned by the server, with its id, size, page counts, type,
 * dates, names, print limit and thumbnail links, and FileListResponse holds a list of these.
 */
package jp.co.welrirel.printsystem.networkprint.entity.core.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import jp.co.welrirel.printsystem.networkprint.entity.model.Status
import jp.co.welrirel.printsystem.networkprint.entity.model.ThumbnailUrls
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType

class FileInfoResponse : Serializable {
    var result_code = "Error"

    var status: Status? = null

    @SerializedName("file_id")
    var fileId = 0

    @SerializedName("file_size")
    var fileSize = 0

    @SerializedName("total_pages")
    var totalPages = 0

    /**
     * The private setter stops Kotlin callers from assigning a type, so only Gson, which writes
     * the field by reflection, fills it.
     */
    @SerializedName("file_type")
    var fileType: FileType? = null
        private set

    @SerializedName("create_date")
    var createDate: String? = null

    @SerializedName("delete_date")
    var deleteDate: String? = null

    @SerializedName("preview_pages")
    var previewPages = 0

    @SerializedName("original_filename")
    var originalFilename: String = ""

    @SerializedName("register_name")
    var registerName: String = ""

    @SerializedName("printing_limit")
    var printingLimit: Int = 0

    @SerializedName("thumbnail_urls")
    var thumbnailUrls: ThumbnailUrls? = null
}
