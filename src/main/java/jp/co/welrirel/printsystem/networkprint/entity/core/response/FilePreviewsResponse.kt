/*
 * Holds the result code and the preview URLs read from the JSON key preview_url into previewURLs.
 */
package jp.co.welrirel.printsystem.networkprint.entity.core.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class FilePreviewsResponse : Serializable {
    var result_code = "Error"

    @SerializedName("preview_url")
    var previewURLs: ArrayList<String>? = null

    companion object {
        private const val serialVersionUID = -3625015301963078164L
    }
}
