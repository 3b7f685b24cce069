/*
 * Runs a store search by location on a background thread and hands the outcome to a callback on
 * the main thread. The caller sets the callback, and optionally a StoreMapPresenter, before
 * execute. onPreExecute raises the presenter's isSearching flag, and onPostExecute lowers it
 * before invoking the callback. doInBackground sends the first request through
 * SearchStoreGeographic and screens the HTTP-level result with checkSearchStoreGeographicResult.
 * It then parses the body with Gson and maps the server's result field to a
 * SearchStoreGeographicResult status.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication

import android.os.AsyncTask

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import jp.co.welrirel.printsystem.networkprint.entity.aws.response.SearchStoreGeographicResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.CommunicationResult
import jp.co.welrirel.printsystem.networkprint.entity.dto.SearchStoreGeographicResult as SearchStoreGeographicResultDto
import jp.co.welrirel.printsystem.networkprint.entity.request.SearchStoreGeographicRequest
import jp.co.welrirel.printsystem.networkprint.repository.aws.SearchStoreGeographic
import jp.co.welrirel.printsystem.networkprint.view.map.StoreMapPresenter

/**
 * 参照起動（位置情報）実行
 */
class SearchStoreGeographicTask : AsyncTask<SearchStoreGeographicRequest, Int, SearchStoreGeographicResultDto>() {

    /**
     * Receives the finished DTO in onPostExecute; if it is never set, the result goes nowhere.
     */
    private var callBack: ((SearchStoreGeographicResultDto) -> Unit)? = null

    fun setCallBack(callBack: (SearchStoreGeographicResultDto) -> Unit) {
        this.callBack = callBack
    }

    /**
     * Optional; when it is null, neither onPreExecute nor onPostExecute touches any isSearching
     * flag.
     */
    private var storeMapPresenter: StoreMapPresenter? = null

    override fun onPreExecute() {
        storeMapPresenter?.isSearching = true
    }

    /**
     * Only params[0] is read, so at least one request must be passed to execute; an empty array
     * throws here.
     */
    override fun doInBackground(vararg params: SearchStoreGeographicRequest): SearchStoreGeographicResultDto? {
        val searchStoreGeographicResult = SearchStoreGeographicResultDto()

        val request = params[0]
        val result = SearchStoreGeographic().getStoreList(request)

        // A non-null value means the exchange did not return 200 (a null result, code -4 or any
        // other code), and it is returned as-is with UNKNOWN_ERROR.
        val errorResult = checkSearchStoreGeographicResult(result)
        if (errorResult != null) {
            return errorResult
        }

        // The !! cannot throw here, because checkSearchStoreGeographicResult returns null only for
        // a non-null result with code 200.
        val response = getSearchStoreGeographicData(result!!.responseBody)

        // null means Gson could not parse the body, which counts as a server error; response and
        // resultCode stay unset in that case.
        if (response == null) {
            searchStoreGeographicResult.result = SearchStoreGeographicResult.SERVER_ERROR
            return searchStoreGeographicResult
        } else {
            searchStoreGeographicResult.response = response
            // The parsed response and the raw result number are both kept even when that number
            // signals failure, so the callback can inspect them.
            searchStoreGeographicResult.resultCode = response.result
        }

        // Only 0 counts as success; for example, a body with result 3 still yields SERVER_ERROR,
        // with resultCode 3.
        if (response.result == 0) {

            searchStoreGeographicResult.result = SearchStoreGeographicResult.SUCCESS
            return searchStoreGeographicResult

        } else {
            searchStoreGeographicResult.result = SearchStoreGeographicResult.SERVER_ERROR
            return searchStoreGeographicResult
        }

    }

    /**
     * Runs on the main thread after doInBackground; the flag is cleared before the callback, so
     * the callback already sees the search as finished.
     */
    override fun onPostExecute(result: SearchStoreGeographicResultDto) {
        storeMapPresenter?.isSearching = false
        callBack?.invoke(result)
    }


    /**
     * 通信結果のチェック.
     */
    private fun checkSearchStoreGeographicResult(result: CommunicationResult?): SearchStoreGeographicResultDto? {

        val searchStoreGeographicResult = SearchStoreGeographicResultDto()

        // Null and -4 both map to UNKNOWN_ERROR, the same status as the other non-200 codes below;
        // only 200 passes.
        if (result == null || result.httpResponseCode == -4) {
            searchStoreGeographicResult.result = SearchStoreGeographicResult.UNKNOWN_ERROR
            return searchStoreGeographicResult
        }

        if (result.httpResponseCode == 200) {
            // 成功
            return null
        }

        // 何らかのエラーが発生している
        searchStoreGeographicResult.result = SearchStoreGeographicResult.UNKNOWN_ERROR

        return searchStoreGeographicResult
    }

    /**
     * レスポンスデータからレスポンスクラスを取得.
     * @param response サーバレスポンスデータ
     * @return レスポンスクラス
     */
    private fun getSearchStoreGeographicData(response: String): SearchStoreGeographicResponse? {
        // Only JsonSyntaxException is caught; any other exception from fromJson propagates out of
        // doInBackground.
        val gson = Gson()
        val data: SearchStoreGeographicResponse
        try {
            data = gson.fromJson(response, SearchStoreGeographicResponse::class.java)
        } catch (e: JsonSyntaxException) {
            return null
        }
        return data
    }

    /**
     * 結果通知を行うMapPresenterの設定
     */
    fun setStoreMapPresenter(presenter: StoreMapPresenter) {
        this.storeMapPresenter = presenter
    }

    /**
     *  検索結果ステータス
     */
    enum class SearchStoreGeographicResult {
        SUCCESS,
        SERVER_ERROR,
        UNKNOWN_ERROR
    }
}
