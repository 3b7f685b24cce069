package jp.co.welrirel.printsystem.networkprint.entity.dto

import java.io.Serializable

import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.usecase.constant.AccountStatusResultStatus

/**
 * ネットワークプリントのアカウント情報取得のデータクラスの独自規格の構造化データ.
 *
 */
class AccountStatusResult : Serializable {

    /**
     * 取得結果ステータス.
     */
    var result: AccountStatusResultStatus? = null

    /**
     * 取得結果.
     */
    var response: AccountInfo = AccountInfo()

    /** リザルトコード  */
    var resultCode: String? = null
}
