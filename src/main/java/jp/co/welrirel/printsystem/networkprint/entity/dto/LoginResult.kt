/*
 * Pairs a login status with the account information gathered for it.
 */
package jp.co.welrirel.printsystem.networkprint.entity.dto

import java.io.Serializable

import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.usecase.communication.LoginResultStatus

/**
 * result starts null and info starts as an empty AccountInfo, so a null result means no status was
 * recorded.
 */
class LoginResult: Serializable {

    /**
     * 取得結果.
     */
    var info: AccountInfo = AccountInfo()

    /** 取得結果ステータス  */
    var result: LoginResultStatus? = null

    companion object {
        /** バージョンID  */
        private const val serialVersionUID: Long = 6130624459808592797L
    }
}
