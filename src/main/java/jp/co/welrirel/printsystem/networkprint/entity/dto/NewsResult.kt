/*
 * Internal holder for a news fetch, whose result code, NewsResponse and NewsExecution status start
 * as "Error", null and UNKNOWN_ERROR.
 */
package jp.co.welrirel.printsystem.networkprint.entity.dto

import java.io.Serializable

import jp.co.welrirel.printsystem.networkprint.entity.core.response.NewsResponse
import jp.co.welrirel.printsystem.networkprint.usecase.communication.NewsExecution

/**
 * NEWS取得のデータクラスの独自規格の構造化データ.
 *
 */
internal class NewsResult : Serializable {

    /** リザルトコード  */
    var resultCode: String = "Error"

    /**
     * 取得結果.
     * 初期値は null だが、null の設定は受け付けない.
     */
    var response: NewsResponse? = null
        set(newsResponse) {
            // The !! throws NullPointerException when null is assigned, so response cannot be
            // cleared once set, yet reads must still handle its initial null.
            field = newsResponse!!
        }

    /**
     * 取得結果ステータス
     */
    var result: NewsExecution.NewsResultStatus = NewsExecution.NewsResultStatus.UNKNOWN_ERROR
}
