/*
 * Internal holder for a QR code login, with a status, a nested response of this same class, and
 * integer codes; a fresh instance reports SUCCESS with both codes 0.
 */
package jp.co.welrirel.printsystem.networkprint.entity.dto

import java.io.Serializable

import jp.co.welrirel.printsystem.networkprint.usecase.communication.QrCodeLoginTask

/**
 * QRコードログインデータクラスの独自規格の構造化データ.
 *
 */
internal class QrCodeLoginResult : Serializable {

    /** 取得結果ステータス  */
    var result: QrCodeLoginTask.QrCodeLoginResultStatus = QrCodeLoginTask.QrCodeLoginResultStatus.SUCCESS

    /**
     * 取得結果.
     * 初期値は null だが、null の設定は受け付けない.
     */
    var response: QrCodeLoginResult? = null
        set(qrCodeLoginResult) {
            // Assigning null throws NullPointerException through !!, so the nested response can be
            // set but never reset.
            field = qrCodeLoginResult!!
        }

    /**
     * エラーコード.
     */
    var errorCode: Int = 0

    /**
     * リザルトコード.
     */
    var resultCode: Int = 0
}
