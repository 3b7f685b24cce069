/*
 * Shows the stores found for a StoreMapFragment parent as a list, and switches one layout between
 * loading, list, message and three action buttons. The parent drives it by calling
 * showProgressStoreList, showStoreList or showMessage, plus one of the prepare methods to offer a
 * permission, GPS or accuracy action. Clicks on those buttons and on list rows all return through
 * onClick, which hands them to the parent. Row clicks index into the list kept from the last
 * showStoreList call.
 */
package jp.co.welrirel.printsystem.networkprint.view.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.StoreClass
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.custom.StoreListAdapter

/**
 * 店舗一覧フラグメント
 */
class StoreListFragment : WithDialogFragment(), View.OnClickListener {
    // 店舗マップフラグメント
    private var storeMapFragment: StoreMapFragment? = null
    // 店舗リストアダプタ
    private var storeListAdapter: StoreListAdapter? = null
    // 店舗リスト
    private var storeList: List<StoreClass>? = null
    /**
     * onCreateの拡張
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NWPApplication.getInstance().di().inject(this)
        // A null parent gives null here, but a parent of another fragment type makes the cast
        // throw. Every onClick branch dereferences this reference with !!.
        storeMapFragment = (parentFragment as StoreMapFragment?)
    }
    /**
     * onCreateViewの拡張
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is stored before initWidget runs, because initWidget returns at once while
        // view is null.
        this.view = inflater.inflate(R.layout.fragment_store_list, container, false)
        this.initWidget()
        return view
    }
    /**
     * onResumeの拡張
     */
    override fun onResume() {
        super.onResume()
    }
    /**
     * onPauseの拡張
     */
    override fun onPause() {
        super.onPause()
    }
    /**
     * View.OnClickListener.onClick()の実装
     */
    override fun onClick(view: View) {
        // Button listeners are set only by the prepare methods, and row listeners only through the
        // adapter built in showStoreList, so no click arrives before those calls.
        when (view.id) {
            // アクセスレベルON
            R.id.permissionOn -> {
                this.storeMapFragment!!.retryPermission()
            }
            // 現在地精度向上ON
            R.id.accuracyMode -> {
                // The accuracy button triggers the same parent call as the GPS button.
                this.storeMapFragment!!.gpsOn()
            }
            // GPS ON
            R.id.gpsOn -> {
                this.storeMapFragment!!.gpsOn()
            }
            // アイテムクリック
            R.id.rl_row_store_container -> {
                if (this.storeList == null) {
                    return
                }
                else if (this.storeList!!.isEmpty()) {
                    return
                }
                // The row's tag must hold its position in storeList as a number string. For
                // example, with three stores, tag "2" picks the third store. The detail is shown
                // before the store is selected on the map.
                val index = Integer.parseInt(view.getTag(R.string.tag_storelistadapter_listener).toString())
                val storeClass = this.storeList!![index]
                this.storeMapFragment!!.showDetail(storeClass)
                this.storeMapFragment!!.selectStoreOnMap(storeClass)
            }
        }
    }
    /**
     * ウィジェットの初期化を行う。
     */
    private fun initWidget() {
        if (view == null) {
            return
        }
    }
    /**
     * 店舗リスト取得中プログレスを切り替える。
     * @param isShow isShow
     */
    fun showProgressStoreList(isShow: Boolean) {
        // Showing hides the list and the message. Hiding only removes the spinner, so a following
        // showStoreList or showMessage call is needed to show content again.
        if (isShow) {
            view!!.findViewById<ListView>(R.id.listView)!!.visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.messageView)!!.visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.loadingView)!!.visibility = View.VISIBLE
        }
        else {
            view!!.findViewById<RelativeLayout>(R.id.loadingView)!!.visibility = View.GONE
        }
    }
    /**
     * 店舗リストを表示する。
     * @param storeList storeList
     */
    fun showStoreList(storeList: List<StoreClass>?) {
        if (view == null) {
            return
        }
        // The list is stored even when it is null or empty, which is why onClick checks both cases
        // before indexing.
        this.storeList = storeList

        if (storeList == null || storeList.isEmpty()) {
            this.showMessage(R.string.topscreen_no_stores)
            return
        }
        // This fragment is passed in as the click listener so that row taps reach onClick.
        this.storeListAdapter = StoreListAdapter(activity!!.applicationContext, storeList, this)
        val listView = view!!.findViewById<ListView>(R.id.listView)
        if (listView != null) {
            listView.adapter = this.storeListAdapter
        }
        view!!.findViewById<RelativeLayout>(R.id.messageView)!!.visibility = View.GONE
        view!!.findViewById<ListView>(R.id.listView)!!.visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.permissionOn)!!.visibility = View.GONE
        view!!.findViewById<TextView>(R.id.gpsOn)!!.visibility = View.GONE
        view!!.findViewById<TextView>(R.id.accuracyMode)!!.visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.loadingView)!!.visibility = View.GONE
    }
    /**
     * メッセージを表示する。
     * @param messageId 表示するメッセージの文字列リソースID
     */
    fun showMessage(messageId: Int) {
        // This must be called only while the view exists and the fragment is attached to an
        // activity, since both are dereferenced with !!. The action buttons are hidden here too.
        view!!.findViewById<TextView>(R.id.messageTextView).text = activity!!.resources.getString(messageId)
        view!!.findViewById<RelativeLayout>(R.id.messageView)!!.visibility = View.VISIBLE
        view!!.findViewById<ListView>(R.id.listView)!!.visibility = View.GONE
        view!!.findViewById<TextView>(R.id.permissionOn)!!.visibility = View.GONE
        view!!.findViewById<TextView>(R.id.gpsOn)!!.visibility = View.GONE
        view!!.findViewById<TextView>(R.id.accuracyMode)!!.visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.loadingView)!!.visibility = View.GONE
    }
    /**
     * 検索再試行の準備をする。
     */
    fun prepareRetry() {
        // ボタン有効化
        view!!.findViewById<TextView>(R.id.permissionOn)!!.visibility = View.VISIBLE
        // Each prepare method shows exactly one of the three action buttons and hides the other
        // two. It leaves the list, message and loading views as they were.
        view!!.findViewById<TextView>(R.id.permissionOn)!!.isClickable = true
        view!!.findViewById<TextView>(R.id.permissionOn).setOnClickListener(this)
        // 無効化
        view!!.findViewById<TextView>(R.id.gpsOn)!!.visibility = View.GONE
        view!!.findViewById<TextView>(R.id.accuracyMode)!!.visibility = View.GONE
    }
    /**
     * GPS有効化の準備をする。
     */
    fun prepareGpsOn() {
        // ボタン有効化
        view!!.findViewById<TextView>(R.id.gpsOn)!!.visibility = View.VISIBLE
        // This follows the same pattern as prepareRetry, with the GPS button as the one left
        // visible.
        view!!.findViewById<TextView>(R.id.gpsOn)!!.isClickable = true
        view!!.findViewById<TextView>(R.id.gpsOn).setOnClickListener(this)
        // 無効化
        view!!.findViewById<TextView>(R.id.permissionOn)!!.visibility = View.GONE
        view!!.findViewById<TextView>(R.id.accuracyMode)!!.visibility = View.GONE
    }
    /**
     * 現在地精度向上ONの準備をする。
     */
    fun prepareAccuracyMode() {
        // ボタン有効化
        view!!.findViewById<TextView>(R.id.accuracyMode)!!.visibility = View.VISIBLE
        // This follows the same pattern, with the accuracy button visible. Its click also ends in
        // the parent's gpsOn.
        view!!.findViewById<TextView>(R.id.accuracyMode)!!.isClickable = true
        view!!.findViewById<TextView>(R.id.accuracyMode).setOnClickListener(this)
        // 無効化
        view!!.findViewById<TextView>(R.id.permissionOn)!!.visibility = View.GONE
        view!!.findViewById<TextView>(R.id.gpsOn)!!.visibility = View.GONE
    }
}
