package jp.co.welrirel.printsystem.networkprint.usecase.communication

/**
 * ログインの戻り値列挙型
 */
enum class LoginResultStatus {

    /** ログイン成功 */
    SUCCESS,
    /** 再ログインが必要(認証エラー) */
    RE_LOGIN,
    /** APIメッセージ情報取得 */
    GET_MESSAGE,
    /** 利用規約同意要求 */
    NEED_TERMS_AGREEMENT,
    /** パスワード有効期限切れ */
    PASSWORD_EXPIRE,
    /** パスワード変更要求 */
    NEED_RESET_PASSWORD,
    /** メールアドレスの入力エラー */
    VALIDATE_ERROR_MAILADDRESS,
    /** パスワードの入力エラー */
    VALIDATE_ERROR_PASSWORD,
    /** その他エラー */
    UNKNOWN_ERROR,
}
