/*
 * Maps the JSON key result_code onto resultCode, which stays Error when the key is missing.
 */
package jp.co.welrirel.printsystem.networkprint.entity.core.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FileUpdateResponse : Serializable {
    @SerializedName("result_code")
    var resultCode = "Error"

    companion object {
        private const val serialVersionUID = -4625427878199949826L
    }
}
