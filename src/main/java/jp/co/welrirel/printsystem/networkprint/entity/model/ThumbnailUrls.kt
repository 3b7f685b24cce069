/*
 * Holds the small and medium thumbnail URLs, read by Gson from the s_size and m_size keys; either
 * is null when absent.
 */
package jp.co.welrirel.printsystem.networkprint.entity.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * サムネイルのURL
 */
class ThumbnailUrls : Serializable {
    /**
     * サムネイルのURL（小）
     */
    @SerializedName("s_size")
    var sSize: String? = null
    /**
     * サムネイルのURL（中）
     */
    @SerializedName("m_size")
    var mSize: String? = null

    /**
     * A fixed serialization version id keeps it from being computed from the fields.
     */
    companion object {
        private const val serialVersionUID = 6476105957109658828L
    }
}
