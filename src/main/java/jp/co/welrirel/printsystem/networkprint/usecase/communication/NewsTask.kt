package jp.co.welrirel.printsystem.networkprint.usecase.communication

import android.os.AsyncTask

import jp.co.welrirel.printsystem.networkprint.entity.dto.NewsResult

/**
 * ニュースタスククラス
 */
internal class NewsTask : AsyncTask<Int, Int, NewsResult>() {
    /** ニュースコールバッククラス   */
    private var callback: NewsCallback? = null

    /**
     * ニュースコールバッククラスを設定
     *
     * @param callback ニュースコールバック
     */
    fun setCallback(callback: NewsCallback) {
        this.callback = callback
    }

    /**
     * 非同期処理
     *
     * @param params 未使用
     * @return ニュース取得結果
     */
    override fun doInBackground(vararg params: Int?): NewsResult {
        return NewsExecution().news()
    }

    /**
     * 非同期処理終了時の呼び出し処理を紐づける
     *
     * @param result ニュース取得結果
     */
    override fun onPostExecute(result: NewsResult) {
        callback?.callBack(result)
    }

    /**
     * ニュースコールバッククラス
     */
    open class NewsCallback {
        /**
         * ニュース処理コールバック
         *
         * @param res ニュース取得結果
         */
        open fun callBack(res: NewsResult) {}
    }
}
