/*
 * Builds a login request from the mail address, password and app key the caller sets, plus device
 * facts filled in once at construction. The device facts come from Android's Build fields and
 * DeviceInfo and cannot be changed afterwards.
 */
package jp.co.welrirel.printsystem.networkprint.entity.request

import android.os.Build
import java.io.Serializable
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.DeviceInfo

/**
 * ログインリクエスト
 */
class LoginRequest : Serializable {

    /**
     * メールアドレス
     */
    var mail_address: String? = null
    /**
     * パスワード
     */
    var password: String? = null
    /**
     * アプリキー
     */
    var app_key: String? = null

    /**
     * クライアント
     */
    val client: String
    /**
     * プラットフォームバージョン
     */
    val os: String
    /**
     * ブランド
     */
    val brand: String
    /**
     * モデル
     */
    val model: String
    /**
     * デバイスの幅(px)
     */
    val width: Int
    /**
     * デバイスの高さ(px)
     */
    val height: Int

    /**
     * Runs on each construction, so the values describe the device the request is built on; Java
     * deserialization restores the stored values rather than rerunning this block.
     */
    init {
        client = "Android"
        os = Build.VERSION.RELEASE
        model = Build.MODEL
        brand = Build.BRAND
        width = DeviceInfo.getDeviceWidth()
        height = DeviceInfo.getDeviceHeight()
    }

    companion object {
        private const val serialVersionUID = 7554648446959890473L
    }
}
