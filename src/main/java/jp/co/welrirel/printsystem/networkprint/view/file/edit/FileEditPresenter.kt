/*
 * Presenter for a file edit screen: it reads the selected file and a postcard flag from the
 * fragment's arguments and fills the edit UI with the current settings. On confirm, it validates
 * the edited values and compares them with the stored file info, then sends an update task to the
 * server. setFragment must run before onCreate, since every later step reads arguments and views
 * through the fragment. The inherited isProcessingUpload flag is set when confirm starts, and is
 * reset by an alert's OK-button callback or by the task callback's delayedClearFlag call. On
 * success, two local broadcasts are sent and navigation goes back.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.edit

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.constants.NupOrderType
import jp.co.welrirel.printsystem.networkprint.entity.constants.NupSettingType
import jp.co.welrirel.printsystem.networkprint.entity.dto.FileUpdateResult
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.entity.model.FileInfo
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.SystemSpecInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType
import jp.co.welrirel.printsystem.networkprint.usecase.ShowErrorMessage
import jp.co.welrirel.printsystem.networkprint.usecase.ValidateParameters
import jp.co.welrirel.printsystem.networkprint.usecase.communication.FileUpdateTask
import jp.co.welrirel.printsystem.networkprint.usecase.communication.GetPreviewImageTask
import jp.co.welrirel.printsystem.networkprint.usecase.file.edit.InputCheck
import jp.co.welrirel.printsystem.networkprint.usecase.image.UpdateThumbnail
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.LoginCallbackPresenter
import jp.co.welrirel.printsystem.networkprint.view.file.preview.BoxFilePreviewFragment
import jp.co.welrirel.printsystem.networkprint.view.file.regist.RegistFilePresenter
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AlertDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.login.part.StandardLoginCallBack

/**
 * Uses inherited helpers such as isValidateRegisterName, registedName and the fragment transition
 * helpers, and receives the login result through setLoginResult.
 */
class FileEditPresenter : RegistFilePresenter(), LoginCallbackPresenter {

    /**
     * Assigned by setFragment; while null, most methods below silently do nothing.
     */
    private var fragment: FileEditFragment? = null

    // タスク
    private var fileUpdateTask: FileUpdateTask? = null

    // ファイル情報
    var fileInfo: FileInfo? = null
        /**
         * Holds the values from before editing; pushConfirm compares the UI input against it to
         * decide what changed.
         */
        private set

    // ログイン情報
    private var accountInfo: AccountInfo? = null

    // はがきとして扱うか
    private var isPostcard = false

    override fun onCreate() {
        fragment?.also {
            // Throws if the fragment has no arguments; the SELECTED_FILE cast is non-null, so a
            // missing key also throws.
            val args = it.arguments!!
            fileInfo = args.getSerializable("SELECTED_FILE") as FileInfo
            // A missing IS_POSTCARD key yields null, which falls back to false.
            isPostcard = args.getSerializable("IS_POSTCARD") as Boolean? ?: false
            // fileType is derived from the original file name here, and later code dereferences it
            // with !!, so onCreate must run first.
            fileInfo?.also { info ->
                info.fileType =
                    FileType.getFileTypeFromFileName(info.originalFileName)
            }
        }

        // A fresh screen starts with the guard cleared so that the buttons respond.
        isProcessingUpload  = false
    }

    override fun onCreateView() {
        setDisplayInfo()
    }

    override fun onResume() {
    }

    override fun setFragment(f: Fragment) {
        this.fragment = f as FileEditFragment
    }

    /**
     * 閉じるボタンを押したときの処理
     */
    fun pushBack() {
        // Back is ignored while an update is being sent.
        if (isProcessingUpload) return

        changeFragment(FragmentType.BACK)
    }

    /**
     * 設定ボタンを押したときの処理
     */
    @Suppress("LocalVariableName")
    internal fun pushConfirm() {

        if (isProcessingUpload) return

        // Set before any other step so that repeated taps are ignored until one of the reset paths
        // runs.
        isProcessingUpload  = true

        val fileEditFragment = fragment ?: return

        // If the UI returns no input object, nothing is sent.
        fileEditFragment.inputFileInfo?.also {

            // inputFileInfoを編集画面のUIから入力された情報で更新
            it.token = ActiveUserInfoManager.getActiveUserToken()
            // Identity and type flags are copied from the stored info rather than from the UI.
            it.fileId = fileInfo!!.fileID
            it.isDocument = fileInfo!!.fileType!!.isDocument()
            it.isImge = fileInfo!!.fileType!!.isImage()
            it.isPostcard = isPostcard
            it.isUpdatable = fileInfo!!.isUpdatable

            // 登録名の妥当性チェック
            val name = it.name
            // On a failed check, an OK-button callback is registered so the guard is cleared when
            // the user dismisses the alert and can retry.
            if (!isValidateRegisterName(
                    fileEditFragment, "updateFileInfo", fileInfo!!.originalFileName, name)) {
                setClearFlagEventOnOkButton()
                return
            }

            // The name produced by the validation step replaces the raw input.
            it.name = registedName

            // inputFileInfoを編集前の値を保有するfileInfoと比較し、更新の必要があるかを調べる
            val inputCheck = InputCheck()
            // changeStatus is a bit mask with one bit per changed setting group, tested below with
            // and.
            it.changeStatus = inputCheck.getChangedStatus(it, fileInfo!!, isPostcard)

            // 変更がなければ前の画面に戻る
            if (it.changeStatus == InputCheck().NO_CHANGED) {
                fileEditFragment.sendMessageForChangeFragment(FragmentType.BACK)
                return
            }

            // アクティブシート設定が変更された場合、印刷種別から設定値を決める
            if (it.changeStatus and InputCheck().EXCEL_ACTIVE_SHEET_CHANGED == InputCheck().EXCEL_ACTIVE_SHEET_CHANGED) {
                it.excelActiveSheet = it.printType == 1
            }

            // 印刷ページの指定に誤りがないか調べる（文書ファイルのみチェック）
            if (it.isDocument && ValidateParameters.checkPageRange(it.startPage, it.endPage, it.isA3, it.nupSetting, it.pamphletOpenType)) {
                val resultStatus = if (it.isA3) {
                    FileUpdateTask.FileUpdateResultStatus.INVALID_PAGE_RANGE_A3
                } else {
                    FileUpdateTask.FileUpdateResultStatus.INVALID_PAGE_RANGE_B4B5A4
                }
                showInvalidPageAlert(resultStatus)
                setClearFlagEventOnOkButton()
                return
            }

            fileEditFragment.showProgressDialog(
                R.string.progress_title_communicating, R.string.progress_sending_data, false
            )

            // ファイル情報更新通信タスク
            fileUpdateTask = FileUpdateTask()
            // res is dereferenced with !!, so a null result throws before delayedClearFlag is
            // reached.
            fileUpdateTask?.callback = (object :
                FileUpdateTask.UpdateFileInfoCallback() {
                override fun callBack(res: FileUpdateResult?) {
                    super.callBack(res)
                    editResultProcessing(res!!)
                    delayedClearFlag()
                }
            })
            fileUpdateTask?.setLoginCallback(StandardLoginCallBack(this, fileEditFragment, false))
            // The single input object is spread as the task's vararg parameter.
            fileUpdateTask?.execute(*arrayOf(it))
        }
    }

    /**
     * 編集結果を元にメッセージ表示や
     * ActivityのfinishなどUI関連の処理を行う
     *
     * @param res the result data
     */
    private fun editResultProcessing(res: FileUpdateResult) {

        // 処理結果に応じて動作を決める
        res.result?.also {
            // LOGIN_ERROR takes no action here, and GET_MESSAGE shows a message looked up by the
            // server's error code.
            when(it) {
                // 正常時
                FileUpdateTask.FileUpdateResultStatus.SUCCESS -> editSuccess()
                // ページ数制限オーバー
                FileUpdateTask.FileUpdateResultStatus.INVALID_PAGE_RANGE_A3, FileUpdateTask.FileUpdateResultStatus.INVALID_PAGE_RANGE_B4B5A4 ->
                    showInvalidPageAlert(it)
                FileUpdateTask.FileUpdateResultStatus.LOGIN_ERROR -> {
                }
                FileUpdateTask.FileUpdateResultStatus.GET_MESSAGE -> {
                    ShowErrorMessage(fragment).executeTaskForShowAlert(res.errorCode)
                }
                else -> {
                    fragment?.closeProgressDialog()
                    fragment?.showAlertDialog(
                        R.string.alert_title_network_connect_fail, R.string.alert_network_connect_fail
                    )
                }
            }
        } ?: run {
            // A missing status is treated like a network failure, but only while a fragment is
            // attached.
            fragment?.also {
                fragment?.closeProgressDialog()
                fragment?.showAlertDialog(
                    R.string.alert_title_network_connect_fail,
                    R.string.alert_network_connect_fail
                )
            }
        }
    }

    /**
     * 編集成功時の処理
     */
    private fun editSuccess() {
        // The progress dialog is closed first, then the list and info screens are notified, then
        // the screen goes back.
        fragment?.    closeProgressDialog()
        sendEditResult(true)
        fragment?.sendMessageForChangeFragment(FragmentType.BACK)
    }

    /**
     * ページ設定に誤りがある場合のアラートを表示
     *
     * @param result the result
     */
    private fun showInvalidPageAlert(result: FileUpdateTask.FileUpdateResultStatus) {

        // Throws if no fragment is set.
        val fragment = fragment as FileEditFragment
        fragment.closeProgressDialog()

        // アラートメッセージ表示
        val manager = SystemSpecInfoManager()
        // Both messages are filled with the maximum page count and the maximum for 2-up, for A3
        // (true) or the other sizes (false); any other status only closes the progress dialog.
        when (result) {
            FileUpdateTask.FileUpdateResultStatus.INVALID_PAGE_RANGE_A3 -> {
                fragment.showAlertDialog(R.string.alert_title_cannot_register, fragment.resources.getString(
                    R.string.alert_page_limit_a3,
                    manager.getMaxDocumentPages(true),
                    manager.getMaxDocumentPagesForNup(true, NupSettingType.TWO_UP))
                )
            }
            FileUpdateTask.FileUpdateResultStatus.INVALID_PAGE_RANGE_B4B5A4 -> {
                fragment.showAlertDialog(R.string.alert_title_cannot_register, fragment.resources.getString(
                    R.string.alert_page_limit_b4b5a4,
                    manager.getMaxDocumentPages(false),
                    manager.getMaxDocumentPagesForNup(false, NupSettingType.TWO_UP))
                )
            }
            else -> {
            }
        }
    }

    /**
     * 遷移先に応じたフラグメントに遷移
     *
     * @param f the fragment type
     */
    override fun changeFragment(f: FragmentType) {

        fragment?.also{
            // The soft keyboard is closed before every transition.
            it.closeSoftKeyboad(it.view)
            it.fragmentManager?.also { fragmentManager ->
                val transaction = fragmentManager.beginTransaction()
                when (f) {
                    FragmentType.BACK -> showBackFragment(fragmentManager)
                    FragmentType.CHANGE_PASSWORD -> showPasswordExpireFragment(transaction, accountInfo)
                    FragmentType.RE_LOGIN_FRAGMENT -> showReLoginFragment(transaction)
                    FragmentType.BOX_PREVIEW_FRAGEMENT -> {
                        val bundle = Bundle()
                        // The preview receives the stored file info and is added to the back
                        // stack, so back returns to this screen.
                        bundle.putSerializable("FILE_INFO", fileInfo)
                        val boxFilePreview = BoxFilePreviewFragment()
                        boxFilePreview.arguments = bundle
                        transaction.replace(R.id.fragment_container, boxFilePreview)
                        transaction.addToBackStack(null)
                    }
                    else -> {
                        Log.i("FileEditPresenter", " changeFragment other ")
                    }
                }
                transaction.commit()
            }
        }
    }

    /**
     * バックスタックがあれば戻り、なければActivityを終了する
     *
     * @param fragmentManager   the fragment manager
     */
    internal fun showBackFragment(fragmentManager: FragmentManager) {
        // Pops the back stack when it has entries; otherwise it finishes the activity, which
        // throws if the fragment is detached.
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
        } else {
            fragment?.activity!!.finish()
        }
    }

    /**
     * ビューの表示を設定
     */
    fun setDisplayInfo() {

        // With no file info, the screen is left unfilled.
        val info = fileInfo ?: return
        val fragment = fragment
        val fileType = info.fileType!!

        // 画像ファイルの場合1ページ表示に変更
        if (fileType.isImage()) {
            // This mutates the stored info, so image files always carry one total page from here
            // on.
            info.totalPages = 1
        }

        // 基本情報の設定
        fragment?.showBasicFileInfo(info, isPostcard)
        // サムネイルの読み込み

        fragment?.getThumbnailView()?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // The preview is requested after the first layout pass, and the listener is
                // removed so it runs only once.
                override fun onGlobalLayout() {
                    getPreviewImage(fileInfo?.thumbnailUrlM)
                    this@FileEditPresenter.fragment?.removeOnLayoutListener(this)
                }
            })

        // ページ情報の設定
        if (fileType.isDocument()) {
            // A negative startPage means no page range was selected. Example: -1 gives
            // isSelectPage false and initialPage 1, while 0 gives isSelectPage true and
            // initialPage 1.
            val isSelectPage = info.startPage >= 0
            var initialPage = info.startPage
            if (initialPage < 1) {
                initialPage = 1
            }
            // N-up defaults must be filled before the non-null assertions below.
            setNupsettingDefault()

            if (isPostcard) {
                fragment?.setPageInfoSetting(
                    isSelectPage, initialPage,
                    info.endPage, isPostcard
                )

            } else {

                // paperSize and pamphletSetting get no defaults, so they must already be set for
                // non-postcard documents.
                fragment?.showDocumentFileInfo(
                    info.paperSize!!.buttonIdForUpsetting,
                    isSelectPage,
                    initialPage,
                    info.endPage,
                    info.nupSetting!!,
                    info.nupOrder!!,
                    info.isNupBorder!!,
                    info.pamphletSetting!!
                )
            }
        }

        // ファイル種別ごとの設定表示
        if (fileType.isExcel()) {
            fragment?.showExcelFileInfo(info.excelActiveSheet)
        } else if (fileType === FileType.PDF) {
            fragment?.showPdfFileInfo(info.fitToPage)

            // Error code G006 or G007 shows the password entry; otherwise passwordProtected
            // chooses between the "on" and hidden states.
            if (info.errorCode == "G006" || info.errorCode == "G007") {
                fragment?.showPdfPassword()
            } else {
                if (info.passwordProtected) {
                    fragment?.showPdfPasswordOn()
                } else {
                    fragment?.showPdfPasswordHidden()
                }
            }
        }
    }

    /**
     * Nアップ設定の未設定項目に既定値を入れる
     */
    private fun setNupsettingDefault() {
        // Only fields that are null are filled; existing values are kept.
        if (fileInfo!!.nupSetting == null) {
            fileInfo!!.nupSetting = NupSettingType.ONE_UP
        }
        if (fileInfo!!.nupOrder == null) {
            fileInfo!!.nupOrder = NupOrderType.DEFAULT
        }
        if (fileInfo!!.isNupBorder == null) {
            fileInfo!!.isNupBorder = false
        }
    }

    /**
     * サムネイル画像の読み込み
     *
     * @param targetView the target view
     */
    internal fun getThumbnail(targetView: ImageView) {
            val info = fileInfo!!
            // The view is tagged with the thumbnail URL before the asynchronous load starts.
            targetView.tag = info.thumbnailUrlM
            // サムネイル表示
            val task = UpdateThumbnail(targetView)
            task.execute(*arrayOf(info))
    }

    private fun getPreviewImage(url: String?) {
        // Throws if no fragment is set; this is reached from the layout listener.
        val view = fragment!!.getThumbnailView()

        val getPreviewImageTask = GetPreviewImageTask(view)
        getPreviewImageTask.execute(*arrayOf(url))
    }

    /**
     * ログイン処理のResultを受け取る
     *
     */
    override fun setLoginResult(info: AccountInfo) {
        this.accountInfo = info
    }

    /**
     * 編集結果をブロードキャストする
     *
     * @param isSuccess 処理成功かどうか
     */
    private fun sendEditResult(isSuccess: Boolean) {
        // Two separate local broadcasts carry the same success flag under different actions and
        // extra keys.
        val intent = Intent("updateListEvent")
        intent.putExtra("updateList", isSuccess)
        LocalBroadcastManager
            .getInstance(NWPApplication.getInstance()!!.applicationContext).sendBroadcast(intent)
        val intentBoxFile = Intent("updateInfoEvent")
        intentBoxFile.putExtra("updateInfo", isSuccess)
        LocalBroadcastManager
            .getInstance(NWPApplication.getInstance()!!.applicationContext)
            .sendBroadcast(intentBoxFile)
    }

    fun showPreview() {
        changeFragment(FragmentType.BOX_PREVIEW_FRAGEMENT)
    }

    fun isPdf() : Boolean {
        val fileInfo = fileInfo
        // The local copy allows a smart cast on the mutable property.
        return (fileInfo != null) && (fileInfo.fileType == FileType.PDF)
    }

    private fun setClearFlagEventOnOkButton() {
        val callback =
            object : AlertDialogFragment.OkButtonCallback() {
                override fun callBack() {
                    super.callBack()
                    // Clears the guard when the alert's OK button is pressed, so confirm can be
                    // used again.
                    isProcessingUpload = false
                }
            }
        fragment?.setOkButtonCallback(callback)
    }

}
