package jp.co.welrirel.printsystem.networkprint.entity.core.response

import java.io.Serializable

/**
 * メッセージ取得(webapi v2 getMessage)のレスポンス用クラス.
 * The message comes in the language the request asked for.
 */
class GetMessageResponse : Serializable {
    var message: String? = null
}
