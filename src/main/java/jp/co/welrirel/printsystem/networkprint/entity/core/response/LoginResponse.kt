package jp.co.welrirel.printsystem.networkprint.entity.core.response

import java.io.Serializable

/**
 * ログインAPIのレスポンス用クラス. result_code stays "Error" when the key is absent.
 */
class LoginResponse : Serializable {
    var result_code = "Error"

    var token: String? = null
}
