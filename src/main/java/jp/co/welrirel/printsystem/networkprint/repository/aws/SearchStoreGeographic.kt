/*
 * Finds stores around a position. It builds the AWS store search URL for POST, turns the request
 * into JSON with Gson and sends it through CvsPrintCommunication. Any exception from building the
 * URL, serializing or sending is caught and becomes null, so callers must check for null.
 */
package jp.co.welrirel.printsystem.networkprint.repository.aws

import com.google.gson.Gson

import jp.co.welrirel.printsystem.networkprint.entity.core.response.CommunicationResult
import jp.co.welrirel.printsystem.networkprint.entity.request.SearchStoreGeographicRequest
import jp.co.welrirel.printsystem.networkprint.repository.core.CommunicationType
import jp.co.welrirel.printsystem.networkprint.repository.cvsprint.CvsPrintCommunication

/**
 * 店舗検索（位置情報）
 */
class SearchStoreGeographic {
    /**
     * 指定位置の周辺店舗を検索する
     *
     * @param request 検索条件（JSONで送信する）
     * @return 通信結果。通信できなかった場合は null
     */
    fun getStoreList(request: SearchStoreGeographicRequest): CommunicationResult? {
        return try {
            val url = CommunicationType.POST.makeAwsStoreSearchRequestUrl()
            CvsPrintCommunication().httpCommunication(url, Gson().toJson(request))
        } catch (e: Exception) {
            null
        }
    }
}
