/*
 * Holds a message text and two locale variants, read from the keys message, ja_jp and en_us.
 */
package jp.co.welrirel.printsystem.networkprint.entity.core.response

import java.io.Serializable

class MessageResponse : Serializable {
    var message: String? = null
    var ja_jp: String? = null
    var en_us: String? = null

    companion object {
        private const val serialVersionUID = -5579671752456352048L
    }
}
