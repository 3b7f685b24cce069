package jp.co.welrirel.printsystem.networkprint.entity.core.response

import java.io.Serializable

/**
 * アカウント更新(webapi v2 updateAccount)のレスポンス用クラス.
 */
class UpdateAccountResponse : Serializable {
    /** 実行結果 0:成功 */
    var result = 0

    /** 再ログイン時のリザルトコード(アプリ側で設定) */
    var resultCode: String? = null
}
