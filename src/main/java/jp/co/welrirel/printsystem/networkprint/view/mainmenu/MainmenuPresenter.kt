/*
 * Drives the main menu screen for MainmenuFragment. It reacts to the fragment's lifecycle calls,
 * swaps fragments in the container, and runs background tasks for account status, QR code login
 * and the nearby store search. onResume checks permissions, handles files shared in from other
 * apps, checks the account and prepares location. onStart and onStop connect or disconnect the
 * Google API client and start or stop location updates. Each fix reaches onLocationResult, which
 * stores the position and calls showStoreList. The search request only executes after such a fix
 * has set isExitLocation, and the store buttons are disabled while a search is pending.
 */
package jp.co.welrirel.printsystem.networkprint.view.mainmenu

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.Window
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.zxing.integration.android.IntentResult
import java.util.ArrayList
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.NetworkPrintActivity
import jp.co.welrirel.printsystem.networkprint.entity.StoreClass
import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfoForParcelable
import jp.co.welrirel.printsystem.networkprint.entity.dto.AccountStatusResult
import jp.co.welrirel.printsystem.networkprint.entity.dto.QrCodeLoginResult
import jp.co.welrirel.printsystem.networkprint.entity.dto.SearchStoreGeographicResult
import jp.co.welrirel.printsystem.networkprint.entity.request.SearchStoreGeographicRequest
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.StoreListSharedPref
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.NwpInformationManager
import jp.co.welrirel.printsystem.networkprint.usecase.AnalyzeFileInfo
import jp.co.welrirel.printsystem.networkprint.usecase.NetworkStatus
import jp.co.welrirel.printsystem.networkprint.usecase.PermissionUtils
import jp.co.welrirel.printsystem.networkprint.usecase.ShowErrorMessage
import jp.co.welrirel.printsystem.networkprint.usecase.broadcast.CustomBroadcastReceiver
import jp.co.welrirel.printsystem.networkprint.usecase.communication.AccountStatusTask
import jp.co.welrirel.printsystem.networkprint.usecase.communication.QrCodeLoginTask
import jp.co.welrirel.printsystem.networkprint.usecase.communication.SearchStoreGeographicTask
import jp.co.welrirel.printsystem.networkprint.usecase.constant.AccountStatusResultStatus
import jp.co.welrirel.printsystem.networkprint.usecase.location.AppLocationManager
import jp.co.welrirel.printsystem.networkprint.usecase.location.LocationSetting
import jp.co.welrirel.printsystem.networkprint.usecase.user.PasswordLimit
import jp.co.welrirel.printsystem.networkprint.view.account.list.AccountListFragment
import jp.co.welrirel.printsystem.networkprint.view.externalfilereceive.ExternalFileReceivePresenter
import jp.co.welrirel.printsystem.networkprint.view.file.list.mybox.BoxFileListFragment
import jp.co.welrirel.printsystem.networkprint.view.file.upload.select.SelectUploadTypeFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentRequestType
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AlertDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.information.InformationFragment
import jp.co.welrirel.printsystem.networkprint.view.login.LoginFragment
import jp.co.welrirel.printsystem.networkprint.view.login.part.StandardLoginCallBack
import jp.co.welrirel.printsystem.networkprint.view.map.StoreMapFragment
import jp.co.welrirel.printsystem.networkprint.view.setting.SettingFragment
import jp.co.welrirel.printsystem.networkprint.view.sharebox.SelectShareboxFragment

/**
 * Extends ExternalFileReceivePresenter, which supplies infoList, isPostcard, accountInfo and the
 * upload helpers used below. It also listens for AppLocationManager fixes, so the fragment, the
 * location manager and the timer below are state shared by the lifecycle, permission and store
 * search methods.
 */
class MainmenuPresenter : ExternalFileReceivePresenter(), AppLocationManager.OnLocationResultListener {

    /**
     * Set only by setFragment. Most methods use safe calls, but several use !! and expect a
     * fragment to be attached already.
     */
    private var fragment: MainmenuFragment? = null
    /**
     * True when the files being handled came from another app's share intent. It decides whether
     * back stacks are cleared and whether CANCEL finishes the activity.
     */
    private var fromExternal = false
    private val locationSetting = LocationSetting()
    /**
     * Cached permission dialog: showPermissionDialog builds it once, and showPermissionAndroid
     * dismisses it and sets it back to null.
     */
    private var permissionDialog : Dialog? = null
    private val passwordLimit = PasswordLimit()
    /**
     * Passed as the arguments of StoreMapFragment when the map is opened; it stays null unless
     * setBundle was called.
     */
    private var bundle: Bundle? = null
    /**
     * The stores shown after the last successful search, at most three. hasNearbyStore reads it to
     * pick the error message.
     */
    private var storeList: MutableList<StoreClass>? = null
    /**
     * Set false whenever startLocationUpdate creates a new manager and true on each fix.
     * showStoreList executes the search only while it is true, so no request goes out before a
     * fresh position exists.
     */
    private var isExitLocation = false


    /**
     * Runs the delayed checkLocation timer; stopLocationUpdates removes its queued messages with
     * code 0.
     */
    private val handler = Handler()
    /**
     * Delay in milliseconds given to postDelayed by checkLocation, which is 15 seconds.
     */
    private val interval: Long = 15000
    /**
     * Current location source. It is replaced on each startLocationUpdate and set to null by
     * stopLocationUpdates, and its lat and lng feed the search request.
     */
    private var locationManager: AppLocationManager? = null
    /**
     * Created in setFragment; it stores the user's latitude and longitude as strings and is
     * cleared whenever updates stop.
     */
    private var storeListSharedPreferences: StoreListSharedPref? = null

    /**
     * GoogleAPIs Fused Location
     */
    private var mGoogleApiClient: GoogleApiClient? = null

    override fun onCreate() {
        // Resets the external-file flag so a new presenter starts as if nothing was shared in.
        fromExternal = false
    }

    /**
     * Order matters here. showPermissionDialog may set the permission-tapped flag when both
     * permissions are already granted, so the later isPermissionTap checks in this same call can
     * already see true.
     */
    override fun onResume() {
        // 最新情報の取り直し
        fragment?.displayUserInfo(ActiveUserInfoManager.getActiveUserInfo())
        // permission未操作の場合
        if (!ApplicationSettingsManager.isPermissionTap()) {
            // Either marks permissions as handled and starts location, or shows the custom
            // permission dialog.
            showPermissionDialog()
        }
        // 外部アプリから受け取ったファイル情報を処理する
        if (hasExternalIntent() && ApplicationSettingsManager.isPermissionTap()) {
            // Only when the activity was started by ACTION_SEND or ACTION_SEND_MULTIPLE.
            // receiveFileInfo then clears the activity's intent, so the same share is not handled
            // again on the next resume.
            receiveFileInfo(fragment!!.activity!!.intent, false, true)
        }
        if(ApplicationSettingsManager.isPermissionTap()) {
            // Checks the account with the server only after the permission step has been done.
            accountStatus()
        }

        // When the store list cannot be fetched, the error view replaces the list and both store
        // buttons are disabled.
        if (locationSetting.isDisableGetStoreList(fragment?.context)) {
            showErrorView()
        } else {
            if (!ApplicationSettingsManager.isAutoStoreSearch()) {
                // Automatic search is off, so the fragment shows the manual find view and no
                // spinner.
                fragment?.showFindLocalStoreView()
            } else {
                // A spinner is shown here, and the list appears once a location fix triggers
                // showStoreList.
                fragment?.showProgressStoreList(true)
                // 周辺店舗一覧の検索ボタンを無効にする
                setStoreButtonEnable(false)
            }
            // 現在地情報更新
            prepareLocationService()
            // The client is built once by prepareLocationService and reconnected on each resume;
            // onConnected then continues the location flow.
            mGoogleApiClient?.reconnect()
        }
    }

    private fun accountStatus() {
        // Skips the whole server check unless passwordLimit says the expiry date needs updating.
        if(!passwordLimit.isUpdateExpirePasswordDate()) return

        fragment?.showProgressDialog(
            R.string.progress_title_communicating,
            R.string.progress_get_data,
            false)
        // アカウント有効性チェックタスク
        val task = AccountStatusTask()
        // The task's result is handed to accountStatusCallback, which closes the progress dialog
        // opened just above.
        task.setCallback(object : AccountStatusTask.AccountStatusCallback() {
            override fun callBack(result: AccountStatusResult) {
                accountStatusCallback(result)
            }
        })
        // Login handling for the task goes through a StandardLoginCallBack built with this
        // presenter and the fragment; the fragment must not be null at this point.
        task.setLoginCallback(StandardLoginCallBack(this, fragment!!, false))
        task.execute()
    }

    private fun accountStatusCallback(result: AccountStatusResult) {
        // A callback that arrives after the fragment detached is dropped, including closing the
        // progress dialog.
        if(fragment?.isOnDetach() == true){
            return
        }

        // プログレスダイアログを閉じる
        fragment?.closeProgressDialog()
        // Only SUCCESS and the two password states change the screen; any other status just leaves
        // the progress dialog closed.
        when (result.result) {
            AccountStatusResultStatus.SUCCESS -> {
                // 有効の場合は更新されたユーザ情報をFragment更新
                fragment?.displayUserInfo(ActiveUserInfoManager.getActiveUserInfo())
            }
            // The expired password is only reported here; the move to the change screen waits for
            // the OK button.
            AccountStatusResultStatus.PW_LIMIT -> {
                // PW有効期間超過時はパスワード変更画面へ遷移する
                fragment?.showAlertDialog(
                    R.string.alert_title_change_password,
                    R.string.alert_password_expired)
                // PW有効期間超過時はダイアログOK時に遷移
                fragment?.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
                    override fun callBack() {
                        // OK押下時はPW変更ApiResponseを設定して変更画面へ遷移
                        setLoginResult(result.response)
                        // setLoginResult must run before the transition so the password change
                        // screen gets the server response.
                        fragment?.sendMessageForChangeFragment(FragmentType.CHANGE_PASSWORD)
                    }
                })
            }
            // Same flow as PW_LIMIT, but it leads to the first-time password change screen.
            AccountStatusResultStatus.CHANGE_PASSWORD -> {
                // パスワード変更が必要な場合はパスワード初回変更画面へ遷移
                fragment?.showAlertDialog(
                    R.string.alert_title_change_password,
                    R.string.alert_require_reset_password)
                // パスワード変更が必要な場合はダイアログOK時に遷移
                fragment?.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
                    override fun callBack() {
                        // OK押下時はPW変更ApiResponseを設定して変更画面へ遷移
                        setLoginResult(result.response)
                        fragment?.sendMessageForChangeFragment(FragmentType.CHANGE_PASSWORD_FIRST)
                    }
                })
            }
            else -> {}
        }
    }

    /**
     * Stored for the store map fragment; see the bundle field.
     */
    fun setBundle(bundle: Bundle?) {
        this.bundle = bundle
    }

    /**
     * Builds the API client if needed before connecting it; onConnected follows once the
     * connection succeeds.
     */
    fun onStart(){
        // 現在地の準備
        prepareLocationService()
        mGoogleApiClient?.connect()
    }

    /**
     * Stops the location manager and clears the stored position before disconnecting, so no fixes
     * arrive while the screen is stopped.
     */
    fun onStop(){
        // 現在地の停止
        stopLocationUpdates()
        mGoogleApiClient?.disconnect()
    }

    /**
     * 設定ボタン押下時
     */
    internal fun pushSettingButton() {
        // Both buttons go through changeFragment, which adds the new screen to the back stack.
        changeFragment(FragmentType.SETTING)
    }

    /**
     * BoxFile一覧表示ボタン押下時
     */
    internal fun pushShowBoxButton() {
        changeFragment(FragmentType.SHOWBOX_FRAGMENT)
    }


    /**
     * IntentFilterからファイル情報を取得できるか
     * @return 可否
     */
    internal fun hasExternalIntent(): Boolean {
        // Only NetworkPrintActivity is treated as a receiver of share intents; any other host
        // activity returns false.
        if (!(fragment!!.activity is NetworkPrintActivity)) {
            return false
        }

        val intent = fragment!!.activity!!.intent
        // For example, an intent with ACTION_VIEW, or an intent already set to null by
        // receiveFileInfo, gives false.
        return if (intent != null && (intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_SEND_MULTIPLE)) {
            true
        } else {
            false
        }
    }

    /**
     * Intentの情報を保存
     */
    internal fun receiveFileInfo(intent: Intent?, isPostCard: Boolean, fromEx: Boolean) {
        // Written before anything else so the later upload screens know whether a postcard is
        // being handled.
        this@MainmenuPresenter.isPostcard = isPostCard
        // Falls back to the activity's intent and returns without doing anything when both are
        // null.
        val receivedIntent = intent ?: (fragment?.activity?.intent ?: return)
        // Clearing the activity's intent makes hasExternalIntent false afterwards, so onResume
        // does not process the same share twice.
        fragment?.activity?.intent = null
        fromExternal = fromEx

        // infoListの設定
        if (!setInfoList(receivedIntent,fromEx)) {
            // setInfoList opened the progress view before failing, so it is closed here.
            fragment?.closeFileReceiveProgress()
            return
        }

        // Hands the collected infoList to the inherited receive logic with the fragment and the
        // source flag.
        receiveFileInfo(fragment, fromEx)
    }

    /**
     * Actionに応じたFileInfoオブジェクトを取得
     */
    internal fun setInfoList(intent: Intent,fromExternal:Boolean): Boolean {

        // The progress view is shown before the intent is parsed. On a false result the caller
        // closes it.
        fragment?.showFileReceiveProgress(
            R.string.progress_title_communicating,
            R.string.progress_get_data
        )

        // Stays false for external intents whose action is neither SEND nor SEND_MULTIPLE, so
        // those intents are rejected.
        var result = false
        val info = AnalyzeFileInfo()
        if(fromExternal){
            //外部アプリからの処理
            if (intent.action == null) {
                // An external intent with no action carries nothing this method can parse.
                return false
            }
            when (intent.action) {
                Intent.ACTION_SEND -> {
                    // A single shared item fills infoList through the ACTION_SEND parser.
                    infoList = info.getInfoListWithActionSend(intent)
                    result = true
                }
                Intent.ACTION_SEND_MULTIPLE -> {
                    // Several shared items fill infoList through the ACTION_SEND_MULTIPLE parser.
                    infoList = info.getInfoListWithActionSendMultiple(intent)
                    result = true
                }
            }
        }else{
            //画像読み取りの処理
            infoList = info.getInfoListWithNoAction(intent)
            // Intents that do not come from another app are always parsed without looking at the
            // action, and always succeed.
            result = true
        }

        return result
    }

    /**
     * Gマップボタン押下時
     */
    internal fun pushMapButton(){
        // Opens the map with the stored bundle as its arguments.
        changeFragment(FragmentType.STORE_MAP_FRAGMENT)
    }

    /**
     * 検索ボタン押下時
     */
    internal fun pushSearchButton(){
        // The same path is used when GPS or the network comes back.
        reloadStoreList()
    }

    /**
     * Stopping first releases the current AppLocationManager and clears the stored position before
     * startLocationUpdate creates a new manager.
     */
    fun reloadStoreList() {
        // 位置情報更新停止
        stopLocationUpdates()
        // 位置情報更新開始
        startLocationUpdate()
        // Trace: after startLocationUpdate, isExitLocation is false, so the showStoreList call
        // below shows the spinner but sends no request. The real search runs when onLocationResult
        // delivers a fix and calls showStoreList again.
        if (!locationSetting.isDisableGetStoreList(fragment?.context)) {
            // 店舗一覧取得ボタン活性化
            setStoreButtonEnable(true)
            // 店舗一覧を取得する
            showStoreList()
        } else {
            // 周辺店舗一覧取得不可の場合はエラー表⽰する
            showErrorView()
        }
    }

        /**
         * Fragment Viewの設定
         *
         * @param f Fragment
         */
    override fun setFragment(f: Fragment) {
        // Throws ClassCastException for any fragment other than MainmenuFragment.
        fragment = f as MainmenuFragment
        storeListSharedPreferences = StoreListSharedPref()
        // Each newly attached fragment starts with no stored user location.
        storeListSharedPreferences?.clearLocationPref()
        // PasswordLimit uses the fragment too, so it is updated together with the presenter's own
        // reference.
        passwordLimit.fragment = f
    }

    /**
     * Fragmentの切り替え
     *
     * @param change FragmentType
     */
    override fun changeFragment(change: FragmentType) {
        // Without a fragment or fragment manager no transaction is started; otherwise commit
        // always runs, even for CANCEL and unknown types, which add nothing to it.
        if (fragment == null) {
            return
        }
        val fragmentManager = fragment?.fragmentManager ?: return
        val fragmentTransaction = fragmentManager.beginTransaction()
        when (change) {
            // The login screen replaces the container without a back stack entry.
            FragmentType.LOGIN_FRAGMENT -> fragmentTransaction.replace(
                R.id.fragment_container,
                LoginFragment())
            FragmentType.SHOWBOX_FRAGMENT -> {
                fragmentTransaction.replace(R.id.fragment_container, BoxFileListFragment())
                // The back stack entry is named after the FragmentType so it can be found later by
                // name.
                fragmentTransaction.addToBackStack(change.toString())
            }
            FragmentType.ACCOUNT_LIST -> {
                fragmentTransaction.replace(R.id.fragment_container, AccountListFragment())
                fragmentTransaction.addToBackStack(change.toString())
            }
            FragmentType.RE_LOGIN_FRAGMENT -> {
                showReLoginFragment(fragmentTransaction)
            }
            FragmentType.UPLOAD_SETTING_FRAGMENT -> {
                // Only the first received file is passed on, so infoList must hold at least one
                // entry here.
                showUploadSetting(fragmentTransaction, infoList!![0], isPostcard)

                // For shared files the old back stack is cleared; otherwise this screen is pushed
                // onto it.
                settingBackStackForUploadSetting(fragmentManager, fragmentTransaction)
            }
            FragmentType.STORE_MAP_FRAGMENT -> {
                val storeMapFragment = StoreMapFragment()
                // Uses whatever setBundle stored last, which may be null.
                storeMapFragment.arguments = bundle
                fragmentTransaction.replace(R.id.fragment_container, storeMapFragment)
                fragmentTransaction.addToBackStack(null)
            }
            FragmentType.SETTING -> {
                fragmentTransaction.replace(R.id.fragment_container, SettingFragment())
                fragmentTransaction.addToBackStack(null)
            }
            FragmentType.INFORMATION -> {
                fragmentTransaction.replace(R.id.fragment_container, InformationFragment())
                fragmentTransaction.addToBackStack(null)
            }
            FragmentType.UPLOAD_COMPLETE_FRAGMENT -> {
                showCompleteView(fragmentTransaction, false, isPostcard)
                fragmentTransaction.addToBackStack(null)
            }
            // パスワード期限満了
            // パスワード変更ステートの場合
            FragmentType.CHANGE_PASSWORD, FragmentType.CHANGE_PASSWORD_FIRST -> {
                // Neither password change variant is added to the back stack. The boolean tells
                // the screen whether this is the first-time change.
                showPasswordExpireFragment(
                    fragmentTransaction,
                    accountInfo, change == FragmentType.CHANGE_PASSWORD_FIRST)
            }
            // パスワード期限間近
            FragmentType.CHANGE_PASSWORD_NEARNESS -> {
                // The near-expiry path uses accountInfo set by pushExpireMessage and can be left
                // with back.
                showPasswordExpireFragment(fragmentTransaction, accountInfo)
                fragmentTransaction.addToBackStack(null)
            }
            FragmentType.SELECT_SHAREBOX -> {
                // The back stack is handled inside the helper according to fromExternal.
                settingChangeFragmentForSelectShareBox(fragmentManager, fragmentTransaction)
            }
            FragmentType.SELECT_UPLOAD_TYPE_FRAGMENT -> {
                // The helper always clears the back stack before this screen is shown.
                showSelectUploadTypeFragment(fragmentTransaction,fragmentManager)
            }
            FragmentType.CANCEL -> {
                // Cancelling only closes the activity when the files came from another app;
                // otherwise the empty transaction is committed and nothing changes.
                if(fromExternal) {
                    fragment?.activity?.finish()
                }
            }
            else -> Log.i(TAG, " changeFragment other ")
        }
        fragmentTransaction.commit()
    }

    /**
     * アップロードがキャンセルされたときに呼ばれる
     */
    fun onCanceled() {
        // Nothing happens when no multiple-upload task is running. Otherwise the fragment is sent
        // message 1 before the task is cancelled.
        if (uploadImagesMultipleTask != null) {
            fragment?.sendMessage(1)
            uploadImagesMultipleTask?.cancel(true)
        }
    }

    // ファイルを受け取った場合のバックスタック設定
    private fun settingBackStackForUploadSetting(
            fragmentManager: FragmentManager,
            fragmentTransaction: FragmentTransaction) {
        // Adding this screen to the back stack under its FragmentType name lets in-app uploads
        // return to the previous screen.
        if (fromExternal) {
            // With a null name and POP_BACK_STACK_INCLUSIVE, the whole back stack is popped for
            // files from another app.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            // BackStackに追加
            fragmentTransaction.addToBackStack(FragmentType.UPLOAD_SETTING_FRAGMENT.toString())
        }
    }

    // ShareBox画面切替処理
    private fun settingChangeFragmentForSelectShareBox(
            fragmentManager :FragmentManager,
            fragmentTransaction: FragmentTransaction) {
        // The file list and the postcard flag are passed to the share box screen as arguments.
        val selectShareboxFragment = SelectShareboxFragment()
        val bundle = Bundle()
        // Packed as a parcelable list under the FILE_LIST key.
        bundle.putParcelableArrayList(
                "FILE_LIST",
                UploadFileInfoForParcelable().createParcelableList(infoList))
        // isPostcard must not be null here. The same Boolean is stored under IS_POSTCARD as a
        // serializable.
        if (isPostcard!!) run {
            bundle.putSerializable("IS_POSTCARD", true)
        } else {
            bundle.putSerializable("IS_POSTCARD", false)
        }
        selectShareboxFragment.arguments = bundle
        fragmentTransaction.replace(R.id.fragment_container, selectShareboxFragment)

        // 外部アプリからの場合はBackStackに追加しない
        if (fromExternal) {
            // Another app's share clears the whole back stack, so back does not return into the
            // main menu flow.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            // BackStackに追加
            fragmentTransaction.addToBackStack(null)
        }
    }

    /**
     * Unlike the share box and upload setting screens, this screen always clears the back stack,
     * whatever fromExternal is.
     */
    private fun showSelectUploadTypeFragment( fragmentTransaction: FragmentTransaction,
        fragmentManager :FragmentManager) {
        val selectUploadTypeFragment = SelectUploadTypeFragment()
        val bundle = Bundle()
        // Only the file list is passed, under the same FILE_LIST key as the share box screen.
        bundle.putParcelableArrayList(
            "FILE_LIST",
            UploadFileInfoForParcelable().createParcelableList(infoList)
        )
        selectUploadTypeFragment.arguments = bundle
        fragmentTransaction.replace(R.id.fragment_container, selectUploadTypeFragment)
        // The pop is queued together with the pending transaction and takes effect when the
        // manager runs its pending operations.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

    }

    /**
     * 周辺店舗一覧を表示する
     */
    private fun showStoreList() {
        // With automatic search off, the manual find view is shown and the buttons are left
        // unchanged.
        if (!checkStoreDisplaySetting()) {
            return
        }
        fragment?.showProgressStoreList(true)
        //  検索ボタン非活性化
        setStoreButtonEnable(false)
        // 通信Taskを準備・アクセス
        val searchStoreGeographicTask = SearchStoreGeographicTask()
        // The callback runs when the search task finishes and updates the fragment only if it is
        // still attached.
        searchStoreGeographicTask.setCallBack {
                result: SearchStoreGeographicResult -> fragment?.let { fragment ->

            if (fragment.isOnDetach()) {
                return@setCallBack
            }
            // The spinner is hidden and the buttons are re-enabled for every result, success or
            // error.
            fragment.showProgressStoreList(false)
            // 店舗一覧を取得したら、検索ボタン有効
            setStoreButtonEnable(true)

            when (result.result) {
                // Example: a response of five stores is cut to the first three by
                // createShowStoreList; an empty response goes to the error text instead.
                SearchStoreGeographicTask.SearchStoreGeographicResult.SUCCESS -> {
                    Log.d(TAG, "getStoreList SUCCESS")
                    // 表示指定数に合わせる
                    storeList = createShowStoreList(result.response?.getStoreList())

                    // For an empty list, prepareErrorMessageText will normally end on the
                    // no-stores message, because hasNearbyStore sees the empty storeList.
                    if (storeList!!.isEmpty()) {
                        // 0件の場合はメッセージの描画のみ
                        prepareErrorMessageText()
                    } else {
                        // 店舗一覧の描画
                        fragment.showStoreListView(storeList!!)
                    }
                    // This check ends the branch early, but nothing follows it in the SUCCESS
                    // case.
                    if (locationManager == null) {
                        // 位置情報マネージャが無い場合は何もしない
                        return@setCallBack
                    }
                }
                // アプリ上エラーの場合
                SearchStoreGeographicTask.SearchStoreGeographicResult.UNKNOWN_ERROR -> {
                    // エラー処理
                    showErrorView()
                }
                // Server errors get their own message without the network and permission checks.
                SearchStoreGeographicTask.SearchStoreGeographicResult.SERVER_ERROR -> {
                    // エラー処理
                    prepareServerErrorMessageText()
                }
                else -> {
                    Log.d(TAG, "getStoreList ERROR")
                }
            }
        }
        }

        val request = SearchStoreGeographicRequest()

        // No request is built without a location manager, for example after stopLocationUpdates
        // set it to null.
        locationManager?.let {
            val lat = it.lat
            locationManager?.let {
                val lng = it.lng

                // 現在地をリクエストに設定
                request.setLatitude(lat)
                // The coordinates come from the manager's current lat and lng values.
                request.setLongitude(lng)
                // 範囲を指定
                request.setRange(2000)
                // タスク実行
                if (isExitLocation){
                    // Only after onLocationResult set the flag; before the first fix the spinner
                    // stays on and no request is sent.
                    searchStoreGeographicTask.execute(request)
                }
            }
        }
    }

    /**
     * Returns at most three stores, and an empty list when the input is null.
     */
    private fun createShowStoreList(list: ArrayList<StoreClass>?): ArrayList<StoreClass> {
        val showList = ArrayList<StoreClass>()
        list ?: return showList

        for ((count, storeClass) in list.withIndex()) {
            // Indexes 0, 1 and 2 are kept; at index 3 the loop stops. A list of five therefore
            // yields three stores and a list of two yields two.
            if (count > 2) {
                return showList
            }
            showList.add(storeClass)
        }
        return showList
    }

    /**
     * 位置情報取得許可設定ダイアログを表示
     */
    private fun showPermissionDialog() {
        // Does nothing without an attached fragment that has a context.
        fragment?.let {
            it.context?.let { context ->
                if (PermissionUtils.isLocationPermitted(context) &&
                    PermissionUtils.isReadWriteExternalStoragePermitted(context)) {
                    // When both permissions are already granted, the dialog is skipped and the
                    // step is recorded as done.
                    ApplicationSettingsManager.setPermissionTap(true)

                    startLocationUpdate()
                }
                else {
                    // パーミッションダイアログ表示
                    if (permissionDialog == null) {
                        // Built only once and reused. showPermissionAndroid sets it back to null,
                        // so the next call builds a fresh dialog.
                        permissionDialog = Dialog(context)
                        permissionDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        permissionDialog?.setContentView(R.layout.dialog_permission_screen)
                        // Touching outside cannot close the dialog; only the back key, handled
                        // below, dismisses it.
                        permissionDialog?.setCancelable(false)
                        val allowButton : RelativeLayout? = permissionDialog?.findViewById(R.id.rlAllowButtonLayout)
                        // The allow button's clicks go to the fragment as its click listener.
                        allowButton?.setOnClickListener(fragment!!)
                        // Back dismisses the dialog, and returning false still lets the key be
                        // processed normally.
                        permissionDialog?.setOnKeyListener { dialog: DialogInterface,
                                                             keyCode: Int,
                                                             _: KeyEvent? ->
                            if (keyCode == KeyEvent.KEYCODE_BACK) dialog.dismiss()

                            // 通常のキー動作を行う
                            false
                        }
                    }
                    // A local copy is used so show is called on one stable reference; a dialog
                    // already on screen is not shown again.
                    val dialog = permissionDialog
                    dialog?.let {
                        if (!dialog.isShowing) {
                            dialog.show()
                        }
                    }
                }
            }
        }
    }

    /**
     * 位置情報取得許可・ストレージ許可をダイアログに設定
     */
    fun showPermissionAndroid() {
        // The custom dialog is dismissed and forgotten before the system permission request is
        // made.
        permissionDialog?.let {
            permissionDialog?.dismiss()
            permissionDialog = null
        }
        fragment?.let {
            it.context?.let { context ->
                // Lollipopより上とそれ以外で処理を分岐させる
                if (isHigherThanLollipop()) {
                    // Lollipopより上の場合
                    if (PermissionUtils.isLocationPermitted(context) &&
                        PermissionUtils.isReadWriteExternalStoragePermitted(
                            context)) {
                        // Location starts at once when both location and storage are already
                        // granted.
                        startLocationUpdate()
                    } else {
                        // 位置情報とスロレージ許可ダイアログ表示
                        PermissionUtils.requestAllNeededPermission(
                            fragment!!.activity,
                            0)
                    }
                } else {
                    // Lollipop以下の場合
                    startLocationUpdate()
                }
            }
        }
    }

    /**
     * GPSがオンかどうかを判定
     * @return true:GPSでの位置情報使用がON
     * @return false:GPSでの位置情報使用がOFF
     */
    fun isGPSOn(): Boolean {
        // Delegates to LocationSetting with the fragment's context, which may be null.
        return locationSetting.isGPSOn(fragment?.context)
    }

    /**
     * 位置情報サービスがOFFの場合はエラーとして判定
     * @return true 位置情報サービス状態がON
     * @return false 位置情報サービス状態がOFF
     */
    private fun isLocationOn(): Boolean {
        // Unlike isGPSOn, this check takes no context.
        return locationSetting.isLocationOn()
    }


    /**
     * 位置情報取得許可・ストレージ許可のパーミッションを再設定させる
     */
    fun retryPermission() {
        // The settings intent is filled in only when an activity exists, and is started only under
        // the same condition.
        val intent = Intent()
        fragment?.let {
            it.activity?.let {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // A package URI opens the details page of this app in system settings.
                val uri = Uri.fromParts("package", it.packageName, null)
                intent.data = uri
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        fragment?.let {
            it.activity?.let {
                it.startActivity(intent)
            }
        }
    }

    /**
     * GPSOFFから再設定させる
     */
    fun gpsOn() {
        // Opens the system location settings so the user can switch location back on.
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        fragment?.let {
            it.activity?.let {
                it.startActivity(intent)
            }
        }
    }

    /**
     * エラー時の処理
     */
    private fun showErrorView() {
        // 店舗一覧のエラーを表⽰し、マップ、検索ボタンを⾮活性化
        setStoreButtonEnable(false)
        prepareErrorMessageText()
    }

    /**
     * 周辺店舗エラー画面準備
     */
    private fun prepareErrorMessageText() {
        // Picks one message in this order: no network, location off, no permission, no stored
        // position, no stores, and otherwise the connection failure text.
        fragment?.let {
            val context = it.context ?: return
            if (!NetworkStatus.hasNetworkConnection(context)) {
                // Example: with no network connection, this message wins even when GPS is also
                // off.
                it.showMessage(R.string.topscreen_failed_connection)
            } else if (isLocationOn() && isGPSOn()) {

                // Location is on here, so a missing permission or a missing fix is the reason.
                // Each case also prepares its own retry action.
                if (!isLocationPermitted()) {
                    it.showMessage(R.string.topscreen_failed_permission_or_location)
                    it.prepareRetry()
                } else if (!hasUserLocation()) {
                    it.showMessage(R.string.topscreen_failed_userlocation)
                    it.prepareAccuracyMode()
                } else if (!hasNearbyStore()) {
                    // Example: network, location and permission are fine and a position is stored,
                    // but the last search kept no stores, so this message is shown.
                    it.showMessage(R.string.topscreen_no_stores)
                } else {
                    it.showMessage(R.string.topscreen_failed_connection)
                }

            } else {
                // Location or GPS is off, so the fragment offers to switch it on.
                it.showMessage(R.string.topscreen_failed_permission_or_location)
                it.prepareGpsOn()
            }
        }
    }


    /**
     * Only the server error message is shown; the buttons keep their current state.
     */
    private fun prepareServerErrorMessageText() {
        fragment?.let {
            it.showMessage(R.string.topscreen_server_error)
        }
    }

    /**
     * 周辺店舗があるかの確認
     *
     * @return 周辺店舗がある場合にはtrue
     */
    private fun hasNearbyStore(): Boolean {
        Log.e("TopScreePresenter", " hasNearbyStore ")
        // False both before any search and after a search that returned no stores.
        return storeList != null && !storeList!!.isEmpty()
    }

    /**
     * 位置情報許可かの確認
     * @return true位置情報許可有りの場合
     * @return false位置情報許可無しの場合
     */
    private fun isLocationPermitted(): Boolean {
        // Needs an attached fragment with an activity.
        return PermissionUtils.isLocationPermitted(fragment!!.activity!!)
    }

    /**
     * Lollipopより上の判定
     * @return true Lollipopより上の場合
     * @return false Lollipop以下である場合
     */
    private fun isHigherThanLollipop(): Boolean {
        // Build.VERSION_CODES.LOLLIPOP is API 21, so this is true from API 22 up.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
    }

    /**
     * GPSやインターネットの接続状況が変化した場合への処理
     */
    fun onBroadcastReceive(receivedState: Int) {
        Log.i(TAG, " onBroadcastReceive ")
        // Losing GPS or the network stops updates and shows the error view. Getting either one
        // back restarts location through reloadStoreList.
        when (receivedState) {
            // GPSオフを受け取った場合
            CustomBroadcastReceiver.GPS_OFF -> {
                Log.d(TAG, "GPS_OFF")
                // 位置情報更新停止
                stopLocationUpdates()
                // エラー表⽰・検索ボタン非活性化
                showErrorView()
            }
            // GPSオンを受け取った場合
            CustomBroadcastReceiver.GPS_ON -> {
                Log.d(TAG, "GPS_ON")
                // 店舗一覧を取得する
                reloadStoreList()
            }

            // インターネットに接続
            CustomBroadcastReceiver.INTERNET_CONENCT -> {
                Log.d(TAG, "INTERNET_CONENCT")
                // 店舗一覧を取得する
                reloadStoreList()
            }

            // インターネットに切断
            CustomBroadcastReceiver.INTERNET_DISCONENCT -> {
                Log.d(TAG, "INTERNET_DISCONENCT")
                // 店舗一覧のエラーを表⽰し、マップ、検索ボタンを⾮活性化
                stopLocationUpdates()
                showErrorView()
            }
            else -> Log.d(TAG, "default onBroadcastReceive state")
        }
    }

    /**
     * 位置情報更新の開始
     */
    fun startLocationUpdate(){
        // When store listing is disabled, the existing manager and the flag are left unchanged.
        if(locationSetting.isDisableGetStoreList(fragment?.context)){
            return
        }else{
            // A new manager means a new fix must arrive before showStoreList is allowed to send a
            // request.
            isExitLocation = false
            // The previous manager is stopped first so only one manager delivers fixes to this
            // listener.
            locationManager?.stopLocationUpdates()
            // Needs an attached fragment with a context; this presenter receives the fixes.
            locationManager = AppLocationManager(fragment!!.context!!,this)
            locationManager?.startLocationUpdates()
            // Schedules a single check one interval later; the check is not repeated.
            checkLocation()
        }
    }

    /**
     * 位置情報更新の停止
     */
    fun stopLocationUpdates() {
        // Setting the manager to null stops showStoreList from building a request until updates
        // start again.
        locationManager?.stopLocationUpdates()
        locationManager = null
        // The stored position is cleared, so earlier coordinates are not kept once updates stop.
        storeListSharedPreferences?.clearLocationPref()
        // Removes this handler's queued messages with code 0.
        handler.removeMessages(0)
    }


    /**
     * 位置情報取得結果
     *
     * @param locationResult 位置情報
     */
    override fun onLocationResult(locationResult: LocationResult?) {
        // A null result is ignored and the flag stays as it is.
        locationResult ?: return
        isExitLocation = true
        // The position is saved as latitude and longitude strings before the search runs.
        storeListSharedPreferences?.storeUserLocation(
            locationResult.lastLocation.latitude.toString(),
            locationResult.lastLocation.longitude.toString())
        // Every fix starts a new search, unless automatic search is off.
        showStoreList()
    }

    /**
     * マップ系のボタンのActive状態を変える
     *
     * @param enable マップ系のボタンのActive状態
     */
    private fun setStoreButtonEnable(enable: Boolean) {
        // The map and search buttons are always switched together.
        fragment?.setMapButtonEnabled(enable)
        fragment?.setSearchButtonEnabled(enable)
    }

    /**
     * @return 自動店舗検索が無効の場合はfalse
     */
    private fun checkStoreDisplaySetting(): Boolean {
        // This check is not pure: when automatic search is off it also shows the manual find view.
        if (!ApplicationSettingsManager.isAutoStoreSearch()) {

            fragment?.showFindLocalStoreView()

            return false
        }
        return true
    }

    /**
     * 位置情報が存在するかを判定する
     *
     * @return true:位置情報が存在する
     * @return false:位置情報が存在しない
     */
    private fun hasUserLocation(): Boolean {
        // Reads a new StoreListSharedPref instance, not the field; both latitude and longitude
        // must be present.
        val pref = StoreListSharedPref()
        return pref.getUserLat() != null && pref.getUserLong() != null
    }

    private fun prepareLocationService() {
        // The client is built only once. The fragment receives both the connection and the failure
        // callbacks, so a context is needed on first use.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = GoogleApiClient.Builder(fragment?.context!!)
                .addConnectionCallbacks(fragment!!)
                .addOnConnectionFailedListener(fragment!!)
                .addApi(LocationServices.API)
                .build()
        }
    }

    /**
     * Fused Location応答設定
     */
    fun onConnected(bundle: Bundle?) {

        // Nothing happens without an activity, or when neither fine nor coarse location is
        // granted.
        fragment?.activity?.let {
            if (ActivityCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }

            if (ActivityCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }

            // Location is started only when GPS is on and location is permitted. If
            // LocationSetting cannot get a position through the client, the error text is shown
            // right away.
            if (isGPSOn() && isLocationPermitted()) {
                startLocationUpdate()
                if (!locationSetting.getUserLocation(
                        fragment?.context, mGoogleApiClient, storeListSharedPreferences))
                    prepareErrorMessageText()
            }
        }

    }

    /**
     * The error text replaces the view only while the loading view is up, so a list already on
     * screen stays.
     */
    fun onConnectionSuspended(cause: Int) {
        Log.i(TAG, " onConnectionSuspended ")
        if (fragment?.isShowingLoadingView() == true) {
            prepareErrorMessageText()
        }
    }


    /**
     * 「見てみる」選択時の処理
     */
    fun pushLookNow() {
        // Goes through the fragment's message mechanism, not directly through changeFragment.
        fragment?.sendMessageForChangeFragment(FragmentType.INFORMATION)
    }

    /**
     * 通知ダイアログ表示判定
     */
    fun showNoticeAlert(){
        // All three must hold: the permission step is done, NwpInformationManager reports a
        // new-info dialog, and its hide setting allows it.
        if(ApplicationSettingsManager.isPermissionTap() &&
            NwpInformationManager.showNewInfoDialog() &&
            NwpInformationManager.getHideNewInfoDialog()) {
            // setInfoDialog(false) is called before the alert is shown.
            NwpInformationManager.setInfoDialog(false)
            fragment?.showNoticeAlert()
        }
    }

    fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.i(TAG, " onConnectionFailed ")
        // Handled the same way as a suspended connection.
        if (fragment?.isShowingLoadingView() == true) {
            prepareErrorMessageText()
        }
    }

    /**
     * The message text comes from PasswordLimit for the given period.
     */
    fun getPwExpireMessage(pwPeriodLimit: Int): String? {
        return passwordLimit.getMessage(pwPeriodLimit)
    }

    fun pushCloseExpireMessage() {
        // Turns off the warning for the active user, and passing null clears the expiry message on
        // screen.
        ActiveUserInfoManager.updateWarnToUpdate(false)
        fragment?.showPasswordExpire(null)
    }

    /**
     * 「期限が近づいています」メッセージ押下時、
     * パスワード変更画面に遷移します。
     */
    fun pushExpireMessage() {
        // accountInfo must be set before changeFragment, because the CHANGE_PASSWORD_NEARNESS
        // branch passes it to the password screen.
        accountInfo = ActiveUserInfoManager.getActiveUserInfo()
        changeFragment(FragmentType.CHANGE_PASSWORD_NEARNESS)
    }

    /**
     * カメラボタン押下時
     */
    fun pushLoginIcon() {
        // パーミッションチェック
        fragment?.let {
            // With camera permission the camera opens at once; otherwise the request carries the
            // FRAGMENT_CAMERA code so its result can be matched.
            if (PermissionUtils.isCameraPermitted(it.context)) {
                fragment?.showCamera()
            } else {
                // カメラ許可・ストレージ許可ダイアログ表示
                PermissionUtils.requestCameraExternalPermission(
                    fragment?.activity,
                    FragmentRequestType.FRAGMENT_CAMERA.code)
            }
        }
    }

    /**
     * 位置情報取得チェックタイマー処理
     */
    private fun checkLocation() {
        // A one-shot check: if no position has been stored after the interval, the error text is
        // shown instead of a spinner that never ends.
        handler.postDelayed(object : Runnable {

            override fun run() {
                fragment?.context?.let { context ->
                    if (!locationSetting.hasUserLocation(context)) {
                        prepareErrorMessageText()
                    }
                }
            }
        }, interval)
    }

    fun pushAddPostcardButton(){
        // Needs an attached fragment. Without storage permission, the request is made with code 3.
        if(PermissionUtils.isReadWriteExternalStoragePermitted(fragment!!.activity)){
            //ストレージアクセス許可済み
            fragment?.showPostcardMenu()
        }else{
            // ストレージ許可ダイアログ表示
            PermissionUtils.requestReadWriteExternalPermission(
                fragment!!.activity,
                3
            )
        }
    }

    /**
     * The progress dialog stays up until the task reports back. SUCCESS closes it, and so does
     * each error case that uses showErrorAlert.
     */
    fun checkQrCode(result: IntentResult) {
        fragment?.showProgressDialog(
            R.string.progress_title_communicating,
            R.string.progress_processing,
            false
        )
        val task = QrCodeLoginTask()
        task.setResult(result)
        task.setCallback(object : QrCodeLoginTask.QrCodeLoginCallback(){
            override fun callBack(res: QrCodeLoginResult) {
                // The base callback runs first, then the status is mapped to a screen reaction.
                super.callBack(res)
                when (res.result) {
                    QrCodeLoginTask.QrCodeLoginResultStatus.SUCCESS -> {
                        // プログレスダイアログを閉じる
                        fragment?.closeProgressDialog()
                    }
                    QrCodeLoginTask.QrCodeLoginResultStatus.QRTYPE_ERROR -> {
                        showErrorAlert(
                            titleId = R.string.alert_title_notscan_qr_code,
                            messageId = R.string.alert_message_qrtype_err)
                    }
                    QrCodeLoginTask.QrCodeLoginResultStatus.READ_QRCODE_ERROR -> {
                        showErrorAlert(
                            titleId = R.string.alert_title_notscan_qr_code,
                            messageId = R.string.alert_message_read_qrcode_err)
                    }
                    QrCodeLoginTask.QrCodeLoginResultStatus.GET_MESSAGE -> {
                        // This status shows the server-side message for the returned error code
                        // through ShowErrorMessage.
                        ShowErrorMessage(fragment)
                            .executeTaskForShowAlert(res.errorCode)
                    }
                    QrCodeLoginTask.QrCodeLoginResultStatus.UNKNOWN_ERROR -> {
                        // アプリ内部エラーの場合
                        showErrorAlert(
                            titleId = R.string.alert_title_network_connect_fail,
                            messageId = R.string.alert_network_connect_fail)
                    }
                    QrCodeLoginTask.QrCodeLoginResultStatus.QR_LOGIN_ERROR -> {
                        // A title id of 0 tells showErrorAlert to show the message without a
                        // title.
                        showErrorAlert(
                            titleId = 0,
                            messageId = R.string.alert_message_qr_login_error)
                    }
                    else -> {}
                }
            }
        })
        // Login handling for the QR task uses the same StandardLoginCallBack setup as the account
        // status check.
        task.setLoginCallback(StandardLoginCallBack(this, fragment!!, false))
        task.execute()
    }

    private fun showErrorAlert(titleId: Int, messageId: Int) {
        fragment?.closeProgressDialog()
        // 0 means no title, so the message-only form of the dialog is used.
        if (titleId == 0) {
            // エラータイトルなし
            fragment?.showAlertDialog(messageId)
        } else {
            fragment?.showAlertDialog(titleId, messageId)
        }
    }

    companion object {
        /**
         * Log tag for this presenter; hasNearbyStore logs under its own literal tag instead.
         */
        private const val TAG = "MainmenuPresenter"
    }
}
