package jp.co.welrirel.printsystem.networkprint.usecase.communication

import com.google.gson.Gson

import jp.co.welrirel.printsystem.networkprint.entity.core.response.NewsResponse
import jp.co.welrirel.printsystem.networkprint.entity.dto.NewsResult
import jp.co.welrirel.printsystem.networkprint.repository.communication.NwpsApiConnection
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.NwpInformationManager

import retrofit2.Response

/**
 * お知らせ取得処理クラス
 */
internal class NewsExecution {
    /**
     * ニュース取得(アプリから呼び出し用)
     * @return ニュース取得結果
     */
    fun news(): NewsResult {
        val result = NewsResult()

        // ニュースをサーバーから取得する
        val apiConnection = NwpsApiConnection()
        val response: Response<NewsResponse> = try {
            apiConnection.news()
        } catch (e: Exception) {
            return NewsResult().apply {
                this.result = NewsResultStatus.UNKNOWN_ERROR
            }
        }

        if (!processHttpResponse(response, result)) {
            return result
        }
        val resInfoResponse = response.body() ?: return NewsResult().apply {
            this.result = NewsResultStatus.UNKNOWN_ERROR
        }

        result.result = NewsResultStatus.SUCCESS
        resInfoResponse.result_code = "Z001"
        result.response = resInfoResponse

        return result
    }

    /** 通信結果を解析する
     * @param response 通信結果
     */
    @Suppress("NAME_SHADOWING")
    private fun processHttpResponse(response: Response<NewsResponse>, result: NewsResult): Boolean {
        if (response.code() == -4) {
            result.result = NewsResultStatus.UNKNOWN_ERROR
            return false
        }
        if (200 != response.code()) {
            val body = response.errorBody()
            result.result = NewsResultStatus.UNKNOWN_ERROR
            if (body == null) {
                return false
            }
            try {
                val errorResponse = Gson().fromJson(body.string(), NewsResponse::class.java)
                if(errorResponse.result_code != "Error") {
                    result.result = NewsResultStatus.GET_MESSAGE
                    result.resultCode = errorResponse.result_code
                }
            } catch (e: Exception) {
                result.result = NewsResultStatus.UNKNOWN_ERROR
            }
            return false
        }
        return true
    }

    /** お知らせの最終更新を更新する
     * ログインの流れではこのメソッドのみが呼ばれる
     */
    fun updateLastInformation() {
        val result = news()
        if (result.result != NewsResultStatus.SUCCESS) {
            return
        }
        saveInformationData(result.response)
    }
    /**
     * ニュース情報データ保存
     *
     * @param resInfo ニュース
     */
    private fun saveInformationData(resInfo: NewsResponse?) {
        if (resInfo != null) {
            // 異常終了以外
            if (resInfo.result_code != "Z001") {
                return
            }
            if (resInfo.news == null || resInfo.news!!.isEmpty()) {
                NwpInformationManager.setInfoBadge(false)
                NwpInformationManager.setInfoDialog(false)
                return
            }
            if (resInfo.update_date == null) {
                return
            }
            if (NwpInformationManager.getLastCheckInfoDate() != resInfo.update_date) {
                //未読のお知らせ有り
                NwpInformationManager.setInfoBadge(true)
                // ダイアログの表示を行う
                NwpInformationManager.setInfoDialog(true)
            }
            NwpInformationManager.setLastCheckInfoDate(resInfo.update_date)
        }
    }

    enum class NewsResultStatus {
        SUCCESS, GET_MESSAGE, UNKNOWN_ERROR
    }
}
