package jp.co.welrirel.printsystem.networkprint.usecase.constant

/**
 * ファイルアップロードの戻り値列挙型
 */
enum class UploadFileResultStatus {

    /** アップロード成功 */
    SUCCESS,
    /** 処理キャンセル */
    CANCEL,
    /** ログイン失敗 */
    LOGIN_ERROR,
    /** APIメッセージ情報取得 */
    GET_MESSAGE,
    /** メモリー不足 */
    OUT_OF_MEMORY,
    /** 指定した共有ボックスが存在しない */
    BOX_NOT_FOUND,
    /** ボックスの空き容量不足 */
    DISK_FULL,
    /** 登録可能な文書数の上限 */
    TOO_MANY_FILE_DOCUMENT,
    /** 登録可能な画像数の上限 */
    TOO_MANY_FILE_IMAGE,
    /** 登録可能なはがき数の上限 */
    TOO_MANY_FILE_POSTCARD,
    /** 文書のファイルサイズ超過 */
    SIZE_OVER_DOCUMENT,
    /** 画像のファイルサイズ超過 */
    SIZE_OVER_IMAGE,
    /** はがきのファイルサイズ超過 */
    SIZE_OVER_POSTCARD,
    /** 未対応のファイル */
    NOT_SUPPORTED,
    /** 文書のみ(複数アップロードは画像のみ対応) */
    NOT_SUPPORTED_DOCUMENT,
    /** 画像と文書が混在 */
    CONTAIN_DOCUMENT,
    /** ファイルが存在しない */
    NOT_EXIT_FILE,
    /** 登録名なし */
    NO_FILE_NAME,
    /** 登録名の文字数超過 */
    OVER_FILE_NAME_LENGTH,
    /** 登録名に使用できない文字を含む */
    INCLUDE_PROHIBITED_CHAR,
    /** その他エラー */
    UNKNOWN_ERROR,
}
