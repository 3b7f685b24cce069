/*
 * Wraps the single password_period object sent for Buzz accounts, which stays null when the key is
 * missing from the JSON.
 */
package jp.co.welrirel.printsystem.networkprint.entity.core.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import jp.co.welrirel.printsystem.networkprint.entity.model.PasswordPeriod

class BuzzExclusiveResponse : Serializable {
    @SerializedName("password_period")
    var passwordPeriod: PasswordPeriod? = null

    companion object {
        private const val serialVersionUID = -1172584224129179191L
    }
}
