package jp.co.welrirel.printsystem.networkprint.entity.constants

/**
 * ユーザー種別. The constant names are the user_type values the server sends; any other value is
 * a normal user.
 */
enum class ExUserType {
    /** ビジネスユーザー */
    FORBIZ,

    /** バズユーザー */
    BUZZ
}
