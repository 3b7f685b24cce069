package jp.co.welrirel.printsystem.networkprint.usecase.constant

/**
 * アカウント一覧画面の表示判定の戻り値列挙型
 */
enum class AccountListStatus {

    /** 登録アカウントなし */
    NO_ACCOUNT,
    /** アクティブユーザーなし */
    NO_ACTIVE_USER,
    /** 一覧を表示 */
    SHOW,
}
