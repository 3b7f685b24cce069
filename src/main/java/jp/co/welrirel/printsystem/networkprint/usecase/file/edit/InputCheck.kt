/*
 * Compares the settings the app sends in an update request with the stored file info and reports
 * the differences as an Int bit mask. getChangedStatus builds the mask by OR-ing one flag per
 * differing setting, and isChanged only tests whether that mask is nonzero. The checks depend on
 * the file: image files stop after the name check, and postcards skip the paper size. Fit-to-page
 * is compared only for PDF, and the active-sheet setting only for XLS or XLSX. The password flag
 * is set whenever the request carries a non-empty password, without comparing it to a stored
 * value.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.file.edit

import jp.co.welrirel.printsystem.networkprint.entity.constants.NupSettingType
import jp.co.welrirel.printsystem.networkprint.entity.model.FileInfo
import jp.co.welrirel.printsystem.networkprint.entity.request.UpdateFileInfoRequest
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType

/**
 * Each flag is a distinct power of two, so several can share one Int and be tested with `and`; for
 * example, a changed name plus a changed paper size gives 1 or 2 = 3.
 */
class InputCheck {
    // 変更の無かった場合
    val NO_CHANGED = 0
    // ファイル名が変更された場合
    val FILE_NAME_CHANGED = (1 shl 0)
    // 用紙サイズが変更された場合
    val PAPER_SIZE_CHANGED = (1 shl 1)
    // FitToPage(拡大縮小印刷)が変更された場合
    val FIT_TO_PAGE_CHANGED = (1 shl 2)
    // EXCEL印刷範囲が変更された場合
    val EXCEL_ACTIVE_SHEET_CHANGED = (1 shl 3)
    // Nup設定が変更された場合
    val TWO_IN_ONE_CHANGED = (1 shl 4)
    // 印刷頁が変更された場合
    val PAGE_SETTING_CHANGED = (1 shl 5)
    // パンフレット印刷が変更された場合
    val PAMPHLET_SETTING_CHANGED = (1 shl 6)
    // パスワードが変更された場合
    val PASSWPRD_SETTING_CHANGED = (1 shl 7)

    /**
     * 変更の有無
     */
    fun isChanged(
        request: UpdateFileInfoRequest,
        fileInfo: FileInfo,
        isPostcard: Boolean
    ): Boolean {
        // Any set bit counts, so this is true as soon as at least one compared setting differs.
        return getChangedStatus(request, fileInfo, isPostcard) != NO_CHANGED
    }

   /**
     * 変更されたとことのビットを立てたフラグを返す
     * @param request　アプリの更新情報
     * @param fileInfo ファイル管理情報
     */
    fun getChangedStatus(
        request: UpdateFileInfoRequest,
        fileInfo: FileInfo,
        isPostcard: Boolean
    ): Int {
        var result = NO_CHANGED
        /*ファイル名比較*/
        if (request.name != fileInfo.fileName) {
            result = result or FILE_NAME_CHANGED
        }

     // Returning here means an image file can only produce 0 or FILE_NAME_CHANGED (1), whatever
     // its other fields hold.
     if(fileInfo.fileType!!.isImage){
         // 画像ファイルの場合はファイル名のみ比較
         return result
     }

        /*用紙サイズ*/
        if (!isPostcard && (request.paperSize != fileInfo.paperSize)) {
            // When isPostcard is true this bit is never set, even if the two paper sizes differ.
            result = result or PAPER_SIZE_CHANGED
        }

        if (fileInfo.fileType == FileType.PDF) {
            /*FitToPage設定比較*/
            if (request.fitToPage != fileInfo.fitToPage) {
                result = result or FIT_TO_PAGE_CHANGED
            }
        }

        // A request printType equal to 1 is taken as true and compared with the stored boolean;
        // for example, printType 2 against excelActiveSheet false counts as no change.
        if (fileInfo.fileType == FileType.XLS
            || fileInfo.fileType == FileType.XLSX
        ) {
            /*EXCEL印刷範囲設定比較*/
            if ((request.printType == 1) != fileInfo.excelActiveSheet) {
                result = result or EXCEL_ACTIVE_SHEET_CHANGED
            }
        }

        /*Nup設定比較*/
        if (isChangeNupSetting(request, fileInfo)) {
            result = result or TWO_IN_ONE_CHANGED
        }

        /*ページ設定比較*/
        if (isChangePage(request, fileInfo)) {
            result = result or PAGE_SETTING_CHANGED
        }

        /*パンフレット印刷比較*/
        if (request.pamphletOpenType != fileInfo.pamphletSetting) {
            result = result or PAMPHLET_SETTING_CHANGED
        }

        /*パスワード*/
        val passwordFlag: Boolean = request.password.isNullOrEmpty()
        // The password is not compared with anything stored, so any non-null, non-empty password
        // sets this bit and makes isChanged return true.
        if (!passwordFlag) {
            result = result or PASSWPRD_SETTING_CHANGED
        }

        // Worked case: a PDF where only fitToPage differs returns 4; the same file with a new name
        // as well returns 5.
        return result
    }

    /**
     * Nup設定を比較
     * @param request アプリの更新情報
     * @param fileInfo ファイル管理情報
     * @return true 変更、false 変更なし
     */
    private fun isChangeNupSetting(request: UpdateFileInfoRequest, fileInfo: FileInfo): Boolean {
        if (request.nupSetting != fileInfo.nupSetting) {
            // Nup設定変更
            return true
        } else {
            // Order and border are compared only when both sides are TWO_UP; under any other equal
            // setting, differences in them are ignored.
            if (request.nupSetting == NupSettingType.TWO_UP) {
                if (request.nupOrder != fileInfo.nupOrder) {
                    // 割り付け順序変更
                    return true
                }
                if ((request.isNupBorder != fileInfo.isNupBorder)) {
                    // 境界線変更
                    return true
                }
            }
        }
        return false
    }

    /**
     * ページ設定を比較
     * @param request アプリの更新情報
     * @param fileInfo ファイル管理情報
     * @return true 変更、false 変更なし
     */
    private fun isChangePage(request: UpdateFileInfoRequest, fileInfo: FileInfo): Boolean {
        // Start and end pages are checked separately, and a difference in either one counts as a
        // page-setting change.
        if (request.startPage != fileInfo.startPage) {
            // 開始頁変更
            return true
        }
        if (request.endPage != fileInfo.endPage) {
            // 終了頁変更
            return true
        }
        return false
    }
}
