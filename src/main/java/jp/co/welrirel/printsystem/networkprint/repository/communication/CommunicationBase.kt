/*
 * Base for HttpURLConnection requests. commonHttpCommunication gets the proxy from ProxyManager
 * and checks whether the URL starts with https. It passes both, with a new CommunicationResult, to
 * the subclass's connection. A subclass opens an unconnected connection with getURLConnection,
 * reads the reply with readInputStream and closes its output with closeOutPutStream. It ends with
 * setResult, which records the status code and disconnects.
 */
package jp.co.welrirel.printsystem.networkprint.repository.communication

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.net.URLConnection
import java.nio.charset.Charset

import jp.co.welrirel.printsystem.networkprint.entity.core.response.CommunicationResult
import jp.co.welrirel.printsystem.networkprint.repository.core.CommunicationType
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.ProxyManager

/**
 * HttpURLConnection通信 基底クラス
 *
 * 派生クラスは [connection] で送受信を行い、最後に [setResult] でステータスコードを格納する。
 */
abstract class CommunicationBase {

    /**
     * HTTP通信の共通処理
     *
     * @param type HTTP種類
     * @param request 送信する文字列
     * @param strUrl リクエストURL
     * @return レスポンス情報と、ステータスコード
     */
    fun commonHttpCommunication(type: CommunicationType, request: String?, strUrl: String): CommunicationResult {
        val result = CommunicationResult()
        val proxy = ProxyManager.getProxy()
        val isHttps = strUrl.startsWith("https")
        return connection(type, request, strUrl, proxy, isHttps, result)
    }

    /**
     * 送受信の実体
     */
    protected abstract fun connection(
        type: CommunicationType, request: String?, strUrl: String,
        proxy: Proxy?, isHttps: Boolean, result: CommunicationResult
    ): CommunicationResult

    /**
     * 接続を作成する（未接続）
     *
     * @param type HTTP種類（メソッドと送信有無）
     * @param strUrl リクエストURL
     * @param proxy プロキシ設定（null の場合は直接接続）
     * @return URLConnection
     */
    @Throws(IOException::class)
    protected fun getURLConnection(type: CommunicationType, strUrl: String, proxy: Proxy?): URLConnection {
        val url = URL(strUrl)
        // The URL must use http or https; for any other scheme this cast fails with
        // ClassCastException.
        val con = (if (proxy != null) url.openConnection(proxy) else url.openConnection()) as HttpURLConnection
        con.requestMethod = type.method
        con.doInput = true
        con.doOutput = type.isPOST
        con.useCaches = false
        return con
    }

    /**
     * ステータスコードを格納して接続を閉じる
     *
     * @param result 結果の格納先
     * @param con URLConnection
     * @param isHttps HTTPS設定
     * @param errorFlag 例外発生時 true（このときステータスコードは読まない）
     */
    @Throws(IOException::class)
    protected fun setResult(result: CommunicationResult, con: URLConnection?, isHttps: Boolean, errorFlag: Boolean) {
        // A null or non-HTTP connection returns at once and nothing is disconnected.
        val http = con as? HttpURLConnection ?: return
        try {
            // A code the subclass already set (-4, -5, -6) is kept.
            if (!errorFlag && result.httpResponseCode == 0) {
                // Reading responseCode can block until the server answers and can throw
                // IOException; even then, the finally block still disconnects.
                result.httpResponseCode = http.responseCode
            }
        } finally {
            http.disconnect()
        }
    }

    /**
     * 入力ストリームを UTF-8 の文字列として読み込む
     */
    @Throws(IOException::class)
    protected fun readInputStream(inputStream: InputStream): String {
        val baos = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var length: Int
        // Reads 1024-byte chunks until read returns -1, so the whole body is held in memory. The
        // stream is not closed here.
        while (inputStream.read(buffer).also { length = it } != -1) {
            baos.write(buffer, 0, length)
        }
        // Decoding runs once over all the bytes, so a UTF-8 character split across two reads still
        // decodes correctly.
        return String(baos.toByteArray(), Charset.forName("UTF-8"))
    }

    /**
     * 出力ストリームを閉じる（例外は無視する）
     */
    protected fun closeOutPutStream(os: OutputStream?) {
        try {
            // A null stream is skipped, and an IOException on close is dropped so it cannot
            // replace an earlier error.
            os?.close()
        } catch (e: IOException) {
        }
    }
}
