/*
 * Password expiry data read through Gson, where remainDays defaults to Int.MAX_VALUE if the JSON
 * omits it.
 */
package jp.co.welrirel.printsystem.networkprint.entity.model

import com.google.gson.annotations.SerializedName

class PasswordPeriod {
    var limit = false

    @SerializedName("warn_to_update")
    var warnToUpdate = false

    @SerializedName("remain_days")
    var remainDays = Int.MAX_VALUE
}
