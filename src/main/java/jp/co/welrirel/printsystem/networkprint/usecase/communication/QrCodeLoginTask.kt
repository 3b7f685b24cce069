/*
 * Handles a login started by a scanned QR code. The scanned text is parsed as JSON and checked for
 * type, protocol version and a URL under the configured server, and then the active user's mail
 * address and password are posted to that URL. The HTTP status of that post decides the outcome,
 * and a 401 triggers a fresh login to tell an expired session apart from a rejected QR code.
 * setResult must be called before execute, and setCallback must be given a non-null callback,
 * because onPostExecute dereferences it with !!.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication

import android.os.AsyncTask

import com.google.gson.Gson
import com.google.zxing.integration.android.IntentResult

import java.net.URI
import java.net.URISyntaxException
import java.net.URLEncoder

import jp.co.welrirel.printsystem.networkprint.entity.core.response.CommunicationResult
import jp.co.welrirel.printsystem.networkprint.entity.core.response.GetQrScanResponse
import jp.co.welrirel.printsystem.networkprint.entity.dto.QrCodeLoginResult
import jp.co.welrirel.printsystem.networkprint.repository.cvsprint.CvsPrintCommunication
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager

/**
 * QRログインタスク
 */
internal class QrCodeLoginTask: AsyncTask<Int, Int, QrCodeLoginResult>() {

    /** QRタイプ */
    private val QR_TYPE = "NWP_QR_CODE"

    /** 接続先URL */
    private var url = ""

    /** QR結果 */
    private var result: IntentResult? = null

    /** QRログインコールバックインスタンス */
    private var callback: QrCodeLoginCallback?=null
    /** ログイン処理コールバック */
    private var loginCallback: LoginTask.LoginCallback?=null

    /** QRコード読み取り結果を設定する */
    fun setResult(result: IntentResult) {
        // Without this call the contents are null, Gson returns no object, the field access
        // throws, and validate reports QRTYPE_ERROR.
        this.result = result
    }

    /**
     * QRログインタスク
     *
     * @param params Unused
     * @return QRログイン結果
     */
    override fun doInBackground(vararg params: Int?): QrCodeLoginResult {
        val result = QrCodeLoginResult()
        // QRコード関連パラメータチェック 成功可否
        val validateResult = validate()
        // Validation failures return before any request is sent, so credentials go only to a URL
        // that passed isServerUrl.
        if(validateResult != QrCodeLoginResultStatus.SUCCESS){
            result.result = validateResult
            return result
        }
        //QRコードURLへ通信を行う
        val communicationResult = sendAccountData()
        // A null communication result, which comes from any exception in sendAccountData, or any
        // status not listed below ends as UNKNOWN_ERROR.
        when {
            // 503 maps to GET_MESSAGE with errorCode -1.
            communicationResult != null && 503 == communicationResult.httpResponseCode -> {
                result.result = QrCodeLoginResultStatus.GET_MESSAGE
                result.errorCode = -1
            }
            communicationResult != null && 401 == communicationResult.httpResponseCode -> {
                //セッションが切れていないかチェック
                val loginExecution = LoginExecution()
                // The stored login info is sent again to check whether the 401 came from an
                // expired session.
                val resLogin = loginExecution.loginExecute(ActiveUserInfoManager.getActiveUserLoginInfo())
                //再ログインに成功した場合はQRログインエラー
                if (resLogin.result == LoginResultStatus.SUCCESS) {
                    // A successful re-login means the session was valid, so the 401 is put down to
                    // the QR code.
                    result.result = QrCodeLoginResultStatus.QR_LOGIN_ERROR
                }else{
                    //再ログインに失敗した場合はログインエラーとしアプリ再ログインさせる
                    result.result = QrCodeLoginResultStatus.LOGIN_ERROR
                    // loginCallback gets the failed login result here, on the background thread,
                    // before the QR callback runs in onPostExecute.
                    loginCallback?.callBack(resLogin)
                }
                return result
            }
            // 200 returns the result without setting a status, so the default status of
            // QrCodeLoginResult stands.
            communicationResult != null && 200 == communicationResult.httpResponseCode -> return result
            else -> result.result = QrCodeLoginResultStatus.UNKNOWN_ERROR
        }
        return result
    }

    /**
     * QRコード関連チェック
     */
    private fun validate() : QrCodeLoginResultStatus{
        //Gsonの生成
        val gson = Gson()
        try {
            //Json解析
            val response = gson.fromJson(result?.contents,
                    GetQrScanResponse::class.java)
            //接続可能URL(インスタンスキャッシュからURLを取得)
            val connectUrl = ApplicationSettingsManager.getServerUrl()
            // url is stored before the checks so that sendAccountData posts to it. Null contents
            // or malformed JSON throw and are reported as QRTYPE_ERROR by the catch.
            url = response.Url.toString()

            // The checks run in order: a wrong type gives QRTYPE_ERROR, while protocol version 0
            // or a URL outside the server gives READ_QRCODE_ERROR.
            when {
                //QRタイプが一致しない場合
                QR_TYPE != response.QRtype -> return QrCodeLoginResultStatus.QRTYPE_ERROR
                //QRバージョンチェック
                response.ProtocolVer == 0 -> return QrCodeLoginResultStatus.READ_QRCODE_ERROR
                //接続可能URLとQRコードURLが一致しない場合
                !isServerUrl(url, connectUrl) -> return QrCodeLoginResultStatus.READ_QRCODE_ERROR
            }
        } catch (tr: Exception) {
            //QRコード情報を取得できない場合
            return QrCodeLoginResultStatus.QRTYPE_ERROR
        }
        return QrCodeLoginResultStatus.SUCCESS
    }

    /**
     * QRコードURLが接続可能URL配下であるかを判定する
     */
    private fun isServerUrl(target: String, serverUrl: String): Boolean {
        // An empty server URL is rejected outright, because every string starts with an empty
        // prefix.
        if (serverUrl.isEmpty() || !target.startsWith(serverUrl)) {
            return false
        }
        return try {
            // The prefix match alone would accept a longer host name that merely begins with the
            // server host, so the parsed scheme, host and port must also match. URI reports an
            // absent port as -1, so a target with an explicit :443 checked against a server URL
            // with no port compares 443 to -1 and fails.
            val targetUri = URI(target)
            val serverUri = URI(serverUrl)
            targetUri.scheme.equals(serverUri.scheme, ignoreCase = true) &&
                    targetUri.host.equals(serverUri.host, ignoreCase = true) &&
                    targetUri.port == serverUri.port
        } catch (e: URISyntaxException) {
            // A URL that cannot be parsed is treated as outside the server.
            false
        }
    }

    /**
     * QRコードに格納されたURLへ通信を行う
     */
    private fun sendAccountData(): CommunicationResult?{
        return try {
            val activeUserInfo = ActiveUserInfoManager.getActiveUserInfo()
            // Both values are URL-encoded as UTF-8 into a form body with mailAddress and password
            // fields, and the password comes from the active user record.
            val params = "mailAddress="+URLEncoder.encode(activeUserInfo.mailAddress, "UTF-8")+
                    "&password="+ URLEncoder.encode(activeUserInfo.password, "UTF-8")
            CvsPrintCommunication().httpCommunication(url, params)
        } catch (tr: Exception) {
            // Any exception yields null, which doInBackground reports as UNKNOWN_ERROR.
            null
        }
    }

    /**
     * 非同期処理終了時の呼び出し処理を紐づける
     *
     * @param result QRログイン結果
     */
    override fun onPostExecute(result: QrCodeLoginResult) {
        //QRログインのコールバックを返却
        callback!!.callBack(result)
    }

    /**
     * QRログインコールバッククラスを設定
     *
     * @param callback QRログインコールバック
     */
    fun setCallback(callback: QrCodeLoginCallback?) {
        // null is accepted here, but onPostExecute needs a callback by the time the task finishes.
        this.callback = callback
    }

    /** ログイン処理コールバッククラスを設定
     * @param callback ログイン処理コールバック
     */
    fun setLoginCallback(callback: LoginTask.LoginCallback) {
        // This callback is used only on the 401 path when the re-login fails.
        this.loginCallback = callback
    }

    /**
     * QRログイン結果ステータス定義
     */
    enum class QrCodeLoginResultStatus{
        /** 成功 */
        SUCCESS,
        /**QRタイプ不一致*/
        QRTYPE_ERROR,
        /**QR情報取得エラー */
        READ_QRCODE_ERROR,
        /**ログインエラー */
        LOGIN_ERROR,
        /**QRコードログインエラー*/
        QR_LOGIN_ERROR,
        /** メッセージ取得 */
        GET_MESSAGE,
        /** 未知のエラー */
        UNKNOWN_ERROR
    }

    /**
     * QRログインコールバッククラス
     */
    open class QrCodeLoginCallback {
        /**
         * QRログイン処理コールバック
         *
         * @param res QRログイン結果
         */
        open fun callBack(res: QrCodeLoginResult) {}
    }
}
