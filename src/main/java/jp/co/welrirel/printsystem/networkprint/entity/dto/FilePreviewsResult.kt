/*
 * Holds the output of FilePreviewsTask: the result code string, its status and the preview
 * response. These start as "Error", null and null, so readers must handle a null status and a
 * response that is present only for result code 0.
 */
package jp.co.welrirel.printsystem.networkprint.entity.dto

import java.io.Serializable

import jp.co.welrirel.printsystem.networkprint.entity.core.response.FilePreviewsResponse
import jp.co.welrirel.printsystem.networkprint.usecase.communication.FilePreviewsTask

/**
 * [jp.co.welrirel.printsystem.networkprint.usecase.communication.FilePreviewsTask]タスクのレスポンス情報管理データクラス.
 *
 */
class FilePreviewsResult : Serializable {

    /** リザルトコード  */
    var resultCode: String = "Error"

    /** 取得結果ステータス  */
    var result: FilePreviewsTask.FilePreviewsResultStatus? = null

    /** result_code が 0のみ値を所持する  */
    var response: FilePreviewsResponse? = null

    companion object {
        /** バージョンID  */
        private const val serialVersionUID: Long = -174168383823070100L
    }
}
