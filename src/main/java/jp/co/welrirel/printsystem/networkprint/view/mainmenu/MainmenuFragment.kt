/*
 * Main menu screen fragment that shows the logged-in user's details, the password-expiry and
 * print-prohibit banners, and a list of nearby stores, and hands user actions and Google API
 * connection callbacks to an injected MainmenuPresenter. onCreate injects the presenter and links
 * it both ways, after which the presenter drives the screen by calling the public show, prepare
 * and enable methods that switch visibility between the store list, message, loading, retry and
 * find-local-store panels. Button taps go through pushButton, which runs an action only while the
 * inherited isClickable flag holds. Results from the gallery, document picker and QR scanner come
 * back through onActivityResult and are routed to the presenter.
 */
package jp.co.welrirel.printsystem.networkprint.view.mainmenu

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.zxing.integration.android.IntentIntegrator

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.MyCaptureActivity
import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.StoreClass
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager
import jp.co.welrirel.printsystem.networkprint.view.custom.StoreListAdapter
import jp.co.welrirel.printsystem.networkprint.view.externalfilereceive.ExternalFileReceiveFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentRequestType
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.ListDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.ProgressDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.SelectableAlertDialogFragment

/**
 * The fragment is its own listener for the list dialog, the progress dialog, view clicks and both
 * GoogleApiClient callback interfaces, so each of these callbacks arrives here and is mostly
 * forwarded to mainmenuPresenter.
 */
class MainmenuFragment : ExternalFileReceiveFragment(), ListDialogFragment.Callback, ProgressDialogFragment.Callback, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  //当画面の店舗一覧
  private var storeList: MutableList<StoreClass>? = null
  //UIコントロール用Adapter
  private var storeListAdapter: StoreListAdapter? = null

  /**
   * Filled by the inject call in onCreate; since it is lateinit, touching it before that call
   * throws UninitializedPropertyAccessException.
   */
  @Inject
  lateinit var mainmenuPresenter: MainmenuPresenter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Injection has to come first because every following line uses mainmenuPresenter.
    NWPApplication.getInstance().di().inject(this)

    // Gives the presenter this fragment so it can call back into the show and prepare methods
    // below.
    this.mainmenuPresenter.setFragment(this)
    this.setNewInstance()
    mainmenuPresenter.setExternalFileReceiveFragment(this)
    this.sendMessage(9)
    // Exposes the same presenter through the inherited presenter property.
    this.presenter = this.mainmenuPresenter
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    this.getHandler().createView()
    // Inflation must come before initWidget, which looks up every button in this.view and returns
    // without wiring anything if the view is still null.
    this.view = inflater.inflate(R.layout.fragment_mainmenu, container, false)
    this.initWidget()
    // The presenter is told about view creation only after the listeners are attached, so any
    // state it pushes finds the widgets in place.
    this.mainmenuPresenter.onCreateView()
    this.setBackKeyEvent()
    return view
  }

  override fun onStart() {
    super.onStart()
    this.sendTracker("MainmenuFragment")
    this.mainmenuPresenter.onStart()
  }

  override fun onResume() {
    super.onResume()
    this.mainmenuPresenter.onResume()
  }

  private fun showBoxLabel() {

    // The label reads top_mybox when no shared boxes exist and top_box when at least one does.
    if (ShareBoxInfoManager.getShareBoxList().isEmpty()) {
      this.view!!.findViewById<TextView>(R.id.tvMyBox)?.setText(getResourceText(R.string.top_mybox))
    } else {
      this.view!!.findViewById<TextView>(R.id.tvMyBox)?.setText(getResourceText(R.string.top_box))
    }
  }

  override fun onStop() {
    super.onStop()
    mainmenuPresenter.onStop()
  }

  /**
   * Receives clicks from the three retry buttons, which register this fragment in the prepare
   * methods, and from store rows and the allow button, whose listeners are set outside this file;
   * gpsOn and accuracyMode both call presenter.gpsOn.
   */
  override fun onClick(view: View) {
    when (view.id) {
      R.id.gpsOn -> {
        this.mainmenuPresenter.gpsOn()
      }
      R.id.accuracyMode -> {
        this.mainmenuPresenter.gpsOn()
      }
      R.id.permissionOn -> {
        this.mainmenuPresenter.retryPermission()
      }
      R.id.rl_row_store_container -> {
        // 店舗一覧の行：タグの位置の店舗を選択して地図へ
        val stores = storeList
        // Ignores row taps that arrive before showStoreListView has stored a list, or when the
        // list is empty.
        if (stores == null || stores.isEmpty()) {
          return
        }
        // The row position is parsed from the row's tag, so a tag of "2" selects stores[2]; a
        // non-numeric tag throws NumberFormatException and a position past the end throws
        // IndexOutOfBoundsException.
        val position = Integer.parseInt(view.getTag(R.string.tag_storelistadapter_listener).toString())
        val store = stores[position]
        val bundle = Bundle()
        bundle.putSerializable("SELECTED_STORE", store)
        // The bundle must be set before pushMapButton so the map opens on the chosen store; the
        // map buttons in initWidget set it to null instead.
        this.mainmenuPresenter.setBundle(bundle)
        this.mainmenuPresenter.pushMapButton()
      }
      R.id.rlAllowButtonLayout -> {
        // Records the tap in the application settings before the system permission request is
        // shown.
        ApplicationSettingsManager.setPermissionTap(true)
        this.mainmenuPresenter.showPermissionAndroid()
      }
    }
  }

  override fun onConnected(bundle: Bundle?) {
    this.mainmenuPresenter.onConnected(bundle)
  }

  override fun onConnectionSuspended(cause: Int) {
    this.mainmenuPresenter.onConnectionSuspended(cause)
  }

  override fun onConnectionFailed(connectionResult: ConnectionResult) {
    this.mainmenuPresenter.onConnectionFailed(connectionResult)
  }

  /**
   * Does nothing when info is null or no user is logged in; the name fields are set even if the
   * fragment is detached, but the banners, box label and notice alert are updated only while it is
   * added.
   */
  fun displayUserInfo(info: AccountInfo?) {
    if (info == null) return
    if (!ActiveUserInfoManager.isLogedIn()) return
    FragmentUtils.setTextSafe(this.view!!.findViewById<TextView>(R.id.userNumber), info.userCode)
    FragmentUtils.setTextSafe(this.view!!.findViewById<TextView>(R.id.displayName), info.displayName)
    if (this.isAdded) {
      this.showPasswordExpire(info)
      this.showPrintProhibit(info)
      this.showBoxLabel()
      // The notice alert is skipped when the presenter reports an external intent, so a shared
      // file is not interrupted by the alert.
      if (!mainmenuPresenter.hasExternalIntent()) {
        this.mainmenuPresenter.showNoticeAlert()
      }
    } else {
      return
    }

  }

  fun showPasswordExpire(info: AccountInfo?) {
    // The expiry banner is considered only when both limit and warnToUpdate are true.
    if (info != null && info.limit && info.warnToUpdate) {
      // 有効
      val message = this.mainmenuPresenter.getPwExpireMessage(info.remainDays)
      FragmentUtils.setTextSafe(this.view!!.findViewById<TextView>(R.id.tvExpireMessage), message)
      // A negative remainDays hides the banner even though its message text was already set; for
      // example, remainDays -1 leaves rlExpireMessage gone.
      FragmentUtils.setVisibleSafe(this.view!!.findViewById<RelativeLayout>(R.id.rlExpireMessage), info.remainDays >= 0)
    } else {
      //無効
      FragmentUtils.setVisibleSafe(this.view!!.findViewById<RelativeLayout>(R.id.rlExpireMessage), false)
    }
  }

  /**
   * The print-prohibit banner is visible only when info is present and its printProhibit flag is
   * true.
   */
  fun showPrintProhibit(info: AccountInfo?) {
    if (info == null) {
      FragmentUtils.setVisibleSafe(this.view!!.findViewById<RelativeLayout>(R.id.rlPrintProhibitMessage), false)
    } else {
      FragmentUtils.setVisibleSafe(this.view!!.findViewById<RelativeLayout>(R.id.rlPrintProhibitMessage), info.printProhibit)
    }
  }

  /**
   * Replaces the store list with a text message and hides the loading view, all three retry
   * buttons and the find-local-store panel.
   */
  fun showMessage(messageId: Int) {
    this.view!!.findViewById<TextView>(R.id.messageTextView)?.setText(this.activity?.resources?.getString(messageId))
    this.view!!.findViewById<RelativeLayout>(R.id.messageView)?.visibility = View.VISIBLE
    this.view!!.findViewById<ListView>(R.id.listView)?.visibility = View.GONE
    this.view!!.findViewById<TextView>(R.id.permissionOn)?.visibility = View.GONE
    this.view!!.findViewById<TextView>(R.id.gpsOn)?.visibility = View.GONE
    this.view!!.findViewById<TextView>(R.id.accuracyMode)?.visibility = View.GONE
    this.view!!.findViewById<RelativeLayout>(R.id.loadingView)?.visibility = View.GONE
    this.view!!.findViewById<RelativeLayout>(R.id.rlFindLocalStore)?.visibility = View.GONE
  }

  /**
   * prepareRetry, prepareGpsOn and prepareAccuracyMode each show exactly one of the three retry
   * buttons, attach this fragment as its listener so onClick handles it, and hide the other two
   * plus rlFindLocalStore; none of them changes messageView or the list.
   */
  fun prepareRetry() {
    this.view!!.findViewById<TextView>(R.id.permissionOn)?.visibility = View.VISIBLE
    this.view!!.findViewById<TextView>(R.id.permissionOn)?.isClickable = true
    this.view!!.findViewById<TextView>(R.id.permissionOn)?.setOnClickListener(this)
    this.view!!.findViewById<TextView>(R.id.gpsOn)?.visibility = View.GONE
    this.view!!.findViewById<TextView>(R.id.accuracyMode)?.visibility = View.GONE
    this.view!!.findViewById<RelativeLayout>(R.id.rlFindLocalStore)?.visibility = View.GONE
  }

  fun prepareGpsOn() {
    this.view!!.findViewById<TextView>(R.id.gpsOn)?.visibility = View.VISIBLE
    this.view!!.findViewById<TextView>(R.id.gpsOn)?.isClickable = true
    this.view!!.findViewById<TextView>(R.id.gpsOn)?.setOnClickListener(this)
    this.view!!.findViewById<TextView>(R.id.permissionOn)?.visibility = View.GONE
    this.view!!.findViewById<TextView>(R.id.accuracyMode)?.visibility = View.GONE
    this.view!!.findViewById<RelativeLayout>(R.id.rlFindLocalStore)?.visibility = View.GONE
  }

  fun prepareAccuracyMode() {
    this.view!!.findViewById<TextView>(R.id.accuracyMode)?.visibility = View.VISIBLE
    this.view!!.findViewById<TextView>(R.id.accuracyMode)?.isClickable = true
    this.view!!.findViewById<TextView>(R.id.accuracyMode)?.setOnClickListener(this)
    this.view!!.findViewById<TextView>(R.id.permissionOn)?.visibility = View.GONE
    this.view!!.findViewById<TextView>(R.id.gpsOn)?.visibility = View.GONE
    this.view!!.findViewById<RelativeLayout>(R.id.rlFindLocalStore)?.visibility = View.GONE
  }

  /**
   * Progress dialog cancel callback, forwarded unchanged.
   */
  override fun onCanceled() {
    mainmenuPresenter.onCanceled()
  }

  /**
   * This overload treats the received file as not being a postcard.
   */
  fun onReseiveFileInfo(intent: Intent, fromExternal: Boolean) {
    onReseiveFileInfo(intent, false, fromExternal)
  }

  fun onReseiveFileInfo(intent: Intent, isPostCard: Boolean, fromExternal: Boolean) {
    this.mainmenuPresenter.receiveFileInfo(intent, isPostCard, fromExternal)
  }

  /**
   * Every listener is wrapped in pushButton, so each tap is subject to the same isClickable gate;
   * logoIcon and qrCodeButton both call pushLoginIcon.
   */
  private fun initWidget() {
    if (this.view == null) return
    this.view!!.findViewById<ImageView>(R.id.infoButton).setOnClickListener {
      this.pushButton({ this.mainmenuPresenter.pushSettingButton() })
    }
    this.view!!.findViewById<RelativeLayout>(R.id.photoButton).setOnClickListener {
      this.pushButton({ this.mainmenuPresenter.pushAddImage(false) })
    }
    this.view!!.findViewById<RelativeLayout>(R.id.documentButton).setOnClickListener {
      this.pushButton({ this.mainmenuPresenter.pushAddDocumentButton(false) })
    }
    this.view!!.findViewById<RelativeLayout>(R.id.myBoxButton).setOnClickListener {
      this.pushButton({ this.mainmenuPresenter.pushShowBoxButton() })
    }
    this.view!!.findViewById<TextView>(R.id.mapButton).setOnClickListener {
      this.pushButton({
        this.mainmenuPresenter.setBundle(null)
        this.mainmenuPresenter.pushMapButton()
      })
    }
    this.view!!.findViewById<TextView>(R.id.searchButton).setOnClickListener {
      this.pushButton({ this.mainmenuPresenter.pushSearchButton() })
    }
    this.view!!.findViewById<TextView>(R.id.findLocalStoreButton).setOnClickListener {
      this.pushButton({
        this.mainmenuPresenter.setBundle(null)
        this.mainmenuPresenter.pushMapButton()
      })
    }
    this.view!!.findViewById<RelativeLayout>(R.id.rlExpireMessage).setOnClickListener {
      this.pushButton({ this.mainmenuPresenter.pushExpireMessage() })
    }
    this.view!!.findViewById<ImageButton>(R.id.ibExpireCancel).setOnClickListener {
      this.pushButton({ this.mainmenuPresenter.pushCloseExpireMessage() })
    }

    this.view!!.findViewById<RelativeLayout>(R.id.postcardButton).setOnClickListener {
      this.pushButton({ this.mainmenuPresenter.pushAddPostcardButton() })
    }
    this.view!!.findViewById<ImageView>(R.id.logoIcon)!!.setOnClickListener {
      this.pushButton({ this.mainmenuPresenter.pushLoginIcon() })
    }
    this.view!!.findViewById<RelativeLayout>(R.id.qrCodeButton).setOnClickListener {
      this.pushButton({ this.mainmenuPresenter.pushLoginIcon() })
    }
  }

  /**
   * When isClickable is false the tap is dropped; otherwise the action runs first and
   * resetClickEvent is called afterwards.
   */
  private fun pushButton(action: () -> Unit ) {
    if (this.isClickable) {
      action()
      this.resetClickEvent()
    }
  }

  /**
   * Back finishes the hosting activity, guarded by the same isClickable check as the buttons.
   */
  override fun pushBack() {
    if (!this.isClickable) {
      return
    }

    this.activity!!.finish()
  }

  fun showPhotoPrint() {
    this.mainmenuPresenter.showPhotoPrint(false)
  }

  fun showDocumentFile() {
    this.mainmenuPresenter.showDocumentFile(false)
  }

  fun changeFragment(f: FragmentType) {
    this.mainmenuPresenter.changeFragment(f)
  }

  fun setMapButtonEnabled(enabled: Boolean) {
    this.view!!.findViewById<TextView>(R.id.mapButton).isEnabled = enabled
  }

  fun setSearchButtonEnabled(enabled: Boolean) {
    this.view!!.findViewById<TextView>(R.id.searchButton).isEnabled = enabled
  }

  /**
   * Skipped when there is no view or the fragment is detaching; the list is kept so onClick can
   * resolve a tapped row by its position, and a new adapter is built on each call with this
   * fragment as the row listener.
   */
  fun showStoreListView(storeList: MutableList<StoreClass>) {
    if (view == null || isOnDetach) {
      return
    }
    this.storeList = storeList
    this.storeListAdapter = StoreListAdapter(this.activity!!.applicationContext, storeList, this)
    this.view!!.findViewById<ListView>(R.id.listView)?.adapter = this.storeListAdapter
    this.view!!.findViewById<RelativeLayout>(R.id.messageView)?.visibility = View.GONE
    this.view!!.findViewById<RelativeLayout>(R.id.loadingView)?.visibility = View.GONE
    this.view!!.findViewById<ListView>(R.id.listView)?.visibility = View.VISIBLE
  }

  /**
   * Showing hides the list and message and shows the spinner; hiding only removes the spinner, so
   * showStoreListView or showMessage must be called to reveal content.
   */
  fun showProgressStoreList(isShow: Boolean) {
      if (isShow) {
      this.view!!.findViewById<ListView>(R.id.listView)?.visibility = View.GONE
      this.view!!.findViewById<RelativeLayout>(R.id.messageView)?.visibility = View.GONE
      this.view!!.findViewById<RelativeLayout>(R.id.loadingView)?.visibility = View.VISIBLE
      } else {
      this.view!!.findViewById<RelativeLayout>(R.id.loadingView)?.visibility = View.GONE
    }
  }

  /**
   * Hides the map and search buttons, the local-store title, list, message, retry buttons and
   * spinner, leaving only the find-local-store panel visible.
   */
  fun showFindLocalStoreView() {
    arrayOf(
      this.view!!.findViewById<TextView>(R.id.mapButton),
      this.view!!.findViewById<TextView>(R.id.searchButton),
      this.view!!.findViewById<TextView>(R.id.tvTitleLocalStore),
      this.view!!.findViewById<RelativeLayout>(R.id.messageView),
      this.view!!.findViewById<ListView>(R.id.listView),
      this.view!!.findViewById<TextView>(R.id.permissionOn),
      this.view!!.findViewById<TextView>(R.id.gpsOn),
      this.view!!.findViewById<TextView>(R.id.accuracyMode),
      this.view!!.findViewById<RelativeLayout>(R.id.loadingView)
    ).forEach {
      it.visibility = View.GONE
    }
    this.view!!.findViewById<RelativeLayout>(R.id.rlFindLocalStore)?.visibility = View.VISIBLE
  }

  fun onBroadcastReceive(receivedState: Int) {
    this.mainmenuPresenter.onBroadcastReceive(receivedState)
  }

  /** アクティビティの実行結果を受け取ります。  */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // A null data intent ends handling here, for every request code.
    if (data == null) {
      return
    }

    // The gallery and document requests, plain or postcard, are handled only with RESULT_OK,
    // matched through FragmentRequestType.as.
    if ((FragmentRequestType.INTENT_GALLERY.`as`(requestCode)
        || FragmentRequestType.INTENT_GALLERY_POSTCARD.`as`(requestCode)
        || FragmentRequestType.INTENT_DOCUMENT.`as`(requestCode)
        || FragmentRequestType.INTENT_DOCUMENT_POSTCARD.`as`(requestCode))
        && resultCode == Activity.RESULT_OK) {
      // The postcard flag is true only for the two postcard request types; for example, a result
      // for INTENT_DOCUMENT_POSTCARD is passed on with isPostCard true and fromExternal false.
      this.onReseiveFileInfo(data, FragmentRequestType.INTENT_GALLERY_POSTCARD.`as`(requestCode) || FragmentRequestType.INTENT_DOCUMENT_POSTCARD.`as`(requestCode), false)
    } else if (MYQR_REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
      val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
      this.mainmenuPresenter.checkQrCode(result)
    }
  }

  /** ローディングの状態を返します。   */
  fun isShowingLoadingView(): Boolean {
    // Reflects whichever of showProgressStoreList, showMessage or showStoreListView last changed
    // loadingView.
    return this.view!!.findViewById<RelativeLayout>(R.id.loadingView).visibility == View.VISIBLE
  }

  fun showNoticeAlert() {
    // The positive callback is set right after the dialog is shown; choosing it first runs the
    // base callBack and then asks the presenter to open the notice.
    this.showSelectableAlertDialog(R.string.alert_new_information, R.string.alert_item_look_now, R.string.alert_item_look_after, R.drawable.modal_update, this)
    this.setPositiveCallback(object : SelectableAlertDialogFragment.PositiveCallback() {
      override fun callBack() {
        super.callBack()
        this@MainmenuFragment.mainmenuPresenter.pushLookNow()
      }
    })
  }


  /**
   * Three labels are listed with two icons; the third entry returns without acting, because
   * onDialogListSelected handles only indexes 0 and 1.
   */
  fun showPostcardMenu() {
    this.showListDialog(null,
        arrayOf(getText(R.string.showbox_register_postcard_image).toString(),
            getText(R.string.showbox_register_postcard_document).toString(),
            getText(R.string.alert_item_menu_retrun).toString()),
        intArrayOf(R.drawable.box_photo_icon, R.drawable.box_file_icon), this)
  }

  /**
   * Index 0 opens image selection and index 1 document selection, both with the postcard flag
   * true; any other index only updates the click time.
   */
  override fun onDialogListSelected(which: Int) {
    this.updateClickTime()
    if (which == 0) {
      this.mainmenuPresenter.pushAddImage(true)
    } else if (which == 1) {
      this.mainmenuPresenter.pushAddDocumentButton(true)
    }
  }

  /**
   * Starts the QR scanner with MyCaptureActivity as its capture screen; the scan result arrives in
   * onActivityResult under MYQR_REQUEST_CODE.
   */
  fun showCamera() {
    val integrator = IntentIntegrator.forSupportFragment(this)
    integrator.setPrompt(this.getResourceText(R.string.qe_code_scan_message))
    integrator.setCaptureActivity(MyCaptureActivity::class.java)
    integrator.initiateScan()
  }

  companion object {
    /**
     * Taken from IntentIntegrator so the QR branch of onActivityResult matches the code the
     * scanner is started with.
     */
    private val MYQR_REQUEST_CODE = IntentIntegrator.REQUEST_CODE
  }
}
