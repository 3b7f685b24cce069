package jp.co.welrirel.printsystem.networkprint.entity.request

/**
 * 詳細情報
 */
class Detail {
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
