/*
 * Share box status from the server: capacity, free space and the registered counts. Both numbers
 * keep their default of 0 when their keys are absent.
 */
package jp.co.welrirel.printsystem.networkprint.entity.core.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import jp.co.welrirel.printsystem.networkprint.entity.model.RegisteredCount

/**
 * 共有BOXステータス取得APIのレスポンス用クラス. The keys are those of AccountStatusResponse.
 */
class ShareBoxResponse : Serializable {
    var capacity = 0

    @SerializedName("free_space")
    var freeSpace = 0

    @SerializedName("registered_count")
    var registeredCount: RegisteredCount? = null
}
