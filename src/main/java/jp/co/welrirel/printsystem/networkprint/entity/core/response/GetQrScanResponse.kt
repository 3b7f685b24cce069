/*
 * Gson fills these fields from JSON keys spelled exactly as their names.
 */
package jp.co.welrirel.printsystem.networkprint.entity.core.response

import java.io.Serializable

class GetQrScanResponse : Serializable {
    var QRtype: String? = null
    var Url: String? = null
    var ProtocolVer = 0
}
