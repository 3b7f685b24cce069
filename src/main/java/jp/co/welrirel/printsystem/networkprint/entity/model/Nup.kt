/*
 * Groups an N-up layout setting, border flag and page order into one Serializable value; border
 * defaults to false and the other two to null.
 */
package jp.co.welrirel.printsystem.networkprint.entity.model

import java.io.Serializable

import jp.co.welrirel.printsystem.networkprint.entity.constants.NupOrderType
import jp.co.welrirel.printsystem.networkprint.entity.constants.NupSettingType

class Nup : Serializable {
    var setting: NupSettingType? = null

    var border = false

    var order: NupOrderType? = null

    companion object {
        private const val serialVersionUID = 5930933415459366736L
    }
}
