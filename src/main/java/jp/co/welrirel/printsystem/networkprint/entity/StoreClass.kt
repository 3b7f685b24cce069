/*
 * Holds one convenience store's details in mutable, Serializable fields and derives display and
 * service values from them. Every derived property is recomputed on each read, so it follows later
 * changes to storeType or companyName. The key string joins company, store name, latitude and
 * longitude with underscores, and a null field shows up in it as the text null, so two stores with
 * the same null fields give equal keys.
 */
package jp.co.welrirel.printsystem.networkprint.entity

import java.io.Serializable
import java.util.Locale
import jp.co.welrirel.printsystem.networkprint.R

/**
 * コンビニ店舗の情報
 */
class StoreClass : Serializable {
    /**
     * 店舗会社名
     */
    var companyName: String? = null

    /**
     * 店舗名
     */
    var storeName: String? = null

    /**
     * 店舗住所
     */
    var address: String? = null

    /**
     * 店舗電話番号
     */
    var phoneNumber: String? = null

    /**
     * 写真サービスの提供形態を表す店舗種別
     * ariescvs: 通常
     * limitedariescvs: 半分
     * griffin2cvs: グリフィン
     * c-jupiter: なし
     */
    var storeType: String? = null

    /**
     * 結果の中心から距離
     */
    var distance: String? = null

    /**
     * 店舗が選択されたか
     */
    var isSelected = false

    /**
     * 店舗情報の緯度
     */
    var storeLatitude: String? = null

    /**
     * 店舗情報の経度
     */
    var storeLongitude: String? = null

    /**
     * 対応サービス情報
     */
    var service: List<String> = ArrayList()

    /**
     * 写真印刷に対応する店舗種別
     * @return StoreType 未設定の場合NORMAL、不明な種別の場合HALF
     */
    val photoServiceType: StoreType
        get() = if (storeType == null) {
            // A null storeType counts as NORMAL. Any other value is lowercased before matching, so
            // "AriesCVS" also gives NORMAL, while a value outside the four listed, such as "xyz",
            // falls to HALF.
            StoreType.NORMAL
        } else when (storeType!!.lowercase(Locale.getDefault())) {
            "ariescvs" -> StoreType.NORMAL
            "limitedariescvs" -> StoreType.HALF
            "griffin2cvs" -> StoreType.GRIFFIN
            "c-jupiter" -> StoreType.NONE
            else -> StoreType.HALF
        }

    /**
     * 店舗情報の一意性を定める文字列を取得。
     *
     * @return 一意となる文字列
     */
    val storeKeyString: String
        get() = "${companyName}_${storeName}_${storeLatitude}_$storeLongitude"

    /**
     * 店舗判別用文字列から対応アイコン名を取得。
     * 店舗判別用文字列の例：セイコーマート
     * @return 店舗アイコン名、該当なしの場合"other"
     */
    val iconName: String get() {
        // Matching is exact and case-sensitive on companyName. A null or unknown name gives
        // "other", and both ポプラ and ポプラグループ give "poplar".
        return when (companyName) {
            "セイコーマート" -> "seicomart"
            "サークルK" -> "circlek"
            "セーブオン" -> "saveon"
            "コミュニティ・ストア" -> "community"
            "ポプラグループ" -> "poplar"
            "AEON" -> "aeon"
            "ポプラ" -> "poplar"
            "サンクス" -> "sunkus"
            "ローソン" -> "lawson"
            "ファミリーマート" -> "family_mart"
            else -> "other"
        }
    }

    /**
     * 店舗判別用文字列から対応アイコンID(ドローアブル)を取得。
     * 店舗判別用文字列の例：セイコーマート
     * @return 店舗アイコンのドローアブルID、該当なしの場合その他のアイコン
     */
    val iconResID: Int get() {
        // Uses the same keys as iconName, so a company added to one mapping must be added to the
        // other, or its name and drawable will disagree.
        return when (companyName) {
            "セイコーマート" -> R.drawable.custom_store_icon_seicomart
            "サークルK" -> R.drawable.custom_store_icon_circle_k
            "セーブオン" -> R.drawable.custom_store_icon_saveon
            "コミュニティ・ストア" -> R.drawable.custom_store_icon_community
            "ポプラグループ" -> R.drawable.custom_store_icon_poplar
            "AEON" -> R.drawable.custom_store_icon_aeon
            "ポプラ" -> R.drawable.custom_store_icon_poplar
            "サンクス" -> R.drawable.custom_store_icon_sunkus
            "ローソン" -> R.drawable.custom_store_icon_lowson
            "ファミリーマート" -> R.drawable.custom_store_icon_familymart
            else -> R.drawable.custom_store_icon_other
        }
    }

    /**
     * Can only set the flag to true; clearing it needs a direct assignment to isSelected.
     */
    fun setSelected() {
        isSelected = true
    }

    /**
     * 写真印刷の提供形態列挙型
     * GRIFFIN:グリフィン
     * NORMAL:通常
     * HALF:半分
     * NONE:提供なし
     */
    enum class StoreType {
        GRIFFIN,
        NORMAL,
        HALF,
        NONE
    }
}
