package jp.co.welrirel.printsystem.networkprint.entity.dto

import java.io.Serializable

import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.usecase.constant.AccountStatusResultStatus

/**
 * [jp.co.welrirel.printsystem.networkprint.usecase.communication.GetShareBoxInfoTask]のレスポンス情報管理データクラス.
 *
 */
class GetShareBoxInfoResult : Serializable {

    /** リザルトコード  */
    var resultCode: String = "Error"

    /** 仕分け結果ステータス  */
    var result: AccountStatusResultStatus? = null

    /** result_code が 0のみ値を所持する  */
    var response: AccountInfo = AccountInfo()
}
