/*
 * Serializable share box entry with a key and a name, both empty strings by default.
 */
package jp.co.welrirel.printsystem.networkprint.entity.model

import java.io.Serializable

/** 共有ボックス情報を保持する Data Class です。 */
class ShareBoxInfo : Serializable {
    /** 共有ボックスキー */
    var key = ""

    /** 共有ボックス名 */
    var name = ""

    companion object {
        private const val serialVersionUID = -124805822529455517L
    }
}
