/*
 * Holds a file's conversion status, its error code, remaining printable count and an updatable
 * flag, read by Gson from the snake_case JSON keys named in the annotations; updatable has no
 * annotation, so its key is the property name itself.
 */
package jp.co.welrirel.printsystem.networkprint.entity.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import jp.co.welrirel.printsystem.networkprint.repository.util.FileStatus

/**
 * ステータス
 */
class Status : Serializable {

    /**
     * 変換結果
     */
    @SerializedName("create_status")
    var createStatus: FileStatus? = null

    /**
     * エラーコード
     */
    @SerializedName("error_code")
    var errorCode: String? = null

    /**
     * 印刷可能な残り枚数
     */
    @SerializedName("printed_count")
    var printedCount = 0

    /**
     * 更新可能がどうか
     */
    var updatable = false

    /**
     * Fixes the Java serialization version id instead of letting it be computed from the class
     * shape.
     */
    companion object {
        private const val serialVersionUID = -909665213239055837L
    }
}
