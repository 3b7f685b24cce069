package jp.co.welrirel.printsystem.networkprint.entity.constants

/**
 * 複合機でのログイン方法. value is the login_type sent by updateAccount.
 */
enum class MfpLoginType(val value: Int) {
    /** ユーザー番号でのログインを許可する */
    USER_CODE(1)
}
