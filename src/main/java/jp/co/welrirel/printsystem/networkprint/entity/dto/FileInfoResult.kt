/*
 * Pairs a FileInfoTask status with the FileInfo it obtained. result starts null, so it must be
 * checked before use, while fileInfo is never null but stays an empty FileInfo unless set.
 */
package jp.co.welrirel.printsystem.networkprint.entity.dto

import java.io.Serializable

import jp.co.welrirel.printsystem.networkprint.entity.model.FileInfo
import jp.co.welrirel.printsystem.networkprint.usecase.communication.FileInfoTask

/**
 * ファイルのプレビュー情報取得のデータクラスの独自規格の構造化データ.
 *
 */
class FileInfoResult : Serializable {

    /** 取得結果ステータス  */
    var result: FileInfoTask.FileInfoResultStatus? = null

    /** ファイルのプレビュー情報取得成功の場合のみレスポンス情報が設定される  */
    var fileInfo: FileInfo = FileInfo()

    companion object {
        /** バージョンID  */
        private const val serialVersionUID: Long = -319205857636189429L
    }
}
