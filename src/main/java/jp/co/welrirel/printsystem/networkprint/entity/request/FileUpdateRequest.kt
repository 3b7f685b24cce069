package jp.co.welrirel.printsystem.networkprint.entity.request

/**
 * ファイル更新リクエスト
 */
class FileUpdateRequest(
    /**
     * ファイル管理名
     */
    val register_name: String,
    /**
     * 制限枚数
     */
    val printing_limit: Int?,
    /**
     * 期限
     */
    val expire: Int?
)
