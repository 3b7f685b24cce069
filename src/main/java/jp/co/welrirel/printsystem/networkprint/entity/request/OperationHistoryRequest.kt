/*
 * Describes one operation history entry with a result, codes, a caption and a Detail. A new entry
 * starts as FAILURE with empty strings and an empty Detail until the caller fills them.
 */
package jp.co.welrirel.printsystem.networkprint.entity.request

import java.io.Serializable

/**
 * 操作履歴リクエスト
 */
class OperationHistoryRequest : Serializable {
    /**
     * 実行結果
     */
    var result: Result = Result.FAILURE
    /**
     * 機能区分
     */
    var function_code: String = ""
    /**
     * 処理区分
     */
    var process_code: String = ""
    /**
     * 処理説明
     */
    var caption: String = ""
    /**
     * 詳細情報
     */
    var detail: Detail = Detail()

    companion object {
        private const val serialVersionUID = 4108357207568189757L
    }

    /**
     * The three outcomes an entry can report; FAILURE is the default.
     */
    enum class Result {
        SUCCESS,
        FAILURE,
        ERROR
    }
}
