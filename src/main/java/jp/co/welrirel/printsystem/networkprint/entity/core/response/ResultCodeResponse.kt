/*
 * Reads only result_code from a response, which is left null when absent.
 */
package jp.co.welrirel.printsystem.networkprint.entity.core.response

import com.google.gson.annotations.SerializedName

class ResultCodeResponse {
    @SerializedName("result_code")
    var resultCode: String? = null
}
