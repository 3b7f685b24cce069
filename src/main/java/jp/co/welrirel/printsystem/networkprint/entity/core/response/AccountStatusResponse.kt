/*
 * Holds the account status returned by the server as Gson-mapped fields. It derives the user
 * category by comparing the raw user_type string with ExUserType constant names.
 */
package jp.co.welrirel.printsystem.networkprint.entity.core.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import jp.co.welrirel.printsystem.networkprint.entity.constants.ExUserType
import jp.co.welrirel.printsystem.networkprint.entity.model.RegisteredCount

class AccountStatusResponse : Serializable {
    /**
     * Has no SerializedName, so Gson reads it from a JSON key spelled exactly capacity.
     */
    var capacity = 0

    @SerializedName("free_space")
    var freeSpace = 0

    @SerializedName("user_type")
    var userType: String? = null

    @SerializedName("mail_address")
    var mailAddress: String? = null

    @SerializedName("display_name")
    var displayName: String? = null

    @SerializedName("user_code")
    var userCode: String? = null

    @SerializedName("allow_user_code_login")
    var allowUserCodeLogin = false

    @SerializedName("send_notify")
    var sendNotify = false

    @SerializedName("registered_count")
    var registeredCount: RegisteredCount? = null

    /**
     * True only when userType equals the enum name exactly, so a null or differently cased value
     * gives false.
     */
    val isBusinessUser: Boolean
        get() = ExUserType.FORBIZ.name == userType

    val isBuzzUser: Boolean
        get() = ExUserType.BUZZ.name == userType

    val isBusinessOrBuzz: Boolean
        get() = isBusinessUser || isBuzzUser

    companion object {
        private const val serialVersionUID = 296879280565313433L
    }
}
