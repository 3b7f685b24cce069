/*
 * Describes an uploaded document's print options as parsed by Gson, including paper size, page
 * range, n-up layout, active sheet and pamphlet settings.
 */
package jp.co.welrirel.printsystem.networkprint.entity.core.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import jp.co.welrirel.printsystem.networkprint.entity.constants.PamphletOpenSettingType
import jp.co.welrirel.printsystem.networkprint.entity.model.Nup
import jp.co.welrirel.printsystem.networkprint.repository.util.PaperSize

class FileInfoDocumentResponse : Serializable {
    var result_code = "Error"

    @SerializedName("password_protected")
    var passwordProtected: Boolean = false

    @SerializedName("paper_size")
    var paperSize: PaperSize? = null

    /**
     * Both startPage and endPage keep -1 when their keys are missing from the JSON, which a caller
     * can test for.
     */
    @SerializedName("start_page")
    var startPage = -1

    @SerializedName("end_page")
    var endPage = -1

    var nup: Nup? = null

    @SerializedName("excel_active_sheet")
    var excelActiveSheet = false

    @SerializedName("pamphlet_setting")
    var pamphletSetting = PamphletOpenSettingType.NONE;

    /**
     * Unlike the false defaults above, this one starts true, so a missing key means fit to page.
     */
    @SerializedName("pdf_fit_to_page")
    var pdfFitToPage: Boolean = true

    companion object {
        private const val serialVersionUID = 7839568484487451198L
    }
}
