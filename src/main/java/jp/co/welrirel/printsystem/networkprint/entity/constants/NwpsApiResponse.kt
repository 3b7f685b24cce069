/*
 * Groups result codes as compile-time constants. Most are string codes compared against API
 * results, such as "Z001" for success. Some strings, such as CANCEL, LOGIN_ERROR and
 * OUT_OF_MEMORY, are plain words rather than letter-digit codes. Four Int constants form a
 * separate numeric set, compared as numbers rather than strings. The class is never instantiated;
 * callers use the companion constants directly.
 */
package jp.co.welrirel.printsystem.networkprint.entity.constants

/**
 * NWPS-APIの処理の結果を格納する定数
 * アプリ内部で独自定義するものも記載する。
 */
class NwpsApiResponse private constructor() {

    /**
     * Throws even if the private constructor is reached by reflection, so no instance can exist.
     */
    init {
        throw IllegalAccessError()
    }

    /**
     * Being const, these values are inlined at each use site, so a changed value only takes effect
     * in code that is recompiled against it.
     */
    companion object {
        /**
         * 成功
         */
        const val SUCCESS = "Z001"

        /**
         * 処理取消
         */
        const val CANCEL = "CANCEL"

        /**
         * 不正な形式のメールアドレス
         */
        const val INVALID_MAILADDRESS = "B005"

        /**
         * 不正なパスワード
         */
        const val INVALID_PASSWORD = "B006"

        /**
         * 必須パラメータが不足
         */
        const val MISSING_REQUIRED_PARAMETER = "B001"

        /**
         * 指定されたJOBが存在しない
         */
        const val TARGET_JOB_NOT_FOUND = "C002"

        /**
         * 指定された事後転送BOXが存在しない
         */
        const val TARGET_SHARE_BOX_NOT_FOUND = "C003"

        /**
         * 登録名称の文字数制限超過
         */
        const val INVALID_REGISTRATION_NAME = "B037"

        /**
         * サポートされていない拡張子のファイル
         */
        const val UNSUPPORTED_EXTENSION = "B029"

        /**
         * ファイルサイズ制限を超えている
         */
        const val FILE_SIZE_OVER_POSTCARD = "B032"
        /**
         * Shares the size-limit comment above but has its own code. A caller checking for a size
         * error must test each of these codes, not just one.
         */
        const val FILE_SIZE_OVER_IMG = "B031"
        const val FILE_SIZE_OVER_DOC = "B030"
        /**
         * G003 is in a different letter group from the B03x size codes, so a check by code prefix
         * would not catch it together with them.
         */
        const val PRINT_DATA_SIZE_OVER = "G003"

        /**
         * ファイル数制限を超えている
         */
        const val FILE_COUNT_OVER_POSTCARD = "E013"
        /**
         * Shares the file-count comment above. As with the size codes, each kind of file has its
         * own code to compare against.
         */
        const val FILE_COUNT_OVER_IMG = "E012"
        const val FILE_COUNT_OVER_DOC = "E011"

        /**
         * ファイルが見つからない
         */
        const val FILE_NOT_FOUND = "B028"

        /**
         * アプリ例外,想定外のエラー
         */
        const val APP_EXCEPTION = "Error"

        /**
         * サーバ内部でのエラーが発生(一般的な例外)
         */
        const val E_EXCEPTION = "X001"

        /**
         * 不正な印刷ページが指定された場合
         */
        const val INVALID_PAGE_SPECIFIED = "B039"

        /**
         * 文書変換APIがビジー
         */
        const val CONVERT_DOCUMENT_BUSY = "X005"

        /**
         * 印刷ページ数が制限を超えている
         */
        const val PRINT_PAGE_OVER = "G004"

        /**
         * 文書内に写真P/紙混在指定されている
         */
        const val INCLUDES_MIXED_PAGE = "G005"

        /**
         * 認証エラー
         */
        const val LOGIN_ERROR = "LOGIN_ERROR"

        /**
         * パスワード変更要求
         */
        const val NEED_PASSWORD_RESET = "NEED_PASSWORD_RESET"

        /**
         * 有効期限切れのパスワード
         */
        const val EXPIRED_PASSWORD = "EXPIRED_PASSWORD"

        /**
         * NWPS-API：ログイン不正
         */
        const val WRONG_EMAIL_PASSWORD = "A003"

        /**
         * NWPS-API：セッションなし
         */
        const val SESSION_UNAVAILABLE = "A001"

        /**
         * NWPS-API：パスワード不正
         */
        const val PASSWORD_FAILURE = "G006"

        /**
         * NWPS-API：パスワード認証エラー
         */
        const val PASSWORD_AUTH_ERROR = "G007"

        /**
         * 受取BOXの空き容量が無い
         */
        const val MYBOX_IS_FULL = "E010"

        /**
         * NWPS-API：メンテナンス中
         */
        const val IN_MAINTENANCE = "M001"

        /**
         * メモリー不足
         */
        const val OUT_OF_MEMORY = "OUT_OF_MEMORY"

        /**
         * 指定したBOXが存在しない
         */
        const val E0321_NO_SPECIFIED_BOX_NOT_FOUND = 321

        /**
         * 無効な用紙サイズ
         */
        const val E0109_INVALID_PAPER_SIZE = 109

        /**
         * 無効なファイルタイプ
         */
        const val E0110_INVALID_FILE_TYPE = 110

        /**
         * 無効な現在のパスワード
         */
        const val E0211_INVALID_CURRENT_PASSWORD = 211
    }
}
