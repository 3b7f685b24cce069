/*
 * Holds the store map-pin bitmaps in a StoreIconCache under string keys. cacheMarkerIcons decodes
 * each pin drawable and stores it under "selected_" plus a suffix. It then stores a copy scaled to
 * 0.67 per side under "normal_" plus the same suffix. addBitmapToIconCache inserts only when the
 * key gives no bitmap back, so the first bitmap stored for a key is the one that stays. Every call
 * to cacheMarkerIcons still decodes and scales every pin, because the presence check happens only
 * at the point of storing.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.StoreIconCache

class StoreIconManager {
    /**
     * This is a public var, so assigning a new instance changes the cache that every method here
     * reads and writes.
     */
    var storeIconCache: StoreIconCache = StoreIconCache()

    /**
     * 店舗の「選択済みアイコン」「未選択アイコン」をキャッシュから取得する。
     */
    fun getBitmapFromIconCache(key: String): Bitmap? {
        // addBitmapToIconCache treats a null result as meaning the key is not cached yet.
        return storeIconCache.getBitmapFromIconCache(key)
    }

    /**
     * アイコンキャッシュを新規作成する。
     */
    fun createIconCache(){
        storeIconCache.createIconCache()
    }


    /**
     * 選択店舗のアイコンをキャッシュに登録する。
     * 既にアイコンがキャッシュされている場合は何もしない。
     *
     * @param key キャッシュキー
     * @param bitmap アイコンデータ
     */

    fun addBitmapToIconCache(key: String, bitmap: Bitmap){
        // A bitmap passed for a key that already returns a bitmap is dropped, and it does not
        // replace the cached one.
        if(getBitmapFromIconCache(key) == null){
            storeIconCache.addBitmapToIconCache(key, bitmap)
        }
    }

    /**
     * 地図に表示する店舗アイコンを事前に確保しておく処理
     */
    fun cacheMarkerIcons(context: Context) {
        // ローソンアイコン(選択済み)
        val icon: Bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.custom_store_pin_lowson
        )
        // The selected icon is the full-size decoded bitmap and is stored without scaling.
        addBitmapToIconCache("selected_lawson", icon)

        // ローソンアイコン(未選択)
        val normalIcon = Bitmap.createScaledBitmap(
            icon,
            (icon.width * 0.67f).toInt(),
            (icon.height * 0.67f).toInt(),
            true
        )
        // Width and height are each multiplied by 0.67 and truncated by toInt; for example, a
        // 90x120 pin becomes 60x80 (60.3 and 80.4). The true argument turns on filtering while
        // scaling.
        addBitmapToIconCache("normal_lawson", normalIcon)

        // ファミリーマートアイコン（選択済み）
        val iconFamilyMart: Bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.custom_store_pin_familymart
        )
        // Key suffixes are not spelled the same way across stores, so lookups must use these exact
        // strings, for example "selected_family_mart" with an underscore but "selected_circlek"
        // without one.
        addBitmapToIconCache("selected_family_mart", iconFamilyMart)

        // ファミリーマートアイコン（未選択）
        val normalIconFamilyMart = Bitmap.createScaledBitmap(
            iconFamilyMart,
            (iconFamilyMart.width * 0.67f).toInt(),
            (iconFamilyMart.height * 0.67f).toInt(),
            true
        )
        addBitmapToIconCache("normal_family_mart", normalIconFamilyMart)

        // サークルKサンクスアイコン（選択済み）
        val iconCircleK: Bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.custom_store_pin_circle_k
        )
        addBitmapToIconCache("selected_circlek", iconCircleK)

        // サークルKサンクスアイコン（未選択）
        val normalIconCircleK = Bitmap.createScaledBitmap(
            iconCircleK,
            (iconCircleK.width * 0.67f).toInt(),
            (iconCircleK.height * 0.67f).toInt(),
            true
        )
        // Each unselected key is built from the bitmap stored just above it with the same suffix,
        // so the selected and unselected icons of one store always share the same source image.
        addBitmapToIconCache("normal_circlek", normalIconCircleK)

        // サンクスアイコン（選択済み）
        val iconSunkus: Bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.custom_store_pin_sunkus
        )
        addBitmapToIconCache("selected_sunkus", iconSunkus)

        // サンクスアイコン（未選択）
        val normalIconSunkus = Bitmap.createScaledBitmap(
            iconSunkus,
            (iconSunkus.width * 0.67f).toInt(),
            (iconSunkus.height * 0.67f).toInt(),
            true
        )
        addBitmapToIconCache("normal_sunkus", normalIconSunkus)

        // イオンアイコン（選択済み）
        val iconAeon: Bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.custom_store_pin_aeon
        )
        addBitmapToIconCache("selected_aeon", iconAeon)

        // イオンアイコン（未選択）
        val normalIconAeon = Bitmap.createScaledBitmap(
            iconAeon,
            (iconAeon.width * 0.67f).toInt(),
            (iconAeon.height * 0.67f).toInt(),
            true
        )
        addBitmapToIconCache("normal_aeon", normalIconAeon)

        // コミュニティアイコン（選択済み）
        val iconCommunity: Bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.custom_store_pin_community
        )
        addBitmapToIconCache("selected_community", iconCommunity)

        // コミュニティアイコン（未選択）
        val normalIconCommunity = Bitmap.createScaledBitmap(
            iconCommunity,
            (iconCommunity.width * 0.67f).toInt(),
            (iconCommunity.height * 0.67f).toInt(),
            true
        )
        // Every store follows the same steps: decode, store as selected, scale by 0.67, then store
        // as normal.
        addBitmapToIconCache("normal_community", normalIconCommunity)

        // ポプラアイコン（選択済み）
        val iconPoplar: Bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.custom_store_pin_poplar
        )
        addBitmapToIconCache("selected_poplar", iconPoplar)

        // ポプラアイコン（未選択）
        val normalIconPoplar = Bitmap.createScaledBitmap(
            iconPoplar,
            (iconPoplar.width * 0.67f).toInt(),
            (iconPoplar.height * 0.67f).toInt(),
            true
        )
        addBitmapToIconCache("normal_poplar", normalIconPoplar)

        // セーブオンアイコン（選択済み）
        val iconSaveon: Bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.custom_store_pin_saveon
        )
        addBitmapToIconCache("selected_saveon", iconSaveon)

        // セーブオンアイコン（未選択）
        val normalIconSaveon = Bitmap.createScaledBitmap(
            iconSaveon,
            (iconSaveon.width * 0.67f).toInt(),
            (iconSaveon.height * 0.67f).toInt(),
            true
        )
        addBitmapToIconCache("normal_saveon", normalIconSaveon)

        // セイコーマートアイコン（選択済み）
        val iconSeicomart: Bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.custom_store_pin_seicomart
        )
        addBitmapToIconCache("selected_seicomart", iconSeicomart)

        // セイコーマートアイコン（未選択）
        val normalIconSeicomart = Bitmap.createScaledBitmap(
            iconSeicomart,
            (iconSeicomart.width * 0.67f).toInt(),
            (iconSeicomart.height * 0.67f).toInt(),
            true
        )
        // Because the scaled copy is created before the cache check, it is allocated even when
        // "normal_seicomart" is already present.
        addBitmapToIconCache("normal_seicomart", normalIconSeicomart)

        // その他アイコン（選択済み）
        val iconOther: Bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.custom_store_pin_other
        )
        addBitmapToIconCache("selected_other", iconOther)

        // その他アイコン（未選択）
        val normalIconOther = Bitmap.createScaledBitmap(
            iconOther,
            (iconOther.width * 0.67f).toInt(),
            (iconOther.height * 0.67f).toInt(),
            true
        )
        // This is the last pair the method caches, so after one call the cache holds twenty keys,
        // two for each of the ten pin drawables.
        addBitmapToIconCache("normal_other", normalIconOther)
    }
}
