/*
 * Carries the settings and counters the server sends for business accounts, such as shared boxes,
 * scan page limits and password rules, as Gson-mapped fields.
 */
package jp.co.welrirel.printsystem.networkprint.entity.core.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

import jp.co.welrirel.printsystem.networkprint.entity.model.PasswordPeriod
import jp.co.welrirel.printsystem.networkprint.entity.model.ShareBoxInfo

class BusinessExclusiveResponse : Serializable {
    @SerializedName("share_box_list")
    var shareBoxList: ArrayList<ShareBoxInfo>? = null

    /**
     * Paired with scannedPages below, and both stay 0 when their JSON keys are absent, since Gson
     * keeps the initializer values of a class with a no-argument constructor.
     */
    @SerializedName("max_scan_pages")
    var maxScanPages = 0

    @SerializedName("scanned_pages")
    var scannedPages = 0

    @SerializedName("account_setting_disable")
    var accountSettingDisable: Boolean = false

    @SerializedName("password_period")
    var passwordPeriod: PasswordPeriod? = null

    @SerializedName("print_prohibit")
    var printProhibit: Boolean = false
    @SerializedName("need_first_time_change_password")
    var needFirstTimeChangePassword: Boolean = false

    companion object {
        private const val serialVersionUID = 119802814508485790L
    }
}
