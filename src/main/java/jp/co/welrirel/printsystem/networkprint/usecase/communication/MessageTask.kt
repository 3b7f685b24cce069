/*
 * Fetches a message for the app version given as the first task parameter on a background thread.
 * It picks the Japanese or English text by device language and hands the result to the callback
 * when the task completes. Every failure path returns a MessageResult with UNKNOWN_ERROR instead
 * of throwing.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication

import android.os.AsyncTask

import jp.co.welrirel.printsystem.networkprint.entity.dto.MessageResult
import jp.co.welrirel.printsystem.networkprint.repository.communication.NwpsApiConnection
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.DeviceInfo

/**
 * アプリメンテナンス中処理クラス
 */
internal class MessageTask : AsyncTask<String, Int, MessageResult>() {
    /** アプリメンテナンス中コールバッククラス */
    private var callback: MessageCallback? = null
    /**
     * アプリメンテナンス中コールバッククラスを設定
     *
     * @param callback アプリメンテナンス中コールバック
     */
    fun setCallback(callback: MessageCallback) {
        // The callback is optional; if none is set, onPostExecute drops the result.
        this.callback = callback
    }
    /**
     *非同期処理
     *
     * @param params アプリバージョン
     * @return アプリメンテナンス中結果
     */
    override fun doInBackground(vararg params: String): MessageResult {
        val info = MessageResult()
        return try {
            // サーバーとのコネクションを獲得する。
            val apiConnection = NwpsApiConnection()
            val response = try {
                // An empty params array and a failed request both land in the inner catch and
                // return UNKNOWN_ERROR.
                apiConnection.message(params[0])
            } catch (e: Exception) {
                info.resultParam = MessageResultParam.UNKNOWN_ERROR
                return info
            }

            // 正常応答以外は失敗と判断する。
            if (response.code() != 200) {
                // Only 200 counts as success.
                info.resultParam = MessageResultParam.UNKNOWN_ERROR
            } else {
                // 端末の言語に合わせたメッセージを設定する。
                info.response = response.body()
                // message is overwritten with ja_jp on a Japanese device and with en_us otherwise.
                // A null body leaves response null but still reports SUCCESS.
                if (DeviceInfo.isJapanese()) {
                    info.response?.message = info.response?.ja_jp
                } else {
                    info.response?.message = info.response?.en_us
                }
                info.resultParam = MessageResultParam.SUCCESS
            }
            info
        } catch (e: Exception) {
            // 例外発生の場合は失敗と判断する。
            info.resultParam = MessageResultParam.UNKNOWN_ERROR
            info
        }
    }
    /**
     * 非同期処理終了時の呼び出し処理
     *
     * @param result アプリメンテナンス中結果
     */
    override fun onPostExecute(result: MessageResult) {
        callback?.callBack(result)
    }
    /**
     * アプリメンテナンス中結果定義
     */
    enum class MessageResultParam {
        /** 成功 */
        SUCCESS,
        /** 未知のエラー */
        UNKNOWN_ERROR
    }
    /**
     * アプリメンテナンス中コールバッククラス
     */
    open class MessageCallback {
        /**
         * アプリメンテナンス中処理コールバック
         *
         * @param res アプリメンテナンス中結果
         */
        open fun callBack(res: MessageResult) {}
    }
}
