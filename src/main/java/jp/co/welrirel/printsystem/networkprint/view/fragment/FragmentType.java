/*
 * Names the screens and navigation steps the view layer switches between. The constants carry no
 * data or methods, so only their identity is used.
 */
package jp.co.welrirel.printsystem.networkprint.view.fragment;

/**
 * Fragmentのタイプ
 */
public enum FragmentType {

    /**
     * 起動画面
     */
    OPENING_FRAGMENT,

    /**
     * チュートリアル画面
     */
    TUTORIAL_FRAGMENT,

    /**
     * ログイン前画面フラグメント
     */
    LOGIN_FRONT_FRAGMENT,

    /**
     * ログインフラグメント
     */
    LOGIN_FRAGMENT,

    /**
     * 再度ログインフラグメント
     */
    RE_LOGIN_FRAGMENT,

    /**
     * メインメニューフラグメント
     */
    MAINMENU_FRAGMENT,

    /**
     * 店舗マップフラグメント
     */
    STORE_MAP_FRAGMENT,

    /**
     * BOXプレビュー選択画面
     */
    BOX_PREVIEW_FRAGEMENT,

    /**
     * Boxフラグメント
     */
    SHOWBOX_FRAGMENT,

    EDIT,
    DETAILS,

    /**
     * アップロード設定フラグメント
     */
    UPLOAD_SETTING_FRAGMENT,

    /**
     * アップロードプレビューフラグメント
     */
    UPLOAD_PREVIEW_FRAGMENT,

    /**
     * アップロード完了フラグメント
     */
    UPLOAD_COMPLETE_FRAGMENT,

    /**
     * アカウントリストフラグメント
     */
    ACCOUNT_LIST,

    /**
     * パスワード変更フラグメント
     */
    CHANGE_PASSWORD,

    /**
     * パスワード変更フラグメント（通常）
     */
    CHANGE_PASSWORD_NORMAL,

    /**
     * パスワード変更フラグメント（期限切れが近い）
     */
    CHANGE_PASSWORD_NEARNESS,

    /**
     * パスワード変更フラグメント（初回ログイン）
     */
    CHANGE_PASSWORD_FIRST,

    /**
     * 新規アカウント追加選択フラグメント
     */
    SELECT_ADD_ACCOUNT,

    /**
     * アカウント登録フラグメント
     */
    REGISTER_ACCOUNT,

    /**
     * 既存アカウント追加フラグメント
     */
    ADD_EXISTING_ACCOUNT,

    /**
     * サインアップフラグメント
     */
    SIGN_UP,

    /**
     * No constant has an explicit code, so inserting one shifts ordinal() for every later
     * constant, which matters wherever ordinals are saved or compared.
     */
    SETTING,
    SETTING_USER_INFORMATION,
    INFORMATION,
    FILE_SPECIFICATION,
    INQUIRIES,
    SELECT_SHAREBOX,
    DEBUG_SERVER,
    /**
     * CANCEL and BACK sit in the same set as the screen names, so a switch over this type meets
     * them alongside the screens.
     */
    CANCEL,
    BACK,
    STORE_DETAILS,
    OPERATION_FRAGMENT,
    SELECT_UPLOAD_TYPE_FRAGMENT
}
