package jp.co.welrirel.printsystem.networkprint.entity.request

import java.io.Serializable

/**
 * 詳細情報
 */
class Detail : Serializable {
    /**
     * ファイル名
     */
    var file_name: String? = null
    /**
     * ファイルサイズ
     */
    var file_size: String? = null
    /**
     * ファイル管理名
     */
    var register_name: String? = null
}
