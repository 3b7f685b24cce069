/*
 * Shows stores on a Google map, with a store list panel and a store details panel in child
 * fragments below it. The injected presenter gets this fragment through setFragment in onCreate,
 * and then receives the lifecycle events, map readiness, GoogleApiClient connection callbacks and
 * button taps. Public show, prepare and setter methods update the two panels by toggling the
 * visibility of their containers and the back button. onCreate must run before onCreateView,
 * because the view setup calls into the presenter.
 */
package jp.co.welrirel.printsystem.networkprint.view.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.StoreClass
import jp.co.welrirel.printsystem.networkprint.entity.constants.SearchStoreGeographicServiceType
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.ListDialogFragment

class StoreMapFragment : WithDialogFragment(),
    ListDialogFragment.Callback,
    OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

    @Suppress("SpellCheckingInspection")
    @Inject lateinit var storeMapPresenter: StoreMapPresenter
    /**
     * Both child fragments stay null until onCreateView adds them, so the null-safe calls that
     * forward to them do nothing before then.
     */
    private var storeDetailsFragment: StoreDetailsFragment? = null
    private var storeListFragment: StoreListFragment? = null
    private var mapView: MapView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injectorの取得
        NWPApplication.getInstance().di().inject(this)
        // Injection must come first, because storeMapPresenter is a lateinit field that only the
        // injector fills.
        storeMapPresenter.setFragment(this)
        storeMapPresenter.onCreate()
        // Hands the same presenter to the base class's presenter property so the base class can
        // reach it too.
        presenter = storeMapPresenter
        // If there are no arguments, or no value under BUNDLE_KEY, null is passed, meaning no
        // store is preselected.
        @Suppress("SpellCheckingInspection")
        storeMapPresenter.setSelectedStore(arguments?.getSerializable(BUNDLE_KEY) as StoreClass?)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // On a later call the view built earlier is reused as it is: only the back key handling is
        // set again, and nothing is re-inflated and no child fragments are added a second time.
        if (null != view) {
            setBackKeyEvent()
            return view
        }
        view = inflater.inflate(R.layout.fragment_store_map, container, false)
        //地図上部のGoogleマップボタン
        mapView = view.findViewById(R.id.map_container)
        mapView?.let {
            // A MapView must be given the fragment's lifecycle calls, starting with onCreate here,
            // and the methods below forward the rest. getMapAsync later calls onMapReady on this
            // fragment.
            it.onCreate(savedInstanceState)
            it.getMapAsync(this)
            // The layout rules below change only when this view lookup finds something; otherwise
            // the button keeps its default placement.
            if(it.findViewById<View>(Integer.parseInt("1")) != null) {
                // Get the button view
                val locationButton = (it.findViewById<View>(Integer.parseInt("1")).parent as View).findViewById<View>(Integer.parseInt("2"))
                // and next place it on bottom right
                val layoutParams = locationButton.layoutParams as RelativeLayout.LayoutParams
                // position on right bottom
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                // The top rule is cleared first; otherwise the view would be pinned to both the
                // top and the bottom of its parent. The margins are 30 px on the right and bottom.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                layoutParams.setMargins(0, 0, 30, 30)
            }

        }

        //絞込みボタン
        view.findViewById<ImageView>(R.id.searchFilterButton).setOnClickListener {
            // Goes through pushButton so that taps are ignored while the base class reports the
            // view as not clickable.
            pushButton {
                storeMapPresenter.pushSearchFilter()
            }
        }

        //店舗一覧ボタン
        view.findViewById<TextView>(R.id.closeButton).setOnClickListener {
            pushButton {
                storeMapPresenter.pushClose()
            }
        }

        //店舗詳細画面「戻る」ボタン(リスト)
        @Suppress("SpellCheckingInspection")
        view.findViewById<LinearLayout>(R.id.ibBack).setOnClickListener {
            // Unlike the other buttons, this one calls the presenter directly and is not filtered
            // by pushButton.
            storeMapPresenter.pushShowList()
        }

        // Called before the child fragments are added, so at this point showProgressStoreList and
        // the other list forwards still do nothing.
        storeMapPresenter.onCreateView()
        // UI初期化
        childFragmentManager.beginTransaction().also {

            //店舗詳細画面
            storeDetailsFragment = StoreDetailsFragment().also { fragment ->
                it.add(
                    R.id.store_details_fragment_container,
                    fragment
                )
            }

            //店舗一覧画面
            storeListFragment = StoreListFragment().also { fragment ->
                it.add(
                    R.id.store_list_fragment_container,
                    fragment
                )
            }
        }.commit()

        // Keyイベント設定
        setBackKeyEvent()

        return view
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        storeMapPresenter.onResume()
    }

    override fun onPause() {
        // The map is paused before super, and in onStop it is stopped before super, the reverse of
        // onStart and onResume, where super runs first.
        mapView?.onPause()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
        storeMapPresenter.onStart()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
        // The presenter is told about the stop only after both the map and the fragment have
        // stopped.
        storeMapPresenter.onStop()
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        // The !! throws a NullPointerException if the map arrives as null.
        storeMapPresenter.onMapReady(googleMap!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onDetach() {
        super.onDetach()

        // UI解放
        view?.run {
            // Clears the filter button's drawable when the fragment detaches, if the view and the
            // button are still there.
            if(null != findViewById<ImageView>(R.id.searchFilterButton)) {
                findViewById<ImageView>(R.id.searchFilterButton).setImageDrawable(null)
            }
        }
    }

    override fun onConnected(connectionHint: Bundle?) {
        storeMapPresenter.onConnected(connectionHint)
    }

    override fun onConnectionSuspended(cause: Int) {
        storeMapPresenter.onConnectionSuspended(cause)
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        storeMapPresenter.onConnectionFailed(result)
    }

    //店舗一覧操作
    fun showProgressStoreList(isShow: Boolean) {
        storeListFragment?.showProgressStoreList(isShow)
    }

    fun showStoreList(storeList: List<StoreClass>?) {
        // 一覧画面表示
        if (isOnDetach) return
        storeListFragment?.showStoreList(storeList)
    }

    fun showMessage(messageId: Int) {
        // 店舗一覧画面をメッセージ表示
        view.findViewById<RelativeLayout>(R.id.store_details_fragment_container).visibility = View.GONE
        @Suppress("SpellCheckingInspection")
        view.findViewById<RelativeLayout>(R.id.store_list_fragment_container).visibility = View.VISIBLE
        storeListFragment?.showMessage(messageId)
    }

    fun prepareRetry() {
        storeListFragment?.prepareRetry()
    }

    fun retryPermission() {
        storeMapPresenter.retryPermission()
    }

    fun prepareGpsOn() {
        storeListFragment?.prepareGpsOn()
    }

    fun gpsOn() {
        storeMapPresenter.gpsOn()
    }

    fun prepareAccuracyMode() {
        storeListFragment?.prepareAccuracyMode()
    }

    /**
     * バックキー押下.
     */
    override fun pushBack() {
        pushButton {
            storeMapPresenter.pushBack()
        }
    }

    /**
     * ボタン押下
     * @param action 押下後のイベントを設定する
     */
    private fun pushButton(action: () -> Unit) {
        // The action runs only when the base class allows a click, and resetClickEvent then runs
        // after every action that was allowed.
        if (isClickable()) {
            action()
            resetClickEvent()
        }
    }

    //「戻る」ボタン表示
    fun showBackButton(isShow: Boolean) {
        // Shows the back button only while the details panel is meant to be visible.
        if(isShow) {
            @Suppress("SpellCheckingInspection")
            view.findViewById<LinearLayout>(R.id.ibBack).visibility = View.VISIBLE
        }else {
            @Suppress("SpellCheckingInspection")
            view.findViewById<LinearLayout>(R.id.ibBack).visibility = View.GONE
        }
    }

    // 地図でマーカークリック
    fun selectStoreOnMap(store: StoreClass) {
        storeMapPresenter.selectStoreOnMap(store)
    }

    // 店舗詳細画面切替
    fun showDetail(store: StoreClass) {
        // Swaps the panels (details shown, list hidden) and shows the back button before the store
        // is loaded into the details panel.
        view.findViewById<RelativeLayout>(R.id.store_details_fragment_container).visibility = View.VISIBLE
        @Suppress("SpellCheckingInspection")
        view.findViewById<RelativeLayout>(R.id.store_list_fragment_container).visibility = View.GONE
        @Suppress("SpellCheckingInspection")
        view.findViewById<LinearLayout>(R.id.ibBack).visibility = View.VISIBLE
        storeDetailsFragment?.showStoreDetails(store)
    }

    // 店舗一覧
    fun showList() {
        view.findViewById<RelativeLayout>(R.id.store_details_fragment_container).visibility = View.GONE
        @Suppress("SpellCheckingInspection")
        view.findViewById<RelativeLayout>(R.id.store_list_fragment_container).visibility = View.VISIBLE
        @Suppress("SpellCheckingInspection")
        view.findViewById<LinearLayout>(R.id.ibBack).visibility = View.GONE
        // Reloads the list from the presenter's cached storeList instead of fetching it again.
        storeListFragment?.showStoreList(storeMapPresenter.storeList)
    }

    /**
     * 通信状態Broadcast受信
     */
    fun onBroadcastReceive(receivedState: Int) {
        storeMapPresenter.onBroadcastReceive(receivedState)
    }

    //サービス絞込みボタン押下後：絞込み条件の選択
    fun showNarrowMenu(serviceType: SearchStoreGeographicServiceType) {

        // The order of these rows defines the position values that onDialogListSelected hands to
        // pushNarrowMenu.
        val menuItems = arrayOf(
            getString(R.string.map_list_menu_not_narrow),      //絞込み無し
            getString(R.string.map_list_menu_postcard),        //ハガキ
            getString(R.string.map_list_menu_lsize_print),     //Ｌサイズ写真プリント
            getString(R.string.map_list_menu_sticker),         //シールプリント
            getString(R.string.map_list_menu_square),          //スクエアフォトプリント
            getString(R.string.map_list_menu_photo_print),     //フォトブックプリント
            getString(R.string.map_list_menu_pamphlet),        //パンフレット印刷
            getString(R.string.alert_item_menu_retrun)
        )

        // The icon array is indexed by serviceType.number, so that number must be between 0 and 6.
        // For example, a number of 2 marks the third row (the L-size print row) as checked, and
        // the other rows stay unchecked.
        val icon = intArrayOf(
            R.drawable.box_selected_off,
            R.drawable.box_selected_off,
            R.drawable.box_selected_off,
            R.drawable.box_selected_off,
            R.drawable.box_selected_off,
            R.drawable.box_selected_off,
            R.drawable.box_selected_off
        )
        //現在の絞込み条件をチェック状態に変える
        icon[serviceType.number] = R.drawable.box_selected_on

        // The title is null, the text size is 15.0f, and this fragment is passed as the callback
        // that receives the selection.
        showListDialog(null, menuItems, icon, 15.0f, this)
    }

    /**
     * dialog選択.
     */
    override fun onDialogListSelected(position: Int) {
        // Records the click time through the base class before passing the raw row position on to
        // the presenter.
        updateClickTime()
        storeMapPresenter.pushNarrowMenu(position)
    }

    /**
     * 絞込ボタンイメージ変更
     */
    fun setSearchFilterButtonImage(isNarrowing: Boolean) {

        // Shows the "on" image while a narrowing filter is active and the "off" image when none is
        // set.
        if(isNarrowing) {

            view.findViewById<ImageView>(R.id.searchFilterButton).setImageResource(R.drawable.button_search_filter_on)

        }else {

            view.findViewById<ImageView>(R.id.searchFilterButton).setImageResource(R.drawable.button_search_filter_off)
        }
    }


    companion object {
        /**
         * The key under which callers place the selected store; onCreate reads it back as a
         * Serializable StoreClass.
         */
        @Suppress("SpellCheckingInspection")
        const val BUNDLE_KEY = "SELECTED_STORE"
    }
}
