/*
 * Bundles a file deletion outcome: the raw result code, the parsed FileDeleteResponse when one
 * exists, and a FileDeleteTask status. A fresh instance reads as failed, with "Error", a null
 * response and UNKNOWN_ERROR, until these are overwritten.
 */
package jp.co.welrirel.printsystem.networkprint.entity.dto

import java.io.Serializable

import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileDeleteResponse
import jp.co.welrirel.printsystem.networkprint.usecase.communication.FileDeleteTask

/**
 * ファイル削除のデータクラスの独自規格の構造化データ.
 *
 */
class FileDeleteResult : Serializable {

    /** リザルトコード  */
    var resultCode: String = "Error"

    /**
     * 取得結果.
     */
    var response: FileDeleteResponse? = null

    /** 取得結果ステータス  */
    var result: FileDeleteTask.FileDeleteResultStatus = FileDeleteTask.FileDeleteResultStatus.UNKNOWN_ERROR

    companion object {
        /** バージョンID  */
        private const val serialVersionUID: Long = 8507394497385853733L
    }
}
