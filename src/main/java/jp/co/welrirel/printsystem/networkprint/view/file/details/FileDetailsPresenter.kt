/*
 * Drives the file detail screen: it reads the selected file, the file list and the box name from
 * the fragment's arguments, then fetches the file's details with FileInfoTask and loads its
 * preview thumbnail. While the server reports the file as still processing, the fetch is repeated
 * through PollingFileStatus without a progress dialog. fileInfo, fileList and selectedIndex are
 * shared state: setSelectedIndex derives the index from fileInfo.fileID, and setFileInfo writes
 * fetched data back into fileList at that index. Deleting a file, stepping to the next or previous
 * file, editing, previewing and going back all start from the push* methods. setFragment must run
 * before onCreate, and onCreate arms the refresh that the next onResume performs.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.details

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.dto.FileDeleteResult
import jp.co.welrirel.printsystem.networkprint.entity.dto.FileInfoResult
import jp.co.welrirel.printsystem.networkprint.entity.dto.GetPreviewImageResult
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.entity.model.FileInfo
import jp.co.welrirel.printsystem.networkprint.repository.ImageCacheManager
import jp.co.welrirel.printsystem.networkprint.usecase.PollingFileStatus
import jp.co.welrirel.printsystem.networkprint.usecase.ShowErrorMessage
import jp.co.welrirel.printsystem.networkprint.usecase.communication.FileDeleteTask
import jp.co.welrirel.printsystem.networkprint.usecase.communication.FileInfoTask
import jp.co.welrirel.printsystem.networkprint.usecase.communication.GetPreviewImageTask
import jp.co.welrirel.printsystem.networkprint.usecase.file.detail.FileDetailStringResource
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.LoginCallbackPresenter
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.ScreenTransitionPresenter
import jp.co.welrirel.printsystem.networkprint.view.file.edit.FileEditFragment
import jp.co.welrirel.printsystem.networkprint.view.file.preview.BoxFilePreviewFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.SelectableAlertDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.login.part.StandardLoginCallBack

/**
 * コンテンツの詳細情報を出力するPresenter
 */
class FileDetailsPresenter : ScreenTransitionPresenter(), LoginCallbackPresenter {

    /**
     * Set only through setFragment; several methods dereference it with !!, so they require a
     * FileDetailsFragment to be attached first.
     */
    private var fragment : FileDetailsFragment? = null
    /**
     * Filled by setLoginResult and passed to the password-expiry screen; it stays null until a
     * login result arrives.
     */
    private var accountInfo: AccountInfo? = null
    private var fileInfo = FileInfo()
    /**
     * Recomputed by setSelectedIndex on every refresh by matching fileID, so it follows fileInfo
     * rather than being advanced by hand.
     */
    private var selectedIndex: Int = 0 //現在表示しているファイル情報を保持しているインデックス
    /**
     * Changed in place: setFileInfo replaces entries, and deleteAfterUpdate removes them; on BACK
     * the whole list is handed to the target fragment.
     */
    private var fileList = ArrayList<FileInfo>()
    private var boxName = ""
    /**
     * One-shot refresh request: onCreate or setExecUpdateFileInfo sets it, and beforeShowView
     * clears it, so each request causes a single reload in onResume.
     */
    private var isExecUpdateFileInfo = false

    // タスク
    private var pollingTask: PollingFileStatus? = null
    private var fileInfoTask : FileInfoTask? = null
    /**
     * Captured from the fragment in onCreate; on BACK it receives the updated file list through
     * onActivityResult.
     */
    private var targetFragment: Fragment? = null

    override fun onCreateView() {}

    override fun onCreate() {
        fragment?.let {
            // The three argument keys must be present with these types; a missing bundle throws at
            // the !!, and a wrong type fails at the cast.
            fileInfo = it.arguments!!.getSerializable("SELECTED_FILE") as FileInfo
            fileList = it.arguments!!.getSerializable("FILE_LIST") as ArrayList<FileInfo>
            boxName = it.arguments!!.getSerializable("BOX_NAME") as String
            targetFragment = it.targetFragment
        }

        // ポーリングタスクの確保
        pollingTask = PollingFileStatus(this, 10000)
        // Each polling tick refetches with isShowProgress false, so background refreshes never
        // open or close the progress dialog.
        pollingTask?.setPollingCallback(object : PollingFileStatus.PollingCallback() {
            override fun callBack() {
                getFileInfoTask(false)
            }
        })

        // Makes the first onResume after creation perform the initial load.
        isExecUpdateFileInfo = true
    }

    override fun onResume() {
        if (isExecUpdateFileInfo) {
            // The fetch is deferred until the thumbnail view's next global layout, and the
            // listener removes itself so it fires once per refresh.
            beforeShowView()
            //レイアウトが完了してからファイル情報の取得処理を呼び出す
            fragment!!.getThumbnailView()!!.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    getFileInfoTask(true)
                    removeOnLayoutListener(this)
                }
            })
        }
    }

    /**
     * ファイル情報表示前のViewに対する処理
     */
    private fun beforeShowView() {
        // Cleared first so that a later onResume does not repeat this refresh unless the flag is
        // set again.
        isExecUpdateFileInfo = false
        ImageCacheManager.detailClear()
        ImageCacheManager.previewClear()
        fragment?.setThumbnailStart()
        // Ends any polling loop from an earlier fetch; polling restarts only when a fetch returns
        // PROCESSING.
        stopPolling()
        // The index must be recomputed before the buttons are toggled, because
        // showChangeFileButton decides from it.
        setSelectedIndex()
        showChangeFileButton(selectedIndex)
    }

    /**
     * Used when switching files within the screen; unlike onResume it fetches at once instead of
     * waiting for a layout pass.
     */
    private fun updateDetailView() {
        beforeShowView()

        fragment?.clearThumbnail()
        getFileInfoTask(true)
    }

    /**
     * ファイルの詳細取得処理の実行
     * @param isShowProgress プログレスの表示有無
     */
    fun getFileInfoTask(isShowProgress: Boolean) {
        //プログレス表示
        if (isShowProgress) {
            // Only user-driven fetches show this dialog, and getFileInfoCallback receives the same
            // flag so that only those fetches close it.
            fragment!!.showProgressDialog(
                R.string.progress_title_communicating,
                R.string.progress_get_data, false
            )
        }

        //ファイルの詳細情報取得
        fileInfoTask = FileInfoTask()
        // The callback captures isShowProgress, so each result closes the dialog only when that
        // particular request opened it.
        fileInfoTask!!.callback = (object : FileInfoTask.FileInfoCallback() {
            override fun callBack(res: FileInfoResult) {
                getFileInfoCallback(isShowProgress, res)
            }
        })
        fileInfoTask!!.setLoginCallback(StandardLoginCallBack(this, fragment!!, false))
        // The ID is read when the call runs, so a fetch started after a file switch targets the
        // new file.
        fileInfoTask!!.execute(fileInfo.fileID)
    }

    /**
     * ファイルの詳細取得結果を受け取る
     * @param isShowProgress プログレスの表示有無
     * @param result 詳細取得結果
     */
    private fun getFileInfoCallback(isShowProgress: Boolean, result: FileInfoResult) {
        // PRINT_FAILED and GET_MESSAGE do not call closeProgress in this method; PRINT_FAILED
        // leaves it to showPrintErrorMessage, which closes the dialog for its known codes.
        when (result.result) {
            //ステータスが更新ではない場合
            FileInfoTask.FileInfoResultStatus.SUCCESS -> {
                closeProgress(isShowProgress)

                // The server's copy replaces fileInfo, its page is reset to 1, and it is stored in
                // fileList before the medium thumbnail URL is requested.
                fileInfo = result.fileInfo
                setFirstPage() //ページ数を1に戻す
                setFileInfo(fileInfo)
                fragment?.sendMessageForDisplayFileInfo(fileInfo)

                getPreviewImage(fileInfo.thumbnailUrlM)
            }
            //ステータスが更新中の場合
            FileInfoTask.FileInfoResultStatus.PROCESSING -> {
                // Here fileInfo itself is kept and only the list entry is refreshed; polling later
                // refetches the same fileID until another status arrives.
                closeProgress(isShowProgress)

                fragment?.sendMessageForProcess()
                setFileInfo(result.fileInfo)
                pollingTask?.runPolling() //ポーリングを開始
            }
            //印刷不可の場合
            FileInfoTask.FileInfoResultStatus.PRINT_FAILED -> {
                // errorCode must be non-null for this status, or the !! below throws.
                fileInfo = result.fileInfo

                setFileInfo(fileInfo)
                showPrintErrorMessage(
                    result.fileInfo,
                    isShowProgress,
                    result.fileInfo.errorCode!!
                )

            }
            // This status has no handling in this branch.
            FileInfoTask.FileInfoResultStatus.LOGIN_ERROR -> {
            }
            // The result code is turned into a message by showErrorInfo, without the edit button
            // or the file status.
            FileInfoTask.FileInfoResultStatus.GET_MESSAGE -> showErrorInfo(
                result.fileInfo.resultCode!!,
                false,
                false
            )

            // Any unknown failure shows the generic network-failure text with no edit button and
            // no status.
            FileInfoTask.FileInfoResultStatus.UNKNOWN_ERROR -> {
                closeProgress(isShowProgress)
                fragment?.run {
                    sendMessageForErrorView(getString(R.string.alert_network_connect_fail), false, false)
                }
            }
            //上記以外
            else -> {
                // Remaining statuses use the server's result code, which must be non-null.
                closeProgress(isShowProgress)
                showErrorInfo(result.fileInfo.resultCode!!, false, false)
            }
        }
    }

    /**
     * プレビュー画像を表示するページ数を1に戻す
     */
    private fun setFirstPage() {
        fileInfo.currentPage = 1
    }


    /**
     * プリントエラーコードから出力するエラーメッセージを篩い分けて取得
     *
     * @param fileInfo ファイル情報
     * @param isShowProgress プログレス表示/非表示フラグ
     * @param resultCode エラーコード文字列
     */
    internal fun showPrintErrorMessage(
        fileInfo: FileInfo,
        isShowProgress: Boolean,
        resultCode: String
    ) {
        // For example, "G005" selects the unreadable-page label and shows it with the edit button
        // and status. An unlisted code such as "X001" goes to showErrorInfo, where the edit button
        // depends on fileInfo.isUpdatable, and the method returns before closing the progress
        // dialog.
        var errorMessage: String
        //エラーコードで篩い分け
        when (resultCode) {

            "G003", "G004" ->
                //ページ指定で範囲が範囲外
                errorMessage = fragment!!.getString(R.string.detail_label_page_range_size_over)
            "G005" ->
                //ファイルに読み込めない頁が含まれる
                errorMessage = fragment!!.getString(R.string.detail_label_include_mixed_page)

            "B039" -> //ページの選択が範囲内でない
                errorMessage =
                    fragment!!.getString(R.string.detail_label_page_range_select_over_error)

            else -> {
                //その他エラー
                showErrorInfo(resultCode, fileInfo.isUpdatable, true)
                return
            }
        }

        closeProgress(isShowProgress)
        fragment?.sendMessageForErrorView(errorMessage, true, true)

    }

    /**
     * Used only for a delete result of GET_MESSAGE; it shows the message for resultCode as an
     * alert through ShowErrorMessage.
     */
    private fun getMessage(resultCode: String?) {
        val message = ShowErrorMessage(fragment, true)
        //エラーメッセージを表示
        message.executeTaskForShowAlert(resultCode)
    }

    /**
     * プログレスを非表示にする
     */
    private fun closeProgress(isShowProgress: Boolean) {
        // A no-op when the caller never opened the dialog, so polling results cannot close a
        // dialog opened by a foreground fetch.
        if (isShowProgress) {
            fragment!!.closeProgressDialog()
        }
    }

    /**
     * ポーリングを終了させる
     */
    internal fun stopPolling() {
        // Safe to call before onCreate, when no polling task exists yet.
        if (pollingTask != null) {
            pollingTask!!.stopPolling()
        }
    }

    /**
     * 関連するフラグメントのセット
     * @param f 関連フラグメント
     */
    override fun setFragment(f: Fragment) {
        // Any other Fragment type throws ClassCastException here.
        this.fragment = f as FileDetailsFragment
    }

    /**
     * 戻るボタンが押された際の処理
     */
    internal fun pushBack() {
        changeFragment(FragmentType.BACK)
    }

    /**
     * 編集ボタンが押された際の処理
     */
    internal fun pushEdit() {
        changeFragment(FragmentType.EDIT)
    }

    /**
     * 削除ボタンが押された際の処理
     */
    internal fun pushDelete() {
        // The confirmation text is the alert_confirm_file_delete format filled with the file name
        // and the box name.
        val message =
            String.format(fragment!!.activity!!.getString(R.string.alert_confirm_file_delete),
                fileInfo.fileName,
                boxName)

        fragment?.run {
            showSelectableAlertDialog(
                message,
                R.string.button_ok,
                R.string.button_cancel,
                R.drawable.modal_delete,
                R.string.alert_title_delete_file,
                this
            )
        }

        // The positive callback is registered after the dialog is shown; only the OK button leads
        // to deleteFile.
        fragment?.run {
            setPositiveCallback(object : SelectableAlertDialogFragment.PositiveCallback() {
                override fun callBack() {
                    super.callBack()
                    deleteFile()
                }
            })
        }
    }

    /**
     * ファイルを削除する
     */
    private fun deleteFile() {
        // Uses the second progress-dialog pair, which is closed with closeProgressDialog2 in the
        // callback below.
        fragment?.run {
            showProgressDialog2(
                R.string.progress_title_communicating,
                R.string.progress_delete,
                false
            )
        }

        val deleteTask = FileDeleteTask()
        deleteTask.setCallback(object : FileDeleteTask.FileDeleteCallback() {
            override fun callBack(result: FileDeleteResult) {
                super.callBack(result)

                // Closed before the status is checked, so every outcome, including LOGIN_ERROR,
                // dismisses it.
                fragment?.closeProgressDialog2()

                when(result.result) {
                    FileDeleteTask.FileDeleteResultStatus.SUCCESS -> deleteAfterUpdate()
                    //ログイン処理失敗
                    FileDeleteTask.FileDeleteResultStatus.LOGIN_ERROR -> { }
                    //resultCodeによる分岐
                    FileDeleteTask.FileDeleteResultStatus.GET_MESSAGE -> getMessage(result.resultCode)
                    else ->  //上記以外
                        fragment?.showAlertDialog(
                            R.string.alert_title_network_connect_fail,
                            R.string.alert_network_connect_fail
                        )
                }
            }
        })
        deleteTask.setLoginCallback(StandardLoginCallBack(this, fragment!!, false))
        // The whole FileInfo is passed to the task, not just its ID.
        deleteTask.execute(fileInfo)
    }


    /**
     * ファイル削除後の更新処理を実行
     */
    private fun deleteAfterUpdate() {
        // The broadcast goes out first, so listeners refresh their lists whether this screen moves
        // on to a neighbouring file or goes back.
        sendDeleteResult()

        //次の表示に切り替える
        fileList.removeAt(selectedIndex)
        // Example: with three files and index 2 deleted, the size becomes 2, and 2 is not below 2,
        // so the index becomes 1. Deleting index 0 keeps 0, which now shows the former second
        // file. An empty list goes back.
        fileList.let {
            if (it.size != 0) {
                //表示対象のインデックスが範囲外の場合、一つ前を対象に
                selectedIndex = if (selectedIndex < it.size) selectedIndex
                else selectedIndex - 1
                fileInfo = it[selectedIndex]
                // updateDetailView recomputes selectedIndex from fileInfo.fileID, which gives the
                // same index chosen here.
                updateDetailView()
            }
            else fragment?.sendMessageForChangeFragment(FragmentType.BACK)
        } ?: fragment?.sendMessageForChangeFragment(FragmentType.BACK)
    }

    /**
     * 起動状態のフラグメントを切り替える
     *
     * @param f　次状態のフラグメント
     */
    override fun changeFragment(f: FragmentType) {
        //次のフラグメントを取得
        fragment?.run {
            // Nothing happens if the fragment has no FragmentManager, such as after it is
            // detached.
            fragmentManager?.let {
                val transaction = it.beginTransaction()
                when (f) {
                    // With a back-stack entry, the stack is popped and the possibly changed
                    // fileList is returned to the target fragment as RESULT_OK under its request
                    // code. Without one, the activity finishes.
                    FragmentType.BACK -> if (it.backStackEntryCount > 0) {
                        it.popBackStack()
                        //ファイル情報一覧を設定してファイル一覧画面に戻す
                        val resultIntent = Intent()
                        resultIntent.putExtra("FILE_LIST", fileList)
                        this@FileDetailsPresenter.targetFragment?.onActivityResult(
                            targetRequestCode,
                            RESULT_OK,
                            resultIntent
                        )
                    } else {
                        fragment?.activity?.finish()
                    }

                    // Editing is allowed only for image files or updatable files; otherwise an
                    // alert is shown and the return skips the commit below.
                    FragmentType.EDIT -> {
                        // 処理Fragmentの生成
                        if (fileInfo.fileType!!
                                .isImage || fileInfo.isUpdatable
                        ) showFileEditFragment(transaction) else {
                            showAlertDialog(
                                R.string.alert_title_cannot_update,
                                R.string.alert_cannot_update
                            )
                            return
                        }

                    }
                    // accountInfo may still be null if no login result has been set.
                    FragmentType.CHANGE_PASSWORD -> showPasswordExpireFragment(
                        transaction,
                        accountInfo
                    )
                    FragmentType.RE_LOGIN_FRAGMENT -> showReLoginFragment(transaction)
                    // Pops every entry up to and including the one tagged with SHOWBOX_FRAGMENT's
                    // name.
                    FragmentType.MAINMENU_FRAGMENT -> it.popBackStack(
                        FragmentType.SHOWBOX_FRAGMENT.toString(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                    // FileInfo travels under "FILE_INFO", and the preview is added to the back
                    // stack without a name, so back returns here.
                    FragmentType.BOX_PREVIEW_FRAGEMENT -> {
                        val bundle = Bundle()
                        bundle.putSerializable("FILE_INFO", fileInfo)

                        val boxFilePreview = BoxFilePreviewFragment()
                        boxFilePreview.arguments = bundle

                        transaction.replace(R.id.fragment_container, boxFilePreview)
                        transaction.addToBackStack(null)
                    }
                    else -> Log.i(
                        "FileDetailsPresenter",
                        " changeFragment other "
                    )
                }
                // Reached by every branch except a rejected EDIT; for BACK and the logged
                // fallback, the transaction is committed empty.
                transaction.commit()
            }
        }
    }

    /**
     * 編集ファイル画面へ遷移する
     */
    private fun showFileEditFragment(transaction: FragmentTransaction) {

        // The edit screen receives the file under "SELECTED_FILE" and its postcard flag under
        // "IS_POSTCARD".
        val bundle = Bundle()
        bundle.putSerializable(
            "SELECTED_FILE", FileInfo(
                fileInfo
            )
        )
        bundle.putSerializable(
            "IS_POSTCARD",
            fileInfo.fileType!!.isPostCard
        )

        val fileEdit = FileEditFragment()
        fileEdit.arguments = bundle

        transaction.replace(R.id.fragment_container, fileEdit)
        // The entry is named after FragmentType.EDIT, so it can be popped by that name.
        transaction.addToBackStack(FragmentType.EDIT.toString())
    }

    /**
     * プレビュー画像の取得処理の実行
     * @param url プレビュー画像取得URL
     */
    private fun getPreviewImage(url: String?) {
        //サムネイルを表示するための準備
        fragment?.setThumbnailStart()

        //プレビュー画像の取得
        val getImageTask = GetPreviewImageTask(fragment!!.getThumbnailView())
        // Results that arrive after the fragment is removed are dropped. A success is shown only
        // when result.pageCount equals fileInfo.currentPage; for example, pageCount 1 matches the
        // page 1 set by setFirstPage.
        getImageTask.setCallback(object : GetPreviewImageTask.GetPreviewImageCallback() {
            override fun callBack(result: GetPreviewImageResult) {
                super.callBack(result)

                //非アクティブの場合、サムネイル非表示処理を実行しない
                if (!fragment!!.isAdded) return

                when (result.result) {
                    //プレビュー画像の取得に成功
                    GetPreviewImageTask.GET_PREVIEW_IMAGE_RESULT.SUCCESS -> {
                        //ImageViewに表示する
                        if (result.pageCount == fileInfo.currentPage) {
                            fragment?.sendMessageForFileDetailThumbnail(true)
                        }
                    }
                    else -> fragment?.sendMessageForFileDetailThumbnail(false)
                }
            }
        })
        // The URL may be null, since thumbnailUrlM is nullable.
        getImageTask.execute(url)
    }

    /**
     * アラート表示処理の実行
     * @param resultCode 結果コード
     * @param showEditButton 編集ボタンの表示有無
     * @param isShowFileStatus ステータスの表示有無
     */
    private fun showErrorInfo(
        resultCode: String,
        showEditButton: Boolean,
        isShowFileStatus: Boolean
    ) {
        // The message arrives through the callback rather than as a return value, which is why the
        // fragment's attachment is checked again inside it.
        val showMessage = ShowErrorMessage(fragment)

        showMessage.setFileDetailsCallback(object : ShowErrorMessage.FileDetailsCallback() {
            override fun callBack(message: String) {
                //Activityが存在しない場合には処理を終了
                if (!fragment!!.isAdded) {
                    return
                }
                fragment?.sendMessageForErrorView(message, showEditButton, isShowFileStatus)
            }
        })

        //エラーメッセージ表示
        showMessage.executeTaskForShowMessage(resultCode)
    }

    /**
     * ログイン処理結果のセット
     * @param info ログイン結果
     */
    override fun setLoginResult(info: AccountInfo) {
        // Stored for a later CHANGE_PASSWORD transition.
        this.accountInfo = info
    }

    /**
     * 削除処理の結果を送信
     */
    private fun sendDeleteResult() {
        // The action name and the updateList extra form the contract with the list-screen
        // receivers; the broadcast is local to the app process.
        val intent = Intent("updateListEvent")
        intent.putExtra("updateList", true)
        LocalBroadcastManager.getInstance(NWPApplication.getInstance().applicationContext)
            .sendBroadcast(intent)
    }

    /**
     * ファイル情報を更新するフラグを管理するセッター
     * @param exec フラグ値
     */
    internal fun setExecUpdateFileInfo(exec: Boolean) {
        // Lets the fragment ask for a reload on its next onResume.
        isExecUpdateFileInfo = exec
    }

    /**
     * サムネイル表示後、実行されたリスナーを削除する
     * @param listener リスナー
     */
    private fun removeOnLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener?) {
        // Does nothing if the fragment or the thumbnail view is gone.
        fragment?.run {
            getThumbnailView()?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
    }

    /**
     * プレビュー画面へ遷移する
     */
    fun pushPreview() {
        changeFragment(FragmentType.BOX_PREVIEW_FRAGEMENT)
    }

    /**
     *
     * [index]で表示を変更する
     */
    private fun switchShowFileInfo(index: Int) {
        // The index must lie within fileList; pushNextFile and pushBackFile depend on
        // showChangeFileButton having disabled the button at either end.
        fileInfo = fileList[index]
        updateDetailView()
    }

    /**
     * ファイル切り替えボタンの表示非表示切り替え
     */
    private fun showChangeFileButton(index: Int) {

        //ファイルが存在しない/一つのみの場合、切り替えボタンを非活性化
        val count = fileList.size
        // Example: with a count of 3, index 0 enables next and disables back, and index 2 does the
        // reverse. Zero or one file disables both.
        if (1 < count) {
            fragment?.switchShowNextFileButton(index != count - 1)
            fragment?.switchShowBackFileButton(index != 0)

        } else {
            fragment?.switchShowNextFileButton(false)
            fragment?.switchShowBackFileButton(false)
        }

    }

    /**
     * インデックスを設定する
     */
    private fun setSelectedIndex() {
        // Falls back to 0 when fileInfo is not in the list. With duplicate IDs, the loop keeps the
        // last match.
        selectedIndex = 0

        // For an empty list, the range 0..-1 is empty and the index stays 0.
        for (index in 0..fileList.size - 1) {
            if (fileList[index].fileID == fileInfo.fileID) {
                selectedIndex = index
            }
        }
    }

    /**
     * 表示中ファイルのデータを更新
     */
    private fun setFileInfo(fileInfo: FileInfo) {
        // Assumes selectedIndex is valid; for an empty list this throws IndexOutOfBoundsException.
        fileList[selectedIndex] = fileInfo
    }

    /**
     * 次のファイルへインデックスを更新する
     */
    fun pushNextFile() {
        // Advances from the current index; showChangeFileButton's button state is the only guard
        // against going past the end.
        switchShowFileInfo((selectedIndex + 1))
    }

    /**
     * 前のファイルへインデックスを更新する
     */
    fun pushBackFile() {
        // Moves back from the current index; the back button is disabled at index 0.
        switchShowFileInfo(selectedIndex - 1)
    }

    /**
     * nup設定のリソースを取得する
     * @return nup設定のリソースID
     */
    fun getNupSettingResource(info: FileInfo): Int {
        // Each of these resource getters delegates to FileDetailStringResource, which chooses the
        // string ID from the given FileInfo.
        return FileDetailStringResource.getNupSettingMessageID(info)
    }

    /**
     * nup順序のリソースを取得する
     * @return nup順序のリソースID
     */
    fun getNupOrderResource(info: FileInfo): Int {
        return FileDetailStringResource.getNupOrderMessageID(info)
    }

    /**
     * nup境界線のリソースを取得する
     * @return nup境界線のリソースID
     */
    fun getNupBorderResource(info: FileInfo): Int {
        return FileDetailStringResource.getNupBorderMessageID(info)
    }

    /**
     * パンフレット設定のリソースを取得する
     * @return パンフレット設定のリソースID
     */
    fun getPamphletStringResource(info: FileInfo): Int {
        return FileDetailStringResource.getPamphletMessageID(info)
    }

    /**
     * 暗号化設定がされている場合のメッセージ文字列リソースID　を返す
     * @param info 情報
     * @return　文字列リソースID
     */
    fun getPasswordStringResource(info: FileInfo): Int {
        return FileDetailStringResource.getPasswordMessageID(info)
    }
}
