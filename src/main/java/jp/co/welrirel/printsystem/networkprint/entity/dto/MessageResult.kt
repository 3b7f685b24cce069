/*
 * Internal holder for a message fetch that keeps the MessageResponse and the MessageTask result
 * parameters side by side; both start null, so each must be null-checked before use.
 */
package jp.co.welrirel.printsystem.networkprint.entity.dto

import java.io.Serializable

import jp.co.welrirel.printsystem.networkprint.entity.core.response.MessageResponse
import jp.co.welrirel.printsystem.networkprint.usecase.communication.MessageTask

/**
 * メッセージ取得のデータクラスの独自規格の構造化データ.
 *
 */
internal class MessageResult : Serializable {

    /**
     * 取得結果.
     */
    var response: MessageResponse? = null

    /**
     * 結果パラメータ
     */
    var resultParam: MessageTask.MessageResultParam? = null

    companion object {
        /** バージョンID  */
        private const val serialVersionUID: Long = 4085802728318030290L
    }
}
