/*
 * Backs a screen that lists the files in the currently selected box. It fetches the list with
 * FileListTask, keeps that list in fileListInBox, and keeps the filtered subset being shown in
 * showList. While the server reports a file still processing, it polls and refreshes quietly. It
 * also handles deletion, searching, box switching, files shared from other apps, the scan button
 * (checked through AccountStatusTask) and navigation to other fragments, all within one
 * FragmentTransaction per call. setFragment must run before the lifecycle methods, and onCreate
 * must build pollingTask before anything starts polling, because most methods dereference both
 * with !!.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.list.mybox

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.widget.AdapterView
import android.widget.ListView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import java.util.Locale

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfoForParcelable
import jp.co.welrirel.printsystem.networkprint.entity.dto.AccountStatusResult
import jp.co.welrirel.printsystem.networkprint.entity.dto.FileDeleteResult
import jp.co.welrirel.printsystem.networkprint.entity.dto.FileListResult
import jp.co.welrirel.printsystem.networkprint.entity.model.FileInfo
import jp.co.welrirel.printsystem.networkprint.entity.model.ShareBoxInfo
import jp.co.welrirel.printsystem.networkprint.repository.ImageCacheManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.NwpInformationManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager
import jp.co.welrirel.printsystem.networkprint.usecase.AnalyzeFileInfo
import jp.co.welrirel.printsystem.networkprint.usecase.PermissionUtils
import jp.co.welrirel.printsystem.networkprint.usecase.PollingFileStatus
import jp.co.welrirel.printsystem.networkprint.usecase.ShowErrorMessage
import jp.co.welrirel.printsystem.networkprint.usecase.UiOperateHandler
import jp.co.welrirel.printsystem.networkprint.usecase.adapter.RecyclerState
import jp.co.welrirel.printsystem.networkprint.usecase.adapter.RecyclerType
import jp.co.welrirel.printsystem.networkprint.usecase.communication.AccountStatusTask
import jp.co.welrirel.printsystem.networkprint.usecase.communication.FileDeleteTask
import jp.co.welrirel.printsystem.networkprint.usecase.communication.FileListTask
import jp.co.welrirel.printsystem.networkprint.usecase.constant.AccountStatusResultStatus
import jp.co.welrirel.printsystem.networkprint.view.externalfilereceive.ExternalFileReceivePresenter
import jp.co.welrirel.printsystem.networkprint.view.file.details.FileDetailsFragment
import jp.co.welrirel.printsystem.networkprint.view.file.upload.setting.UploadSettingFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentRequestType
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AlertDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.login.part.StandardLoginCallBack
import jp.co.welrirel.printsystem.networkprint.view.operation.OperationFragment
import jp.co.welrirel.printsystem.networkprint.view.sharebox.SelectShareboxFragment

/**
 * Extends ExternalFileReceivePresenter, which supplies infoList, isPostcard, accountInfo,
 * uploadImagesMultipleTask and the helpers such as showCompleteView and showPasswordExpireFragment
 * used below.
 */
class BoxFileListPresenter : ExternalFileReceivePresenter() {
    /**
     * Fragment
     */
    private var fragment: BoxFileListFragment? = null

    /**
     * ポーリング制御
     */
    private var pollingTask: PollingFileStatus? = null

    /**
     * ファイル一覧のリスト(ボックス上のファイル)
     */
    private var fileListInBox: ArrayList<FileInfo>? = null

    /**
     * 検索結果のリスト
     */
    private var showList: ArrayList<FileInfo>? = null

    /**
     * 検索キー
     */
    private var searchKey: String? = null

    /**
     * 選択したファイル
     */
    private var selectedFileInfo: FileInfo? = null

    /**
     * true : 処理中のファイルあり
     */
    private var isProcessingFile = false

    /**
     * When true, the next onResume does a full fetch with progress instead of only resuming
     * polling. onCreate sets it, the first onResume clears it, and callers can set it again
     * through setExecUpdateFileList.
     */
    private var isExecUpdateFileList = false

    /**
     * Builds the polling controller once. Its callback calls updateFileList(false), so polled
     * refreshes show no progress dialog, set no login callback and keep the current rows visible
     * while fetching.
     */
    override fun onCreate() {
        isProcessingFile = false
        pollingTask = PollingFileStatus(this)
        // ポーリング時はProgressなしで一覧を更新
        pollingTask!!.setPollingCallback(object : PollingFileStatus.PollingCallback() {
            override fun callBack() {
                updateFileList(false)
            }
        })
        // Makes the first onResume after creation load the list with progress.
        isExecUpdateFileList = true
    }

    /**
     * The scan button is shown only when the active user's maxScanPages is non-zero; 0 hides it.
     */
    override fun onCreateView() {
        val activeUserInfo = ActiveUserInfoManager.getActiveUserInfo()
        fragment?.showScanButton(activeUserInfo.maxScanPages != 0)
    }

    override fun onResume() {
        val activeUserInfo = ActiveUserInfoManager.getActiveUserInfo()
        fragment?.showScanButton(activeUserInfo.maxScanPages != 0)
        // Only the first resume after onCreate (or after setExecUpdateFileList(true)) refetches.
        // Later resumes just restart polling, and not while a search result is on screen.
        // startPolling still does nothing unless a file is processing.
        if (isExecUpdateFileList) {
            isExecUpdateFileList = false
            updateFileList(true)
        } else if (!fragment!!.isSearchResult) {
            startPolling()
        }
    }

    /**
     * Stops polling so no refresh is triggered while the screen is stopped.
     */
    internal fun onStop() {
        if (pollingTask != null) pollingTask?.stopPolling()
    }

    /**
     * The cast throws ClassCastException if anything other than a BoxFileListFragment is passed.
     */
    override fun setFragment(f: Fragment) {
        fragment = f as BoxFileListFragment
    }

    /**
     * Every branch works on one transaction that is committed at the end, so branches that only
     * call helpers or pop the back stack commit an empty transaction. The new-info dialog flag is
     * set after every call, whichever branch ran.
     */
    override fun changeFragment(f: FragmentType) {
        val fragmentManager = fragment!!.fragmentManager
        val ft = fragmentManager!!.beginTransaction()
        ft.apply {
            when (f) {
                FragmentType.DETAILS -> {
                    val bundle = Bundle()
                    // Requires showDetailView to have set selectedFileInfo first; a copy is
                    // passed, not the stored object. FILE_LIST carries the whole fetched list, and
                    // onActivityResultFromDetail reads the same key back.
                    bundle.putSerializable("SELECTED_FILE", FileInfo(selectedFileInfo!!))
                    bundle.putSerializable("FILE_LIST", fileListInBox)
                    bundle.putSerializable("BOX_NAME", fragment!!.getShowAlertBoxName())

                    val detailsFragment = FileDetailsFragment()
                    detailsFragment.arguments = bundle
                    detailsFragment.setTargetFragment(fragment, FragmentRequestType.FRAGMENT_DETAIL.code)

                    replace(R.id.fragment_container, detailsFragment)
                    addToBackStack(f.toString())
                }
                FragmentType.UPLOAD_SETTING_FRAGMENT -> {
                    val bundle = Bundle()
                    // Only the first received file is handed to the upload settings screen;
                    // SELECT_SHAREBOX below passes the whole infoList.
                    bundle.putSerializable("FILE_INFO", infoList[0])
                    bundle.putSerializable("IS_POSTCARD", isPostcard)

                    val uploadSettingFragment = UploadSettingFragment()
                    uploadSettingFragment.arguments = bundle

                    replace(R.id.fragment_container, uploadSettingFragment)
                    addToBackStack(f.toString())
                }
                FragmentType.UPLOAD_COMPLETE_FRAGMENT -> showCompleteView(this, false, isPostcard)
                FragmentType.SHOWBOX_FRAGMENT -> updateFileList(true)
                FragmentType.SELECT_SHAREBOX -> {
                    val selectShareboxFragment = SelectShareboxFragment()
                    val bundle = Bundle()
                    val parcelableList = UploadFileInfoForParcelable().createParcelableList(infoList)
                    bundle.putParcelableArrayList("FILE_LIST", parcelableList)
                    bundle.putSerializable("IS_POSTCARD", isPostcard)
                    selectShareboxFragment.arguments = bundle
                    replace(R.id.fragment_container, selectShareboxFragment)
                    addToBackStack(null)
                }
                FragmentType.MAINMENU_FRAGMENT -> {
                    // Pops every entry down to and including the one added under the
                    // SHOWBOX_FRAGMENT name.
                    fragmentManager.popBackStack(
                        FragmentType.SHOWBOX_FRAGMENT.toString(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                }
                FragmentType.CHANGE_PASSWORD, FragmentType.CHANGE_PASSWORD_FIRST -> {
                    showPasswordExpireFragment(
                        this,
                        accountInfo,
                        f == FragmentType.CHANGE_PASSWORD_FIRST
                    )
                }
                FragmentType.RE_LOGIN_FRAGMENT -> showReLoginFragment(this)
                FragmentType.OPERATION_FRAGMENT -> {
                    replace(R.id.fragment_container, OperationFragment())
                    addToBackStack(f.toString())
                }
                // With back-stack entries, pops one and removes this fragment in the same
                // transaction; with none, the hosting activity is finished.
                FragmentType.BACK -> if (fragmentManager.backStackEntryCount > 0) {
                    fragmentManager.popBackStack()
                    remove(fragment!!)
                } else {
                    val activity: Activity? = fragment?.activity
                    activity?.finish()
                }
                else -> {}
            }
            commit()
            NwpInformationManager.setHideNewInfoDialog(true)
        }
    }

    /**
     * 戻るボタン 押下
     *
     * @param isSearchResult true=検索結果表示中
     */
    fun pushBack(isSearchResult: Boolean) {
        // While search results are shown, back clears the filter and stays on this screen instead
        // of navigating.
        if (isSearchResult) {
            // 検索取消
            updateFileListFromSearch()
        } else {
            changeFragment(FragmentType.BACK)
        }
    }

    /**
     * 検索ボタン 押下
     *
     * @param key 検索キーワード
     */
    fun pushSearch(key: String?) {
        // A null key is ignored, which leaves the current display unchanged. updateFileListBox
        // relies on this when no search has been entered.
        if (key == null) {
            return
        }

        // Filtering always starts from the full fileListInBox, so each search is independent of
        // the previous one.
        showList = getSearchResultList(key)
        searchKey = key
        fragment!!.updateFileList(showList)
    }

    /**
     * 検索結果を作成
     *
     * @param key 検索キーワード
     * @return 検索結果リスト
     */
    internal fun getSearchResultList(key: String): ArrayList<FileInfo> {
        val resultList: ArrayList<FileInfo> = ArrayList()

        if (fileListInBox != null) {
            for (fileInfo in fileListInBox!!) {
                // Matching is a case-insensitive substring test using the device's default locale,
                // and each non-null entry must have a non-null fileName. Example: for files
                // "Report.pdf" and "memo.txt", the key "RE" becomes "re", which matches only
                // "report.pdf". An empty key matches every file, and a null fileListInBox yields
                // an empty list.
                if (fileInfo != null && fileInfo.fileName!!.lowercase(Locale.getDefault())
                        .contains(key.lowercase(Locale.getDefault()))
                ) {
                    resultList.add(fileInfo)
                }
            }
        }

        return resultList
    }

    /**
     * ハガキ印刷 押下
     */
    fun pushAddPostcardButton() {
        // The postcard menu opens only when storage permission is already granted. Otherwise
        // permission is requested, and the menu is not shown in this call.
        if (PermissionUtils.isReadWriteExternalStoragePermitted(fragment!!.activity)) {
            fragment?.showPostcardMenu()
        } else {
            PermissionUtils.requestReadWriteExternalPermission(fragment!!.activity, 3)
        }
    }

    /**
     * オペレーションボタン 押下
     */
    fun pushShowOperationButon() {
        changeFragment(FragmentType.OPERATION_FRAGMENT)
    }

    /**
     * 外部アプリからのファイル受信完了
     *
     * @param intent intent
     * @param isPostcard true : ハガキ
     */
    internal fun receiveFileInfo(intent: Intent?, isPostcard: Boolean) {
        // Stores the postcard flag, clears the activity's intent, shows progress and rebuilds
        // infoList from the intent. It then continues in the inherited two-argument
        // receiveFileInfo.
        if (intent == null) {
            return  // intentが空の場合は処理しない
        }
        this.isPostcard = isPostcard
        // 外部アプリからのファイル受信完了
        // ファイル受信が終わった処理済の intent 情報を削除
        fragment?.activity?.intent = null
        fragment?.showFileReceiveProgress(
            R.string.progress_title_communicating,
            R.string.progress_get_data
        )
        // intentからファイル情報を配列にセットしなおす
        infoList = AnalyzeFileInfo().getInfoListWithNoAction(intent)
        receiveFileInfo(fragment, false)
    }

    /**
     * ボックスを選択された時の処理
     *
     * @param shareBoxListAdapter SelectBoxListAdapter
     * @param parent 親ビュー
     * @param position ポジション
     */
    internal fun onSelectedBoxList(
        shareBoxListAdapter: SelectBoxListAdapter?,
        parent: AdapterView<*>,
        position: Int
    ) {
        // A null adapter means nothing happens, not even the row check.
        if (shareBoxListAdapter == null) {
            return
        }

        // 選択したボックス情報を取得
        val listView = parent as ListView
        listView.setItemChecked(position, true)
        val info = listView.getItemAtPosition(position) as ShareBoxInfo

        // Updates the title, the adapter's selection and the stored box key before reloading the
        // list with progress, and refreshes the adapter rows last.
        fragment?.setNavTitle(info.name)
        shareBoxListAdapter.setSelectedItem(info)
        ShareBoxInfoManager.updateShowBoxInfo(info.key)
        updateFileList(true)
        shareBoxListAdapter.notifyDataSetChanged()
    }

    /**
     * 詳細情報画面を表示
     */
    fun showDetailView(item: FileInfo) {
        selectedFileInfo = item
        changeFragment(FragmentType.DETAILS)
    }

    /**
     * ファイルリスト更新依頼
     *
     * @param showProgress true : Progress表示
     */
    private fun updateFileList(showProgress: Boolean) {
            // With showProgress true, shows progress, attaches a login callback and clears the
            // visible list before fetching. With false (the polling path), the old rows stay
            // visible until the result arrives.
            if (showProgress) fragment?.showProgressDialog(R.string.progress_title_communicating, R.string.progress_get_data, false)
        // The image cache is cleared on every fetch, polled or not.
        ImageCacheManager.clear() // キャッシュクリア
        val task = FileListTask()
        task.setCallback(object : FileListTask.FileListCallback() {
            override fun callBack(result: FileListResult) {
                super.callBack(result)
                fileListCallBack(result, showProgress)
            }
        })
        if (showProgress) {
            task.setLoginCallback(
                StandardLoginCallBack(this, fragment!!, false)
            )
            fragment?.updateFileList(null)
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        // Polling stops as soon as a fetch starts; fileListCallBack restarts it only if the result
        // still reports a processing file.
        pollingTask?.stopPolling()
    }

    /**
     * ファイル一覧取得タスク コールバック
     *
     * @param result ファイル一覧情報データ
     * @param showProgress true : Progress表示
     */
    private fun fileListCallBack(result: FileListResult, showProgress: Boolean) {
        // On a successful fetch, exactly one of the two updateBoxList calls changes the display.
        // With showProgress false, the first call (isExecute = true) updates it and the last is a
        // no-op. With showProgress true, the first is a no-op and the last updates it, unless
        // resultCode is "C003". For failures with progress and any code but "C003", the last call
        // runs with a null list, which empties both lists and the display.
        var fileList: ArrayList<FileInfo>? = null
        val resultCode = result.resultCode
        when (result.result) {
            FileListTask.FileListResultStatus.SUCCESS -> {
                fragment?.closeProgressDialog()
                fileList =
                    getResponseFileList(result)
                updateBoxList(!showProgress, fileList)
            }
            // Server messages and the common network-error alert appear only for fetches with
            // progress, so failures during polling are silent. LOGIN_ERROR does nothing here.
            FileListTask.FileListResultStatus.GET_MESSAGE -> getMessage(showProgress, resultCode)
            FileListTask.FileListResultStatus.LOGIN_ERROR -> {}
            else -> showCommonErrorAlert(showProgress)
        }

        val userInfo = ActiveUserInfoManager.getActiveUserInfo()
        fragment?.showScanButton(userInfo.maxScanPages != 0)

        // Recomputed from every result, whatever its status, so a failed fetch can also stop or
        // start polling.
        isProcessingFile = result.hasProcessingFile()
        startPolling()

        // C003 は無視
        if (resultCode != "C003") {
            updateBoxList(showProgress, fileList)
        }
    }

    /**
     * A null response gives an empty list. When a response is present, its fileList must be
     * non-null, and each entry is converted with setFileInfoResponse in server order.
     */
    internal fun getResponseFileList(result: FileListResult): ArrayList<FileInfo> {
        val fileList: ArrayList<FileInfo>
        if (result.response != null) {
            fileList = ArrayList()
            for (fileInfoResponse in result.response.fileList!!) {
                val fileInfo = FileInfo()
                fileInfo.setFileInfoResponse(fileInfoResponse)
                fileList.add(fileInfo)
            }
        } else {
            fileList = ArrayList()
        }
        return fileList
    }

    /**
     * Lets fileListCallBack choose which of its two calls applies the list, based on isExecute.
     */
    internal fun updateBoxList(isExecute: Boolean, fileList: ArrayList<FileInfo>?) {
        if (isExecute) {
            updateFileListBox(fileList)
        }
    }

    /**
     * ポーリング開始
     */
    private fun startPolling() {
        // Does nothing while no file is processing; otherwise requires onCreate to have created
        // pollingTask.
        if (isProcessingFile) {
            pollingTask!!.runPolling()
        }
    }

    /**
     * ポーリング停止
     */
    internal fun stopPolling() {
        pollingTask!!.stopPolling()
    }

    /**
     * メッセージ取得
     *
     * @param isShowProgress 処理中表示判定
     * @param resultCode 取得していたレスポンスコード
     */
    private fun getMessage(isShowProgress: Boolean, resultCode: String) {
        // Server messages are shown only for fetches the user started (with progress), not for
        // polled ones.
        if (isShowProgress) {
            val task = ShowErrorMessage(fragment)
            task.executeTaskForShowAlert(resultCode)
        }
    }

    /**
     * ファイル一覧(ファイルボックス)の表示更新
     *
     * @param fileList ファイル一覧
     */
    private fun updateFileListBox(fileList: ArrayList<FileInfo>?) {
        // Both lists are replaced by new copies of fileList, and a null fileList leaves them empty
        // instead of null. Example: after a fetch of 5 files, both hold 5 entries until a search
        // narrows showList.
        fileListInBox = ArrayList()
        showList = ArrayList()
        if (fileList != null) {
            fileListInBox!!.addAll(fileList)
            showList!!.addAll(fileList)
        }
        // If the search view is open, the saved searchKey is applied again so a refresh keeps the
        // filter. With a null searchKey, pushSearch returns early and the display is not updated
        // here.
        if (fragment!!.isSearchViewVisible()) {
            pushSearch(searchKey)
        } else {
            fragment!!.updateFileList(fileList)
        }

        // The box selector list is refreshed from ShareBoxInfoManager after each list update.
        if (fragment != null) {
            val shareBoxList = ShareBoxInfoManager.getShareBoxList()
            fragment!!.setShareBoxInfo(shareBoxList)
        }
    }

    /**
     * ファイル削除
     *
     * @param fileInfo 削除対象ファイル情報
     */
    fun deleteFile(fileInfo: FileInfo?) {
        // Uses the second progress dialog, which only deleteFileCallback closes on success or a
        // network failure.
        fragment!!.showProgressDialog2(R.string.progress_title_communicating, R.string.progress_delete, false)
        val task = FileDeleteTask()
        task.setCallback(object : FileDeleteTask.FileDeleteCallback() {
            override fun callBack(result: FileDeleteResult) {
                super.callBack(result)
                deleteFileCallback(result, fileInfo)
            }
        })
        task.setLoginCallback(
            StandardLoginCallBack(
                this,
                fragment!!,
                false
            )
        )
        // Runs on AsyncTask's default serial executor, unlike the list and account tasks, which
        // use THREAD_POOL_EXECUTOR.
        task.execute(fileInfo)
    }

    /**
     * ファイル削除タスク コールバック
     *
     * @param result ファイル削除処理結果
     * @param fileInfo 削除対象ファイル情報
     */
    private fun deleteFileCallback(result: FileDeleteResult, fileInfo: FileInfo?) {
        // GET_MESSAGE shows the server's message for resultCode, LOGIN_ERROR does nothing, and any
        // other non-success status closes the progress dialog and shows the network-failure alert.
        when (result.result) {
            FileDeleteTask.FileDeleteResultStatus.SUCCESS -> deleteSuccessProcess(fileInfo)
            FileDeleteTask.FileDeleteResultStatus.GET_MESSAGE -> {
                val task = ShowErrorMessage(fragment)
                task.executeTaskForShowAlert(result.resultCode)
            }
            FileDeleteTask.FileDeleteResultStatus.LOGIN_ERROR -> {}
            else -> {
                fragment!!.closeProgressDialog2()
                fragment!!.showAlertDialog(
                    R.string.alert_title_network_connect_fail,
                    R.string.alert_network_connect_fail
                )
            }
        }
    }

    /**
     * 検索を解除してファイル一覧を表示
     */
    private fun updateFileListFromSearch() {
        // Clears the filter locally and shows the cached full list without a new fetch, then
        // resumes polling if a file is still processing.
        if (fragment != null) {
            fragment!!.showSearchView(false)
        }
        showList = null
        searchKey = null
        if (fragment != null) {
            fragment!!.updateFileList(fileListInBox)
        }
        startPolling()
    }

    /**
     * 共通エラーメッセージ表示
     *
     * @param isShow true : 表示
     */
    internal fun showCommonErrorAlert(isShow: Boolean) {
        if (isShow) {
            fragment!!.closeProgressDialog()
            fragment!!.showAlertDialog(
                R.string.alert_title_network_connect_fail,
                R.string.alert_network_connect_fail
            )
        }
    }

    fun setExecUpdateFileList(execUpdateFileList: Boolean) {
        this.isExecUpdateFileList = execUpdateFileList
    }

    /**
     * Removes every entry with that fileID from both lists, including duplicates; both lists must
     * already exist.
     */
    private fun removeFileInfo(fileId: Int) {
        showList!!.removeAll { it.fileID == fileId }
        fileListInBox!!.removeAll { it.fileID == fileId }
    }

    /**
     * アップロードキャンセル
     */
    fun onCanceled() {
        // cancel(true) also interrupts the upload thread; the dialog is closed through a handler
        // message rather than directly.
        if (uploadImagesMultipleTask != null) {
            uploadImagesMultipleTask.cancel(true)
            if (fragment != null) {
                fragment!!.sendMessage(UiOperateHandler.CLOSE_DIALOG)
            }
        }
    }

    /**
     * 削除完了後の処理
     *
     * @param fileInfo ファイル情報
     */
    private fun deleteSuccessProcess(fileInfo: FileInfo?) {
        // With search results showing, the deleted file is dropped locally from both lists
        // (fileInfo must be non-null) so the filter stays. Otherwise the whole list is refetched
        // with progress.
        fragment!!.closeProgressDialog2()
        if (fragment!!.isSearchResult) {
            removeFileInfo(fileInfo!!.fileID)
            fragment!!.updateFileList(showList)
        } else {
            updateFileList(true)
        }
    }

    /**
     * Produces fileList.size + 2 states. Header and footer carry 0, and each body state carries
     * its index into fileList. Example: 3 files give HEADER 0, BODY 0, BODY 1, BODY 2, FOOTER 0.
     */
    fun createStates(fileList: List<FileInfo>): ArrayList<RecyclerState> {
        val result = ArrayList<RecyclerState>()
        result.add(RecyclerState(RecyclerType.HEADER, "ヘッダー", 0))
        fileList.forEachIndexed { index, fileInfo ->
            result.add(
                RecyclerState(
                    RecyclerType.BODY,
                    "データ", index
                )
            )
        }
        result.add(RecyclerState(RecyclerType.FOOTER, "フッター", 0))
        return result
    }

    fun pushSearchButton() {
        if (fragment != null) {
            fragment!!.showSearchView(true)
        }
    }

    fun pushRefreshButton() {
        updateFileList(true)
    }

    /**
     * Takes the possibly modified list returned by the details screen and redisplays it without a
     * server fetch. A missing FILE_LIST extra empties both lists, while null data changes nothing.
     */
    fun onActivityResultFromDetail(data: Intent?) {
        if (data != null) {
            val fileInfos =
                data.getSerializableExtra("FILE_LIST") as ArrayList<FileInfo>?
            updateFileListBox(fileInfos)
        }
    }

    /**
     * スキャンボタン押下時
     */
    fun pushScanButton() {
        // Progress stays up until accountStatusCallback handles the account status result.
        if (fragment != null) {
            fragment!!.showProgressDialog(
                R.string.progress_title_communicating,
                R.string.progress_get_data,
                false
            )
        }
        val accountStatusTask = AccountStatusTask()
        accountStatusTask.setCallback(object : AccountStatusTask.AccountStatusCallback() {
            override fun callBack(result: AccountStatusResult) {
                accountStatusCallback(result)
            }
        })
        accountStatusTask.setLoginCallback(
            StandardLoginCallBack(
                this,
                fragment!!,
                false
            )
        )
        accountStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun accountStatusCallback(result: AccountStatusResult) {
        // A missing or detached fragment drops the result, leaving any dialog state untouched.
        if (fragment == null || fragment!!.isOnDetach) {
            // 何もしない
            return
        }
        when (result.result) {
            AccountStatusResultStatus.SUCCESS -> {
                if (fragment != null) {
                    fragment!!.closeProgressDialog()
                }
                // The scan button is refreshed from the fresh server value rather than the cached
                // user info.
                fragment?.showScanButton(result.response.maxScanPages != 0)
                if (result.response.maxScanPages != 0) {
                    // The scan page URL is the server URL, then the url_scan_list resource text,
                    // then the active user token, opened with ACTION_VIEW in whatever app handles
                    // it.
                    val url =
                        StringBuilder().append(ApplicationSettingsManager.getServerUrl()).append(
                            if ((fragment == null) || (fragment!!.resources == null)) null else fragment!!.resources.getText(
                                R.string.url_scan_list
                            )
                                .toString()
                        )
                            .append(ActiveUserInfoManager.getActiveUserToken())
                            .toString()
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    fragment?.activity?.startActivity(intent)
                } else {
                    if (fragment != null) {
                        fragment!!.showAlertDialog(R.string.dialog_never_show_again_permission)
                    }
                }
                return
            }
            // The password screen is reached only after the user presses OK. The callback stores
            // result.response with setLoginResult before asking the fragment to switch to
            // CHANGE_PASSWORD.
            AccountStatusResultStatus.PW_LIMIT -> {
                if (fragment != null) {
                    fragment!!.closeProgressDialog()
                }
                if (fragment != null) {
                    fragment!!.showAlertDialog(
                        R.string.alert_title_change_password,
                        R.string.alert_password_expired
                    )
                }
                if (fragment != null) {
                    fragment!!.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
                        override fun callBack() {
                            setLoginResult(result.response)
                            if (fragment != null) {
                                fragment!!.sendMessageForChangeFragment(FragmentType.CHANGE_PASSWORD)
                            }
                        }
                    })
                }
                return
            }
            // Same flow as PW_LIMIT, but it goes to CHANGE_PASSWORD_FIRST, which changeFragment
            // passes on to showPasswordExpireFragment as true.
            AccountStatusResultStatus.CHANGE_PASSWORD -> {
                if (fragment != null) {
                    fragment!!.closeProgressDialog()
                }
                if (fragment != null) {
                    fragment!!.showAlertDialog(
                        R.string.alert_title_change_password,
                        R.string.alert_require_reset_password
                    )
                }
                if (fragment != null) {
                    fragment!!.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
                        override fun callBack() {
                            setLoginResult(result.response)
                            if (fragment != null) {
                                fragment!!.sendMessageForChangeFragment(FragmentType.CHANGE_PASSWORD_FIRST)
                            }
                        }
                    })
                }
                return
            }
            AccountStatusResultStatus.LOGIN_ERROR -> return
            else -> {}
        }
        // Reached only by statuses not handled above; each handled status returns first.
        val message = ShowErrorMessage(fragment)
        message.executeTaskForShowAlert(result.resultCode)
    }
}
