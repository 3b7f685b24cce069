/*
 * Describes an uploaded document for postcard printing: its result code, whether it is password
 * protected, its page count and a fit-to-page flag.
 */
package jp.co.welrirel.printsystem.networkprint.entity.core.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FileInfoDocumentPostcardResponse : Serializable {
    var result_code = "Error"

    @SerializedName("password_protected")
    var passwordProtected: Boolean = false

    var page = 0

    @SerializedName("pdf_fit_to_page")
    var pdfFitToPage: Boolean = true

    companion object {
        private const val serialVersionUID = -7667269944490510406L
    }
}
