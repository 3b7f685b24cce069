/*
 * Carries one store search result: an integer result code that stays -1 until assigned, and a
 * store list that stays null until setStoreList is called.
 */
package jp.co.welrirel.printsystem.networkprint.entity.aws.response

import java.io.Serializable
import jp.co.welrirel.printsystem.networkprint.entity.StoreClass

class SearchStoreGeographicResponse : Serializable {
    /**
     * 結果コード
     */
    var result = -1

    /**
     * 店舗リスト
     */
    private var storeList: ArrayList<StoreClass>? = null

    /**
     * Returns null if setStoreList was never called, so callers must handle that case.
     */
    fun getStoreList(): ArrayList<StoreClass>? {
        return storeList
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list show through
     * getStoreList.
     */
    fun setStoreList(storeList: ArrayList<StoreClass>) {
        this.storeList = storeList
    }
}
