/*
 * Holds the limits returned by the spec API, which Gson fills from JSON. Annotated properties take
 * their snake_case key, while result_code and capacity are matched by their own names. Gson builds
 * the object through the no-argument constructor, so a key absent from the JSON leaves result_code
 * as "Error" and every limit as 0. A caller therefore cannot tell an absent limit from a limit of
 * 0.
 */
package jp.co.welrirel.printsystem.networkprint.entity.core.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * スペック取得APIのレスポンスのレスポンス用クラス.
 *
 */
class SpecResponse : Serializable {

    /**
     * メッセージのユニーク値.
     */
    var result_code: String = "Error"

    /**
     * ファイルデータからヘッダデータを除いたバイトバッファの許可上限値(Word(.docx), Excel(.xlsx))
     */
    @SerializedName(value = "max_document_datasize")
    var maxDocumentDataSize: Int = 0

    /**
     * ファイルの最大ページ数(A3サイズ)
     */
    @SerializedName(value = "max_document_pages_a3")
    var maxDocumentPagesA3: Int = 0

    /**
     * ファイルの最大ページ数(A3サイズ以外)
     */
    @SerializedName(value = "max_document_pages_not_a3")
    var maxDocumentPagesNotA3: Int = 0

    /**
     * ファイル数の最大値(Word(.docx), Excel(.xlsx), Excel(.xlsm)の合計)
     */
    @SerializedName(value = "max_documents")
    var maxDocuments: Int = 0

    /**
     * ファイルデータからヘッダデータを除いたバイトバッファの許可上限値(JPEG(.jpg), JPEG(.jpeg), PNG(.png))
     */
    @SerializedName(value = "max_image_datasize")
    var maxImageDataSize: Int = 0

    /**
     * ファイル数の最大値(JPEG(.jpg), JPEG(.jpeg), PNG(.png)の合計)
     */
    @SerializedName(value = "max_images")
    var maxImages: Int = 0

    /**
     * ファイルデータからヘッダデータを除いたバイトバッファの許可上限値(はがきPDF)
     */
    @SerializedName(value = "max_postcard_datasize")
    var maxPostcardDataSize: Int = 0

    /**
     * ファイル数の最大値 (はがきPDF)
     */
    @SerializedName(value = "max_postcards")
    var maxPostcards: Int = 0

    /**
     * 容量情報(GB)
     */
    var capacity: Int = 0

    /**
     * Java serialization looks up serialVersionUID as a private static field, and a const val in
     * the companion compiles to one on SpecResponse, so keep this value unchanged while serialized
     * instances must still be read.
     */
    companion object {
        /** バージョンID  */
        private const val serialVersionUID: Long = -5227329484149527596L
    }
}
