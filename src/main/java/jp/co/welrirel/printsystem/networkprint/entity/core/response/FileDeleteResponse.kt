/*
 * Holds the delete call's result code, read by Gson from the JSON key result_code.
 */
package jp.co.welrirel.printsystem.networkprint.entity.core.response

import java.io.Serializable

class FileDeleteResponse : Serializable {
    var result_code = "Z001"

    companion object {
        private const val serialVersionUID = -6564051345620793440L
    }
}
