/*
 * Runs blocking GET, POST and byte-returning GET requests over URLConnection and packs the body or
 * an error code into a CommunicationResult. All three public entry points go through
 * httpCommunication. It resets the cancel flag, builds the URL from the CommunicationType and
 * hands off to the inherited commonHttpCommunication. connection overrides the base-class hook: it
 * sets headers, connects, sends, reads, and finally calls setResult on every path. The upload
 * length and file path live in the companion object, so every instance shares them.
 */
package jp.co.welrirel.printsystem.networkprint.repository.core

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.ProtocolException
import java.net.Proxy
import java.net.SocketTimeoutException
import java.net.URLConnection
import java.nio.charset.Charset

import jp.co.welrirel.printsystem.networkprint.entity.core.response.CommunicationResult
import jp.co.welrirel.printsystem.networkprint.repository.communication.CommunicationBase

/**
 * コア連携データ通信機能 基底クラス
 *
 */
class CoreCommunicationBase : CommunicationBase() {

    /**
     * キャンセル状態時 true
     */
    var isCancelled : Boolean = false
    /**
     * These fields are static and shared by all instances, and the setters synchronize on the
     * companion. contentLenght is the value sent as Content-Length for MULTIPART requests.
     */
    companion object {
        // UPLOADデータ長
        private var contentLenght = 0
        // ファイルパス
        private var filePath: String? = null

        @Synchronized
        private fun setContentLenght(contentLenght: Int) {
            CoreCommunicationBase.contentLenght = contentLenght
        }

        @Synchronized
        private fun setFilePath(filePath: String?) {
            CoreCommunicationBase.filePath = filePath
        }
    }
    /**
     * HTTP通信実体の呼び出し（GET）
     *
     * @param request パラメータ文字列
     * @return レスポンス情報と、ステータスコード
     */
    fun communicationGet(request: String): CommunicationResult {
        return httpCommunication(CommunicationType.GET, request)
    }

    /**
     * HTTP通信実体の呼び出し（POST）
     *
     * @param request パラメータ文字列
     * @return レスポンス情報と、ステータスコード
     */
    fun communicationPost(request: String): CommunicationResult {
        return httpCommunication(CommunicationType.POST, request)
    }

    /**
     * HTTP通信実体の呼び出し（GETでバイト値を返す）
     *
     * @param request パラメータ文字列
     * @return レスポンス情報と、ステータスコード
     */
    fun communicationGetByte(request: String): CommunicationResult {
        return httpCommunication(CommunicationType.GET_BYTE, request)
    }

    /**
     * HTTP通信実体
     *
     * @param type HTTP種類
     * @param request パラメータ文字列
     * @return レスポンス情報と、ステータスコード
     */
    private fun httpCommunication(type: CommunicationType, request: String): CommunicationResult {
        // The flag is cleared at the start of every request, so a cancel set before the call is
        // lost. Only a cancel set while data is being sent is seen by the check in connection.
        isCancelled = false
        val url = type.makeRequestUrl(request)

        // HTTP通信
        return commonHttpCommunication(type, request, url)
    }

    /**
     * ログイン以外のHTTP通信
     *
     * @param type HTTP種類
     * @param request パラメータ文字列
     * @param strUrl リクエストURL
     * @param proxy プロキシ設定
     * @param isHttps HTTPS設定
     * @param result 結果の格納先
     * @return レスポンスオブジェクト
     */
    override fun connection(type: CommunicationType, request: String?, strUrl : String, proxy : Proxy?, isHttps: Boolean, result : CommunicationResult): CommunicationResult {
        var con: URLConnection? = null
        // 例外発生時 true
        var isHeader = false
        var bis : InputStream? = null
        try{
            // 接続開始
            con = getURLConnection(type, strUrl, proxy)
            // Headers and timeouts must be set before connect(). URLConnection throws
            // IllegalStateException if request properties are set on an instance that is already
            // connected.
            setRequestHeader(con, type)
            con.connect()

            // 送信
            if (!sendRequestData(type, request, con)) {
                return result
            }
            //送信処理中にキャンセルされた場合は停止
            if(isCancelled){
                // The same -6 is also recorded below for ProtocolException, so the code alone does
                // not distinguish the two cases. This return still runs the finally block, so
                // setResult is applied here too.
                result.setHttpResponseCode(-6)
                return result
            }
            // 受信
            bis = BufferedInputStream(con.getInputStream())
            // レスポンス(BODY)にバイト配列を返すかどうか
            if(CommunicationType.GET_BYTE == type){
                // GET_BYTE responses are stored in the byte field and every other type in the text
                // body, so a caller must read the field that matches the type it asked for.
                result.setResponseByte(readBytes(bis))
            }else{
                result.setResponseBody(readInputStream(bis))
            }
        } catch (e: OutOfMemoryError) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. Without
            // it, a very large body would escape this method.
            isHeader = true
            result.setHttpResponseCode(-5)
        } catch (e: ProtocolException) {
            // ProtocolException and SocketTimeoutException must be caught before the general
            // Exception catch to be reached. ProtocolException is the only caught failure that
            // leaves isHeader false.
            result.setHttpResponseCode(-6)
        } catch (e: SocketTimeoutException) {
            isHeader = true
            result.setHttpResponseCode(-4)
        } catch (e: java.lang.Exception) {
            isHeader = true
        }
        finally {
            //レスポンス情報の格納と終了処理
            try{
                // Because this is in finally, setResult runs after normal completion, after the
                // early returns and after exceptions. Anything thrown by setResult or close() is
                // swallowed, so the method still returns result.
                setResult(result, con, isHttps, isHeader)
                bis?.close()
            }catch (e:java.lang.Exception){}
        }
        return result
    }

    /**
     * リクエストデータ送信処理
     *
     * @param type コネクション種類
     * @param request 送信する文字列
     * @param con URLConnection
     * @return 常に true
     */
    private fun sendRequestData(type: CommunicationType, request: String?, con: URLConnection?): Boolean {

        // Only POST-type requests write a body; every other type returns true immediately.
        if (!type.isPOST()) {
            return true
        }
        var os: OutputStream? = null
        try {
            // con!! and request!! throw NullPointerException when either is null for a POST type.
            // In connection, that exception lands in the general Exception catch.
            os = BufferedOutputStream(con!!.getOutputStream())
            val encoding = Charset.forName("UTF-8")
            os.write(request!!.toByteArray(encoding))
        } finally {
            // The stream is closed in finally even if the write throws, before connection goes on
            // to read the response.
            closeOutPutStream(os)
        }
        return true
    }

    /**
     * リクエストヘッダーの設定
     *
     * @param con URLConnection
     * @param type 設定可能は、通常のmultipartのみ
     */
    private fun setRequestHeader(con: URLConnection?, type: CommunicationType) {
        // MULTIPART takes its Content-Length from the shared companion value, which starts at 0.
        // That value must already hold the current upload's length before this runs.
        if (CommunicationType.MULTIPART == type) {
            // ファイルアップロードのとき
            con!!.setRequestProperty(
                "Content-Type",
                "multipart/form-data; charset=UTF-8; boundary=-BoUnDaRy"
            )
            con.setRequestProperty("Content-Length", contentLenght.toString())
        } else {
            // 読み込みはShift_JISまたはUTF-8
            con!!.setRequestProperty("Accept-Charset", "Shift_JIS,UTF-8;")
            // 送信は、常にUTF-8
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=\"UTF-8\"")
        }
        // URLConnection timeouts are in milliseconds, so this allows 10 seconds to connect and 20
        // seconds for a blocked read. When either expires, SocketTimeoutException is raised, and
        // connection records -4 for it.
        con.setConnectTimeout(10000)
        con.setReadTimeout(20000)
    }

    /**
     * 入力ストリームを読み込みます。
     *
     * @param inputStream 入力ストリーム
     * @return バイト配列
     */
    private fun readBytes(inputStream: InputStream): ByteArray? {
        var baos: ByteArrayOutputStream? = null
        try {
            baos = ByteArrayOutputStream()
            // Each read takes at most 1024 bytes, and the loop runs until read() returns -1. For
            // example, a 2500-byte body might arrive as 1024, 1024 and 452 bytes, appended in that
            // order.
            val buffer = ByteArray(1024)
            var length: Int
            while (inputStream.read(buffer).also { length = it } != -1) {
                baos.write(buffer, 0, length)
            }
            return baos.toByteArray()
        } finally {
            // toByteArray() has already made the returned copy, and closing a
            // ByteArrayOutputStream has no effect.
            closeOutPutStream(baos)
        }
    }
}
