package jp.co.welrirel.printsystem.networkprint.usecase.constant

/**
 * アカウント更新の戻り値列挙型
 */
enum class UpdateAccountResultStatus {

    /** アカウント更新成功　*/
    SUCCESS,
    /** 現在のパスワードなし */
    NO_CURRENT_PASS,
    /** 新規パスワードなし */
    NO_NEW_PASS,
    /** 新規確認パスワードなし */
    NO_CONF_PASS,
    /** 最大パスワード文字数超過 */
    OVER_PASSWORD_LENGTH,
    /** パスワードフォーマット未対応 */
    INVALID_PASSWORD_FORMAT,
    /** 新規パスワードと新規パスワード(確認)の文字列差分あり */
    DIFFER_CONF_PASS,
    /** 新規パスワードと旧パスワードの文字列一致 */
    SAME_NEW_PASS,
    /** 新パスワードが前回使用済　*/
    PW_ALREADY_CHANGE,
    /** ログイン失敗 */
    LOGIN_ERROR,
    /** ログインAPI認証エラー */
    LOGIN_AUTH_ERROR,
    /** アカウント編集の反映後エラー */
    LOGIN_ERROR_AFTER_UPDATE,
    /** APIメッセージ情報取得 */
    GET_MESSAGE,
    /** その他エラー */
    UNKNOWN_ERROR,
}
