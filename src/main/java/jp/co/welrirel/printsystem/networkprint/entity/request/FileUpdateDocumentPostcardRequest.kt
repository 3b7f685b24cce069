/*
 * Builds a postcard file update with page, fit-to-page flag and an optional password.
 */
package jp.co.welrirel.printsystem.networkprint.entity.request

/**
 * ファイル更新リクエスト（はがき）
 */
class FileUpdateDocumentPostcardRequest (
    /**
     * ページ
     */
    val page: Int,
    /**
     * ページフィット設定
     */
    val pdf_fit_to_page: Boolean?,
    /**
     * パスワード
     */
    password: String?
){
    /**
     * パスワード
     * 設定なしの場合、「null」を設定する
     */
    var password: String? = password

    /**
     * Checks the constructor argument and turns an empty password into null, so empty and missing
     * look the same.
     */
    init {
        if (password.isNullOrEmpty()) {
            this.password = null
        }
    }
}
