/*
 * Carries a store geographic search outcome: a SearchStoreGeographicTask status starting at
 * UNKNOWN_ERROR, an integer result code starting at 0, and a response that starts null.
 */
package jp.co.welrirel.printsystem.networkprint.entity.dto

import java.io.Serializable

import jp.co.welrirel.printsystem.networkprint.entity.aws.response.SearchStoreGeographicResponse
import jp.co.welrirel.printsystem.networkprint.usecase.communication.SearchStoreGeographicTask

/**
 * 企業ストア検索のレスポンスデータクラスの独自規格の構造化データ.
 *
 */
class SearchStoreGeographicResult : Serializable {

    /** 取得結果ステータス  */
    var result: SearchStoreGeographicTask.SearchStoreGeographicResult = SearchStoreGeographicTask.SearchStoreGeographicResult.UNKNOWN_ERROR

    /** リザルトコード  */
    var resultCode: Int = 0

    /**
     * 取得結果.
     * 初期値は null だが、null の設定は受け付けない.
     */
    var response: SearchStoreGeographicResponse? = null
        set(searchStoreGeographicResponse) {
            // The !! makes a null assignment throw NullPointerException, so assign only an actual
            // response, and null-check reads that may come before any assignment.
            field = searchStoreGeographicResponse!!
        }
}
