package jp.co.welrirel.printsystem.networkprint.usecase.constant

/**
 * アカウントステータス取得の戻り値列挙型
 */
enum class AccountStatusResultStatus {

    /** アカウントステータス取得成功*/
    SUCCESS,
    /** ログイン失敗 */
    LOGIN_ERROR,
    /** メッセージ情報取得成功 */
    GET_MESSAGE,
    /** 処理キャンセル */
    CANCEL,
    /** サーバーエラー */
    SERVER_ERROR,
    /** 利用規約同意要求判定 */
    NEED_TERMS_AGREEMENT,
    /** パスワード有効期限切れ判定 */
    PW_LIMIT,
    /** パスワード変更要求判定 */
    CHANGE_PASSWORD,
    /** その他エラー */
    UNKNOWN_ERROR,
}
