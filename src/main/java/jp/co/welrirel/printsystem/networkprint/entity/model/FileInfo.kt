/*
 * Holds the state of one registered file as a Serializable model: identity, size, status,
 * thumbnails, page range and print layout settings. An instance starts empty and is filled from
 * responses. setFileInfoResponse sets the common metadata, and then setFileInfoDocumentResponse or
 * setFileInfoDocumentPostcardResponse adds type-specific print settings. The copy constructor
 * duplicates a whole object field by field. Fields that a setter does not touch keep their
 * defaults or earlier values; for example, fitToPage stays true.
 */
package jp.co.welrirel.printsystem.networkprint.entity.model

import java.io.Serializable

import jp.co.welrirel.printsystem.networkprint.entity.constants.NupOrderType
import jp.co.welrirel.printsystem.networkprint.entity.constants.NupSettingType
import jp.co.welrirel.printsystem.networkprint.entity.constants.PamphletOpenSettingType
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileInfoDocumentPostcardResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileInfoDocumentResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileInfoResponse
import jp.co.welrirel.printsystem.networkprint.repository.util.FileStatus
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType
import jp.co.welrirel.printsystem.networkprint.repository.util.PaperSize

/**
 * ファイル情報を保持するデータクラスです。
 */
class FileInfo  : Serializable {

    /** ファイルID */
    var fileID: Int = 0

    /** 元ファイル名 */
    var originalFileName: String? = null

    /** 登録ファイル名 */
    var fileName: String? = null

    /** ファイル種別 */
    var fileType: FileType? = null

    /** ファイルサイズ */
    var fileSize: Long = 0

    /** ファイル作成状態 */
    var status: FileStatus? = null

    /** エラーコード */
    var errorCode: String? = null

    /** サムネイルURL（Mサイズ） */
    var thumbnailUrlM: String? = null

    /** サムネイルURL（Sサイズ） */
    var thumbnailUrlS: String? = null

    /** プリント実行回数 */
    var printedCount: Int = 0

    /** 登録日時 */
    var createDate: String? = null

    /** 削除日時 */
    var deleteDate: String? = null

    /** 用紙サイズ */
    var paperSize: PaperSize? = null

    /** Excel Active Sheet 設定 */
    var excelActiveSheet: Boolean = false

    /** PDF fit to page */
    var fitToPage: Boolean = true

    /** 開始位置 */
    var startPage: Int = 0

    /** 終了位置 */
    var endPage: Int = 0

    /** 全ページ数 */
    var totalPages: Int = 0

    /** プレビューページ数 */
    var previewPages: Int = 0

    /** ファイルが更新できるか */
    var isUpdatable: Boolean = false

    /** ローカルPATH */
    var localFilePath: String? = null

    /** プレビューカレントページ */
    var currentPage: Int = 0

    /**
     * The three N-up fields are filled only by setFileInfoDocumentResponse from response.nup.
     * isNupBorder is nullable here, unlike Nup.border, so null means it was never set.
     */
    var nupSetting: NupSettingType? = null

    var isNupBorder: Boolean? = null

    var nupOrder: NupOrderType? = null

    var pamphletSetting: PamphletOpenSettingType? = null

    var passwordProtected: Boolean = false

    var resultCode: String? = null

    companion object {
        /**
         * A fixed serialVersionUID keeps earlier serialized instances readable as long as this
         * value is kept.
         */
        private const val serialVersionUID = 173348788045816166L
    }

    /**
     * Declared because with the copy constructor present, Kotlin would otherwise give the class no
     * no-argument constructor.
     */
    constructor() {}

    /**
     * FileInfo オブジェクトをCopyします。
     *
     * @param fileInfo  コピーするターゲットの FileInfo
     */
    constructor(fileInfo: FileInfo) {
        // The copy is shallow: every field is assigned, including localFilePath and currentPage,
        // which no response setter fills, and object references are shared rather than duplicated.
        resultCode = fileInfo.resultCode
        fileID = fileInfo.fileID
        originalFileName = fileInfo.originalFileName
        fileName = fileInfo.fileName
        fileType = fileInfo.fileType
        fileSize = fileInfo.fileSize
        status = fileInfo.status
        errorCode = fileInfo.errorCode
        thumbnailUrlM = fileInfo.thumbnailUrlM
        thumbnailUrlS = fileInfo.thumbnailUrlS
        printedCount = fileInfo.printedCount
        createDate = fileInfo.createDate
        deleteDate = fileInfo.deleteDate
        paperSize = fileInfo.paperSize
        excelActiveSheet = fileInfo.excelActiveSheet
        fitToPage = fileInfo.fitToPage
        startPage = fileInfo.startPage
        endPage = fileInfo.endPage
        totalPages = fileInfo.totalPages
        previewPages = fileInfo.previewPages
        isUpdatable = fileInfo.isUpdatable
        localFilePath = fileInfo.localFilePath
        currentPage = fileInfo.currentPage
        nupSetting = fileInfo.nupSetting
        isNupBorder = fileInfo.isNupBorder
        nupOrder = fileInfo.nupOrder
        pamphletSetting = fileInfo.pamphletSetting
        passwordProtected = fileInfo.passwordProtected
    }

    /**
     * status and thumbnailUrls are dereferenced with !!, so a response missing either one throws
     * NullPointerException after the earlier fields were already assigned, leaving the object
     * partly updated. paperSize, localFilePath and currentPage are not touched.
     */
    fun setFileInfoResponse(response: FileInfoResponse) {
        resultCode = response.result_code
        fileID = response.fileId
        originalFileName = response.originalFilename
        fileName = response.registerName
        fileType = response.fileType
        fileSize = response.fileSize.toLong()
        createDate = response.createDate
        deleteDate = response.deleteDate
        totalPages = response.totalPages
        previewPages = response.previewPages
        status = response.status!!.createStatus
        errorCode = response.status!!.errorCode
        printedCount = response.status!!.printedCount
        isUpdatable = response.status!!.updatable
        thumbnailUrlS = response.thumbnailUrls!!.sSize
        thumbnailUrlM = response.thumbnailUrls!!.mSize
    }

    /**
     * nup is dereferenced with !! only after the other settings are assigned, so a missing nup
     * throws and leaves those earlier assignments in place.
     */
    fun setFileInfoDocumentResponse(response: FileInfoDocumentResponse) {
        paperSize = response.paperSize
        startPage = response.startPage
        endPage = response.endPage
        pamphletSetting = response.pamphletSetting
        fitToPage = response.pdfFitToPage
        excelActiveSheet = response.excelActiveSheet
        passwordProtected = response.passwordProtected
        nupSetting = response.nup!!.setting
        isNupBorder = response.nup!!.border
        nupOrder = response.nup!!.order
    }

    /**
     * A postcard has one page, so the range collapses to it: page 3 gives startPage 3 and endPage
     * 3. Paper size, N-up and the pamphlet setting keep their previous values.
     */
    fun setFileInfoDocumentPostcardResponse(response: FileInfoDocumentPostcardResponse) {
        startPage = response.page
        endPage = response.page
        fitToPage = response.pdfFitToPage
        passwordProtected = response.passwordProtected
    }
}
