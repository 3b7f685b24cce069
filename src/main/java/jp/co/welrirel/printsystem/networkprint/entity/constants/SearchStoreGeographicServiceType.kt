/*
 * Lists the service filters for a geographic store search. Each constant carries a string value
 * and a unique number from 0 to 7. The companion turns a number back into its constant and falls
 * back to ALL for anything unmatched.
 */
package jp.co.welrirel.printsystem.networkprint.entity.constants

/**
 * The number fields must stay unique, or getServiceType will return whichever matching constant is
 * declared first.
 */
enum class SearchStoreGeographicServiceType(val value: String, val number: Int) {
    /** 全てを意味する文字列 */
    ALL("ALL", 0),

    /** ハガキのサービスを提供しているか */
    POSTCARD("POSTCARD", 1),

    /** L判のサービスを提供しているか  */
    L_SIZE("LSIZE", 2),

    /** ステッカーのサービスを提供しているか  */
    STICKER("STICKER", 3),

    /** スクエア判のサービスを提供しているか  */
    SQUARE("SQUARE", 4),

    /** フォト用紙サービスを提供しているか  */
    PHOTO_PAPER("PHOTOPAPER", 5),

    /** パンフレットサービスを提供しているか  */
    PAMPHLET("PAMPHLET", 6),

    /** キャンセルを意味する文字列 */
    CANCEL("CANCEL", 7);

    companion object {
        /** 番号に対応する種別、該当なしの場合ALL */
        fun getServiceType(number: Int): SearchStoreGeographicServiceType {
            // Scans the constants in declaration order and returns the first whose number equals
            // the argument. For example, 5 gives PHOTO_PAPER.
            for (type in values()) {
                if (number == type.number) {
                    return type
                }
            }
            // An unknown number such as 8 or -1 gives the same result as 0.
            return ALL
        }
    }
}
