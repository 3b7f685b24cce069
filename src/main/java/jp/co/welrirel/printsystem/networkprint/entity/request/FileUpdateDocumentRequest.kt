/*
 * Builds a document file update request, normalizing the raw print settings in its constructor so
 * that combinations left out are sent as null. Ending pages are dropped without a usable start
 * page, 1up clears the Nup options, and a blank password becomes null.
 */
package jp.co.welrirel.printsystem.networkprint.entity.request

import jp.co.welrirel.printsystem.networkprint.entity.constants.NupSettingType

class FileUpdateDocumentRequest {

    /**
     * 用紙サイズ
     */
    var paper_size: String? = null
    /**
     * 印刷開始ページ
     */
    var start_page: Int? = null
    /**
     * 印刷終了ページ
     */
    var end_page: Int? = null
    /**
     * Nup
     */
    var nup_setting: String? = null
    /**
     * Nup付属オプション 罫線
     */
    var nup_border: Boolean? = null
    /**
     * Nup付属オプション 順序
     */
    var nup_order: String? = null
    /**
     * パンフレット印刷
     */
    var pamphlet_setting: String? = null
    /**
     * ページフィット
     */
    var pdf_fit_to_page: Boolean? = null
    /**
     * パスワード
     * 設定なしの場合、「null」を設定する
     */
    var password: String? = null
    var excel_active_sheet: Boolean? = null

    constructor(
        paper_size: String?,
        start_page: Int?,
        end_page: Int?,
        nup_setting: String?,
        nup_border: Boolean?,
        nup_order: String?,
        pamphlet_setting: String?,
        pdf_fit_to_page: Boolean?,
        password: String?,
        excel_active_sheet: Boolean?
    ) {
        this.paper_size = paper_size
        this.start_page = start_page
        this.end_page = end_page
        this.nup_setting = nup_setting
        this.nup_border = nup_border
        this.nup_order = nup_order
        this.pamphlet_setting = pamphlet_setting
        this.pdf_fit_to_page = pdf_fit_to_page
        this.password = password
        this.excel_active_sheet = excel_active_sheet
        // 開始ページが未指定(-1含む)の場合、終了ページも未指定とする
        if (start_page != null && start_page != -1) {
            // A start page is set but the end is -1: the end becomes null. For example, start 3
            // and end -1 gives end null, while start 3 and end 5 stays as given.
            if (this.end_page == -1) {
                this.end_page = null
            }
        } else {
            // With no start page, null or -1, the end is cleared whatever it was: start -1 and end
            // 5 gives end null. start_page itself keeps the -1 it was given.
            this.end_page = null
        }
        // 1upの場合、Nup付属オプションは送らない
        if (this.nup_setting != null && this.nup_setting == NupSettingType.ONE_UP.name) {
            this.nup_border = null
            this.nup_order = null
        }
        // Empty and null passwords both end up null.
        if (this.password.isNullOrEmpty()) {
            this.password = null
        }
    }
}
