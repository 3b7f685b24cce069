/*
 * Lets the user pick a destination share box and uploads either a batch of files or a single file
 * to it, then moves the screen on according to the upload outcome. setFragment must run before
 * onCreate, because onCreate reads the file, the file list and the pamphlet and postcard flags
 * from that fragment's arguments. onResume fills the box list and restores the stored selection.
 * pushConfirm records the chosen box and then starts UploadImagesMultipleTask when the list has
 * entries, or otherwise UploadFileTask, whose callback maps each UploadFileResultStatus to an
 * alert or a screen change. changeFragment performs those transitions, and onCanceled cancels
 * whichever task is held.
 */
package jp.co.welrirel.printsystem.networkprint.view.sharebox

import android.util.Log
import android.widget.AdapterView
import android.widget.ListView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import java.io.File

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfo
import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfoForParcelable
import jp.co.welrirel.printsystem.networkprint.entity.dto.UploadFileResult
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.entity.model.ShareBoxInfo
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.SystemSpecInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType
import jp.co.welrirel.printsystem.networkprint.usecase.FileInfoEditor
import jp.co.welrirel.printsystem.networkprint.usecase.ShowErrorMessage
import jp.co.welrirel.printsystem.networkprint.usecase.UpdateShareboxInfo
import jp.co.welrirel.printsystem.networkprint.usecase.callback.StandardUploadImagesMultipleCallback
import jp.co.welrirel.printsystem.networkprint.usecase.communication.UploadFileTask
import jp.co.welrirel.printsystem.networkprint.usecase.communication.UploadImagesMultipleTask
import jp.co.welrirel.printsystem.networkprint.usecase.constant.UploadFileResultStatus
import jp.co.welrirel.printsystem.networkprint.usecase.resource.StringResource
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.LoginCallbackPresenter
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.ScreenTransitionPresenter
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AlertDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.login.part.StandardLoginCallBack

class SelectShareboxPresenter : ScreenTransitionPresenter(), LoginCallbackPresenter {

    /**
     * Set only by setFragment; many methods dereference it with !!, so they throw if called before
     * setFragment.
     */
    private var fragment: SelectShareboxFragment? = null

    /**
     * Hold the created tasks so that onCanceled can cancel them; neither field is reset to null
     * anywhere in this class.
     */
    private var uploadImagesMultipleTask: UploadImagesMultipleTask? = null
    private var uploadFile: UploadFileTask? = null

    /**
     * Assigned by showDisplayList from the stored share box and by selectBox; pushConfirm requires
     * it to be non-null.
     */
    private var selectedItem: ShareBoxInfo? = null

    /**
     * Single-file input; in batch mode pushConfirm overwrites it with the first list entry.
     */
    private var fileInfo: UploadFileInfo? = null
    private var fileInfoList: ArrayList<UploadFileInfo>? = null

    /**
     * Both flags are passed on to showCompleteView, and isPostcard also goes to the batch task.
     */
    private var isPamphlet: Boolean = false
    private var isPostcard: Boolean = false
    /**
     * Filled by the login callback through setLoginResult and used only for the CHANGE_PASSWORD
     * transition.
     */
    private var accountInfo: AccountInfo? = null

    override fun onCreate() {

        if (fragment != null) {
            if (fragment!!.arguments != null) {
                // The nullable cast yields null when the key is absent, which later sends
                // pushConfirm past the single-file branch.
                this.fileInfo = fragment!!.arguments!!.getSerializable("FILE_INFO") as UploadFileInfo?
                this.isPamphlet = fragment!!.arguments!!.getBoolean("IS_PAMPHLET")
                // Read as a boxed Serializable, so a missing key gives null and falls back to
                // false.
                this.isPostcard = fragment!!.arguments!!.getSerializable("IS_POSTCARD") as Boolean? ?: false

                // 複数ファイルを入力として受け取ったとき
                fileInfoList = UploadFileInfoForParcelable().createSerializableList(
                    fragment!!.arguments!!.getParcelableArrayList<UploadFileInfoForParcelable>(
                        "FILE_LIST"))
            }
        }

    }

    override fun onResume() {
        // Runs on every resume, so the list is rebuilt and selectedItem is reset to the stored
        // box, replacing any unconfirmed click.
        showDisplayList()
    }

    internal fun onCanceled() {

        // If both tasks have been created, both branches run in turn.
        if (uploadFile != null) {

            uploadFile?.cancel(true)
            fragment?.sendMessage(1)

        }

        if (uploadImagesMultipleTask != null) {

            //キャンセル処理実行時
            uploadImagesMultipleTask?.cancel(true)
            fragment?.sendMessage(1)
            // Only the batch branch shows this non-cancelable dialog with the cancel text after
            // cancelling.
            fragment?.showProgressDialog2(R.string.progress_title_communicating, R.string.progress_cancel, false)

        }

    }


    override fun setLoginResult(info: AccountInfo) {
        // Kept for a later CHANGE_PASSWORD transition.
        this.accountInfo = info
    }

    override fun setFragment(f: Fragment) {
        // The cast throws if a fragment of any other type is passed.
        this.fragment = f as SelectShareboxFragment
    }

    override fun onCreateView() {
        // nothing
    }

    /**
     * 戻るボタン処理
     */
    fun pushBack() {

        // changeFragment either pops the back stack or finishes the activity.
        changeFragment(FragmentType.BACK)

    }

    /**
     * 選択した保存場所に保存するボタン処理
     */
    internal fun pushConfirm() {

        // The chosen box is persisted before any upload starts, so it is remembered even if the
        // upload fails or is cancelled.
        ShareBoxInfoManager.updateShowBoxInfo(selectedItem!!.key)

        if (fileInfoList != null && !fileInfoList!!.isEmpty()) {

            // The text always starts at file 1; for example, with 3 files the format receives 1
            // and 3.
            val loadingText = String.format(
                fragment!!.getString(R.string.progress_file_count),
                1,
                fileInfoList!!.size,
                fragment!!.getString(R.string.progress_sending_data))

            fragment!!.showCancelableProgressDialog(
                    fragment!!.getString(R.string.progress_title_communicating),
                    loadingText,
                    true,
                    true,
                    this.fragment)

            // The whole list goes to the batch task, while fileInfo simply points at the first
            // entry.
            fileInfo = fileInfoList!![0]
            uploadImagesMultipleTask = UploadImagesMultipleTask(fragment)

            uploadImagesMultipleTask?.setPostcard(isPostcard)

            uploadImagesMultipleTask?.setLoginCallback(
                StandardLoginCallBack(this, fragment!!, false))

            uploadImagesMultipleTask?.setCallback(
                StandardUploadImagesMultipleCallback(
                    this,
                    fragment,
                    fileInfoList
                )
            )

            // Batch mode is used whenever the list is non-null and non-empty, even if fileInfo was
            // also supplied.
            uploadImagesMultipleTask?.execute(fileInfoList)

        } else if(fileInfo != null) {

            // Reached when the list is null or empty and a single file was given; with neither,
            // nothing is uploaded.
            singleFileUpload()

        }

    }

    /**
     * 単体アップロード処理。
     */
    private fun singleFileUpload() {

        //ファイルが存在するか、確認
        val filePath = File(fileInfo!!.localFilePath)
        // A missing local file only raises an alert; no task is created and no progress dialog is
        // shown.
        if (!filePath.exists()) {
            // ファイルが見つからない
            fragment?.showAlertDialog(R.string.alert_file_not_found)
            return
        }

        fragment?.let {
            // The fragment itself is passed as the dialog's cancel handler.
            it.showCancelableProgressDialog(R.string.progress_title_communicating, R.string.progress_sending_data, true, true, it)
        }

        uploadFile = UploadFileTask(fragment)
        uploadFile?.setCallback(object : UploadFileTask.UploadFileCallback() {
            /**
             * タスク処理結果を通知する。
             *
             * @param result アップロード処理結果。
             */
            override fun callBack(result: UploadFileResult?) {
                super.callBack(result)

                // The result can arrive after the fragment has been detached, and then no UI is
                // touched.
                if (!fragment!!.isAdded) {
                    return
                }

                if (fragment!!.activity != null) {
                    uploadResult(result)
                }
            }
        })

        uploadFile?.setLoginCallback(
                StandardLoginCallBack(this,
                        fragment!!, false))
        uploadFile?.execute(fileInfo)
    }

    /**
     * アップロードの結果をユーザへ通知する。
     *
     * @param uploadFileResult アップロード処理結果。
     */
    private fun uploadResult(uploadFileResult: UploadFileResult?) {
        // A null result is treated as a network failure, and unlike the other failure paths it is
        // not preceded by sendMessage(1).
        if (uploadFileResult == null) {
            // アップロード失敗
            fragment?.showAlertDialog(R.string.alert_title_network_connect_fail, R.string.alert_network_connect_fail)
        } else {
            when (uploadFileResult.result) {

                UploadFileResultStatus.SUCCESS -> {
                    // アップロード成功

                    fragment?.updateProgress(100)
                    // The progress is set to 100 before the message and the transition to the
                    // completion screen.
                    fragment?.sendMessage(1)
                    fragment?.sendMessageForChangeFragment(FragmentType.UPLOAD_COMPLETE_FRAGMENT)

                }

                UploadFileResultStatus.NO_FILE_NAME -> {
                    // アップロード失敗 ファイル名なし

                    fragment?.sendMessage(1)
                    fragment?.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_no_file_name)

                }

                UploadFileResultStatus.OVER_FILE_NAME_LENGTH -> {
                    // アップロード失敗 ファイル名が文字数制限を超えている

                    fragment?.sendMessage(1)
                    fragment?.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_file_name_over)

                }

                UploadFileResultStatus.INCLUDE_PROHIBITED_CHAR -> {
                    // アップロード失敗 ファイル名に禁止文字あり

                    fragment?.sendMessage(1)
                    fragment?.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_prohibited_characters)

                }

                UploadFileResultStatus.TOO_MANY_FILE_IMAGE -> {
                    // アップロード失敗 画像ファイル登録可能件数超え

                    fragment?.sendMessage(1)
                    fragment?.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_too_many_image)
                    // For count-limit failures the alert's OK button returns to the box screen.
                    setReturnMyboxEventOnOkButton()

                }

                UploadFileResultStatus.TOO_MANY_FILE_DOCUMENT -> {

                    fragment?.sendMessage(1)
                    fragment?.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_too_many_document)
                    setReturnMyboxEventOnOkButton()

                }

                UploadFileResultStatus.TOO_MANY_FILE_POSTCARD -> {

                    fragment?.sendMessage(1)
                    fragment?.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_too_many_postcard)
                    setReturnMyboxEventOnOkButton()

                }

                // Size-over cases close the progress dialog directly instead of calling
                // sendMessage(1).
                UploadFileResultStatus.SIZE_OVER_DOCUMENT -> showSizeOverAlert(FileType.DOC)

                UploadFileResultStatus.SIZE_OVER_IMAGE -> showSizeOverAlert(FileType.PHOTO)

                UploadFileResultStatus.SIZE_OVER_POSTCARD -> showSizeOverAlert(FileType.POSTCARD)

                // The login callback set on the task handles this case entirely.
                UploadFileResultStatus.LOGIN_ERROR -> {
                    // ログイン失敗

                    // nothing．ログインコールバックに全て任せる。
                }

                UploadFileResultStatus.DISK_FULL -> {

                    fragment?.sendMessage(1)
                    fragment?.showAlertDialog(R.string.alert_title_cannot_register,
                            StringResource.getDiskFullMessageID())
                    setReturnMyboxEventOnOkButton()

                }

                UploadFileResultStatus.BOX_NOT_FOUND -> {

                    // 共有ボックスが見つからない場合
                    val showErrorMessage = ShowErrorMessage(fragment)
                    // After the server message is shown, pressing OK refreshes the box list and
                    // redisplays it.
                    showErrorMessage.setOkCallback(object : AlertDialogFragment.OkButtonCallback() {
                        override fun callBack() {
                            super.callBack()
                            updateBoxList()
                        }
                    })
                    showErrorMessage.executeTaskForShowAlert(uploadFileResult.errorCode)

                }

                UploadFileResultStatus.GET_MESSAGE -> {

                    //結果コードから表示文言を取得しアラートに渡す
                    ShowErrorMessage(fragment).executeTaskForShowAlert(uploadFileResult.errorCode)

                }

                // Nothing is done here; the dialog is handled on the cancel path by onCanceled.
                UploadFileResultStatus.CANCEL -> {

                }

                else -> {

                    // その他のエラーは一般的な通信エラーとして処理。
                    fragment?.sendMessage(1)
                    // Any status not matched above is reported as a generic connection failure.
                    fragment?.showAlertDialog(R.string.alert_title_network_connect_fail, R.string.alert_network_connect_fail)

                }
            }
        }
    }

    /**
     * ファイルサイズオーバーアラートを表示する
     *
     * @param type ファイル種別
     */
    private fun showSizeOverAlert(type: FileType) {

        fragment!!.closeProgressDialog()
        // The limit for the given type is formatted by createFileSizeString and inserted into the
        // single placeholder of alert_file_size_over.
        val size = SystemSpecInfoManager().getMaxFileSize(type)
        val fmt = fragment!!.getString(R.string.alert_file_size_over)
        val msg = String.format(fmt, FileInfoEditor.createFileSizeString(size.toLong()))
        fragment!!.showAlertDialog(R.string.alert_title_cannot_register, msg)

    }

    /**
     * ListViewの項目がクリックされたときの処理
     *
     * @param parent ListView
     * @param position 選択された位置
     */
    internal fun selectBox(adapter: ShareboxListAdapter?, parent: AdapterView<*>, position: Int) {

        // With a null adapter the click is ignored and selectedItem keeps its previous value.
        if (adapter != null) {

            val listView = parent as ListView
            listView.setItemChecked(position, true)
            // The cast assumes every row of the list holds a ShareBoxInfo.
            val item = listView.getItemAtPosition(position) as ShareBoxInfo
            selectedItem = item
            adapter.setSelectedItem(item)
            // The adapter is told about the new item and then redraws so the highlight moves.
            adapter.notifyDataSetChanged()

        }

    }

    /**
     * アラートのOKボタン押下時処理。マイボックスに戻る
     */
    private fun setReturnMyboxEventOnOkButton() {
        if (fragment != null) {
            // Called right after the alert is shown, so the callback belongs to that alert's OK
            // button.
            fragment!!.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
                override fun callBack() {
                    super.callBack()
                    changeFragment(FragmentType.SHOWBOX_FRAGMENT)
                }
            })
        }
    }

    override fun changeFragment(f: FragmentType) {

        if (fragment != null) {
            val manager = fragment!!.fragmentManager
            // With no manager, for example when the fragment is detached, no transition happens.
            if (manager != null) {
                val transaction = manager.beginTransaction()
                when (f) {
                    FragmentType.UPLOAD_COMPLETE_FRAGMENT -> {

                        showCompleteView(transaction, isPamphlet, isPostcard)
                        // The completion screen is added to the back stack so that Back returns to
                        // this screen.
                        transaction.addToBackStack(null)
                        transaction.commit()

                    }
                    FragmentType.BACK -> {

                        // backFragment commits the transaction itself.
                        backFragment(manager, transaction)

                    }
                    FragmentType.RE_LOGIN_FRAGMENT -> {

                        showReLoginFragment(transaction)
                        transaction.commit()


                    }
                    FragmentType.SHOWBOX_FRAGMENT -> {

                        // 共有ボックス画面生成
                        showBoxList(fragment!!)

                    }
                    FragmentType.CHANGE_PASSWORD -> {

                        showPasswordExpireFragment(transaction, accountInfo)
                        transaction.commit()

                    }
                    else -> {

                        // Other fragment types are only logged.
                        Log.d("SelectShareboxPresenter", "changeFragment other")
                    }
                }

            }
        }

    }

    /**
     * 画面に保存先共有ボックス一覧を表示する
     */
    private fun showDisplayList() {

        // 共有ボックス情報読み込み
        val boxList = ArrayList<ShareBoxInfo>()
        val shareBoxList = ShareBoxInfoManager.getShareBoxList()
        // With no share boxes, the list contains only the user's own box.
        if (shareBoxList.isNotEmpty()) {
            // 共有ボックスがある場合
            boxList.addAll(shareBoxList)
        } else {
            // マイボックスのみの場合
            val myBoxInfo = ShareBoxInfoManager.getMyBoxInfo()
            boxList.add(myBoxInfo)
        }

        fragment?.displayBoxList(boxList)

        // 選択中の共有ボックス設定
        selectedItem = ShareBoxInfoManager.getShowBoxInfo()

    }

    /**
     * 共有ボックスのリストを更新してから画面を更新する
     */
    private fun updateBoxList() {
        // The dialog is shown as non-cancelable while the refresh runs.
        fragment?.showProgressDialog(R.string.progress_title_communicating, R.string.progress_get_data, false)

        val task = UpdateShareboxInfo()
        task.setCallback(object : UpdateShareboxInfo.UpdateShareboxInfoCallback() {
            // The error code is ignored; the dialog is closed and the list redisplayed in every
            // case.
            override fun callBack(errorCode: Int) {

                //ダイアログ消す
                fragment?.closeProgressDialog()

                showDisplayList()

            }

        })

        task.execute()

    }

    /**
     * 前画面へ戻る
     */
    private fun backFragment(fm: FragmentManager, ft: FragmentTransaction) {

        // With back-stack entries the top one is popped; otherwise the hosting activity is
        // finished.
        if (fm.backStackEntryCount > 0) {
            fm.popBackStack()
        } else {
            fragment?.activity?.finish()
        }

        // The transaction from changeFragment is committed even though no operations were added to
        // it.
        ft.commit()


    }

}
