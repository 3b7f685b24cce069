package jp.co.welrirel.printsystem.networkprint.repository.systeminfo

import android.graphics.Bitmap
import androidx.collection.LruCache

/**
 * The type Store icon cache.
 */
class StoreIconCache {
    private val KB_CONVERTER = 1024
    private val CACHE_DIVISOR = 10
    //アイコンキャッシュ用LruCache
    private var mIconCache: LruCache<String, Bitmap>? = null

    /**
     * Get bitmap from icon cache.
     *
     * @param key bitmapKey
     * @return Bitmap bitmap
     */
    fun getBitmapFromIconCache(key: String): Bitmap? {
        // Returns null until createIconCache has been called.
        return mIconCache?.get(key)
    }

    /**
     * IconCache（LruCache）作成<br/>
     * <br/>メモリ_MAXをCACHE_DIVISORで割ることで、
     * <br/>メモリ_MAXの10分割分キャッシュサイズとして確保する<br/>
     */
    fun createIconCache() {
        // Heap limit in kilobytes, the same unit sizeOf returns. For example, a 256 MB heap gives
        // 262144 KB, so the cache holds 26214 KB.
        val maxMemory = (Runtime.getRuntime().maxMemory() / KB_CONVERTER).toInt()
        val cacheSize = maxMemory / CACHE_DIVISOR
        mIconCache = object : LruCache<String, Bitmap>(cacheSize) {
            //キャッシュサイズ 算出
            override fun sizeOf(key: String, bitmap: Bitmap): Int {
                // Integer division, so a bitmap under 1 KB counts as zero and does not use up the
                // limit.
                return bitmap.byteCount / KB_CONVERTER
            }
        }
    }

    /**
     * IconCache（LruCache）にアイコンデータ追加<br/>
     * @param key キャッシュキー
     * @param bitmap キャッシュデータ
     */
    fun addBitmapToIconCache(key: String, bitmap: Bitmap) {
        if (mIconCache != null) {
            mIconCache!!.put(key, bitmap)
        }
    }
}
