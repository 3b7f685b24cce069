/*
 * Drives the screen where a selected file's upload settings are edited and the file is then
 * registered. onCreate reads the file info and postcard flag from the fragment arguments, and
 * onResume fills the view. pushRegisterButton checks the file, the name and the print settings,
 * copies the inputs into fileInfo and refreshes share box info. Share box users are then sent to
 * share box selection; everyone else gets an UploadFileTask whose result uploadFileResult turns
 * into dialogs and navigation. The inherited isProcessingUpload flag blocks repeat taps and Back
 * until an OK callback, delayedClearFlag or the upload callback clears it.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.upload.setting

import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import java.io.File
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfo
import jp.co.welrirel.printsystem.networkprint.entity.constants.PamphletOpenSettingType
import jp.co.welrirel.printsystem.networkprint.entity.dto.UploadFileResult
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.repository.ImageCacheManager
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.SystemSpecInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType
import jp.co.welrirel.printsystem.networkprint.usecase.FileInfoEditor
import jp.co.welrirel.printsystem.networkprint.usecase.ShowErrorMessage
import jp.co.welrirel.printsystem.networkprint.usecase.UpdateShareboxInfo
import jp.co.welrirel.printsystem.networkprint.usecase.UiOperateHandler
import jp.co.welrirel.printsystem.networkprint.usecase.communication.UploadFileTask
import jp.co.welrirel.printsystem.networkprint.usecase.constant.UploadFileResultStatus
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.LoginCallbackPresenter
import jp.co.welrirel.printsystem.networkprint.view.file.regist.RegistFilePresenter
import jp.co.welrirel.printsystem.networkprint.view.file.upload.preview.UploadPreviewFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AlertDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.login.part.StandardLoginCallBack
import jp.co.welrirel.printsystem.networkprint.view.sharebox.SelectShareboxFragment

/**
 * Inherits the name and print-setting checks, the screen helpers and the isProcessingUpload flag
 * from RegistFilePresenter, and receives login results as a LoginCallbackPresenter.
 */
class UploadSettingPresenter : RegistFilePresenter(), LoginCallbackPresenter {

    /**
     * Filled from the arguments in onCreate, then changed in place by initView and
     * pushRegisterButton and passed on to the preview, share box and upload steps.
     */
    private var fileInfo: UploadFileInfo? = null
    /**
     * Stays false when the IS_POSTCARD argument is missing.
     */
    var isPostcard = false
        private set

    private var fragment: UploadSettingFragment? = null
    private var accountInfo: AccountInfo? = null
    /**
     * Kept so onCanceled can stop a running upload; each share-box-free registration replaces it
     * with a new task.
     */
    private var uploadFile: UploadFileTask? = null
    /**
     * Set to this in onCreate and handed to StandardLoginCallBack, so an upload started before
     * onCreate fails at the !! on it.
     */
    private var mLoginCallbackPresenter : LoginCallbackPresenter? = null

    override fun setFragment(f: Fragment) {
        // The cast throws ClassCastException for any other fragment class, so setFragment must get
        // an UploadSettingFragment before any other call.
        this.fragment = f as UploadSettingFragment
    }

    override fun onCreate() {

        // A missing FILE_INFO argument leaves fileInfo null, and the later fileInfo!! in initView
        // then throws.
        fileInfo = fragment?.arguments?.getSerializable("FILE_INFO") as UploadFileInfo?
        isPostcard = (fragment?.arguments?.getSerializable("IS_POSTCARD") as Boolean?) ?: false
        mLoginCallbackPresenter = this
        isProcessingUpload = false
    }

    override fun onCreateView() {
    }

    override fun onResume() {
        // Runs on every resume, so the name is reset and a fresh layout listener is added each
        // time the screen comes back.
        initView()
    }

    /**
     * Does nothing until an upload has been started; after that it closes the dialog, cancels the
     * AsyncTask with interruption and also calls the task's own cancelUpload.
     */
    internal fun onCanceled() {
        if (uploadFile != null) {
            fragment!!.sendMessage(UiOperateHandler.CLOSE_DIALOG)
            uploadFile!!.cancel(true)
            uploadFile?.cancelUpload()

        }
    }

    internal fun pushBack() {
        // Back is ignored while a registration is in progress.
        if (isProcessingUpload) {
            return
        }
        changeFragment(FragmentType.BACK)
    }

    override fun changeFragment(f: FragmentType) {
        fragment!!.closeSoftKeyboad()

        if (fragment == null) {
            return
        }
        // Without a fragment manager (for example, a detached fragment) no navigation happens.
        val fragmentManager = fragment!!.fragmentManager ?: return

        val transaction = fragmentManager.beginTransaction()
        when (f) {
            FragmentType.BACK -> {
                // Pops this screen if anything is on the back stack; otherwise it is the only
                // screen, so the activity is closed.
                if (fragmentManager.backStackEntryCount > 0) {
                    fragmentManager.popBackStack()
                } else{
                    fragment!!.activity!!.finish()
                }
                transaction.commit()
            }
            FragmentType.UPLOAD_PREVIEW_FRAGMENT -> {
                val bundle = Bundle()
                // The preview gets the same fileInfo object, including any name trimmed by
                // initView.
                bundle.putSerializable("FILE_INFO", fileInfo)
                val uploadPreview = UploadPreviewFragment()
                uploadPreview.arguments = bundle
                transaction.replace(R.id.fragment_container, uploadPreview)
                transaction.addToBackStack(null)
                transaction.commit()
            }
            FragmentType.CHANGE_PASSWORD -> {
                // accountInfo comes from setLoginResult and is still null if no login result has
                // arrived.
                showPasswordExpireFragment(transaction, accountInfo)
                transaction.commit()
            }
            FragmentType.RE_LOGIN_FRAGMENT -> {
                showReLoginFragment(transaction)
                transaction.commit()
            }
            FragmentType.UPLOAD_COMPLETE_FRAGMENT -> {
                // The complete screen is told it is a pamphlet whenever the open type is anything
                // other than NONE.
                showCompleteView(transaction, fragment!!.inputFileInfo.pamphletOpenType != PamphletOpenSettingType.NONE, isPostcard)
                transaction.addToBackStack(null)
                transaction.commit()
            }
            FragmentType.SHOWBOX_FRAGMENT -> {
                // This branch leaves the transaction uncommitted; showBoxList works from the
                // fragment.
                showBoxList(fragment)
            }
            FragmentType.SELECT_SHAREBOX -> {
                // No commit here, because showSelectShareBoxList commits the transaction itself.
                showSelectShareBoxList(transaction, fragment!!.inputFileInfo.pamphletOpenType != PamphletOpenSettingType.NONE)
            }
            else -> Log.i("UploadSettingPresenter", " changeFragment other ")
        }
    }

    private fun showSelectShareBoxList(transaction: FragmentTransaction, isPamphlet: Boolean) {
        val shareBox = SelectShareboxFragment()
        val bundle = Bundle()
        bundle.putSerializable("FILE_INFO", fileInfo)
        bundle.putBoolean("IS_PAMPHLET", isPamphlet)
        bundle.putBoolean("IS_POSTCARD", isPostcard)
        shareBox.arguments = bundle
        transaction.replace(R.id.fragment_container, shareBox)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun initView() {

        try {
            // substring(0, 30) throws when the name is shorter than 30 characters, so a
            // 45-character name becomes its first 30 characters, while a 12-character name lands
            // in the catch and is kept whole.
            val name = fileInfo!!.originalName.substring(0, 30)
            fileInfo!!.name = name
        } catch (e: IndexOutOfBoundsException) {
            fileInfo!!.name = fileInfo!!.originalName
        }

        fragment!!.showFileInfo(fileInfo!!, isPostcard)

        // サムネイル画像の表示はlayoutが確定しないと実施できないので
        // ここでViewTreeObserverを使用しlayoutが確定した際に画像を表示する
        fragment!!.getThumbnailView().viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    // Runs after layout, when the thumbnail view has its size; removing itself
                    // afterwards limits drawing to once per registration.
                    override fun onGlobalLayout() {
                        fragment!!.showThumbnail(fileInfo!!)
                        fragment!!.removeOnLayoutListener(this)
                    }
                })
    }

    internal fun pushRegisterButton() {

        if (fragment == null) {
            return
        }

        if (isProcessingUpload) {
            return
        }
        // Set before any check, so every early return below must arrange for the flag to be
        // cleared again, here through the OK button callbacks.
        isProcessingUpload = true

        // ファイルの存在を確認
        val path = fileInfo!!.localFilePath
        val file = File(path)
        // A file deleted since it was picked gets an alert, and its OK leaves the screen and
        // clears the flag.
        if (!file.exists()) {
            fragment?.showAlertDialog(R.string.alert_file_not_found)
            setFinishEventOnOkButton()
            return
        }

        val inputFileInfo = fragment!!.inputFileInfo

        // ファイル名の変更が可能かチェックし、可能な場合は変更
        val name = inputFileInfo.name
        // If the name is rejected, OK only clears the flag so the user can edit and try again.
        if (!isValidateRegisterName(fragment!!, "uploadFile2", fileInfo!!.originalName, name)) {
            setClearFlagEventOnOkButton()
            return
        }
        // The superclass's registedName is stored, not the raw typed name.
        fileInfo!!.name = registedName
        fileInfo!!.expire = inputFileInfo.expire
        fileInfo!!.paperSize = inputFileInfo.paperSize
        fileInfo!!.printType = inputFileInfo.printType
        fileInfo!!.fitToPage = inputFileInfo.fitToPage
        fileInfo!!.startPage = inputFileInfo.startPage
        fileInfo!!.endPage = inputFileInfo.endPage
        fileInfo!!.nupSetting = inputFileInfo.nupSetting
        fileInfo!!.nupOrder = inputFileInfo.nupOrder
        fileInfo!!.isNupBorder = inputFileInfo.isNupBorder
        fileInfo!!.pamphletOpenType = inputFileInfo.pamphletOpenType
        // The postcard type is set before the property check below, so that check sees
        // PHOTO_POSTCARD or DOC_POSTCARD instead of the original type.
        if (isPostcard) {
            if (fileInfo!!.fileType.isImage) {
                fileInfo!!.fileType = FileType.PHOTO_POSTCARD
            } else {
                fileInfo!!.fileType = FileType.DOC_POSTCARD
            }
        }

        // パスワードを設定
        fileInfo!!.password = inputFileInfo.password

        // 印刷設定が可能かチェックし、可能な場合は変更
        if (!isValidateRegisterDocProperty(fragment!!, fileInfo!!.fileType, fileInfo!!.startPage, fileInfo!!.endPage, fileInfo!!.paperSize, fileInfo!!.nupSetting, fileInfo!!.pamphletOpenType)) {
            setClearFlagEventOnOkButton()
            return
        }

        fragment!!.showProgressDialog2(R.string.progress_title_communicating, R.string.progress_get_data, false)

        val updateShareBoxInfo = UpdateShareboxInfo()
        updateShareBoxInfo.setCallback(object : UpdateShareboxInfo.UpdateShareboxInfoCallback() {
            // The res code is not inspected, so the next step runs whether or not the share box
            // refresh succeeded.
            override fun callBack(res: Int) {
                fragment!!.closeProgressDialog2()
                updateShareBoxInfoReault()
            }
        })
        updateShareBoxInfo.execute()
    }

    private fun updateShareBoxInfoReault() {

        // Share box users pick a box on the next screen, and no upload starts here.
        if (ShareBoxInfoManager.isShareBoxUser()) {
            fragment!!.sendMessageForChangeFragment(FragmentType.SELECT_SHAREBOX)
            delayedClearFlag()
        } else {// 共有ボックスユーザーではない
            if (fragment!!.isAdded) {
                fragment!!.showCancelableProgressDialog(R.string.progress_title_communicating, R.string.progress_sending_data,
                        true, true, fragment)
            }

            // A new task is built for each attempt, because an AsyncTask can run only once.
            uploadFile = UploadFileTask(fragment!!)
            uploadFile!!.setCallback(object : UploadFileTask.UploadFileCallback() {
                override fun callBack(result: UploadFileResult) {
                    super.callBack(result)
                    // The flag is cleared after the result has been handled, whatever the status
                    // was.
                    uploadFileResult(result)
                    isProcessingUpload = false
                }
            })

            uploadFile!!.setLoginCallback(StandardLoginCallBack((mLoginCallbackPresenter)!!, (fragment!!), false))
            // The thread pool executor lets this upload run alongside other AsyncTasks instead of
            // queuing behind them on the serial executor.
            uploadFile!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileInfo)
        }
    }

    private fun uploadFileResult(result: UploadFileResult?) {

        // Results that arrive after the fragment has left its activity are dropped.
        if (!fragment!!.isAdded || fragment!!.activity == null) {
            return
        }

        // A null result is shown as a network connection failure, and no OK action is set for it.
        if (result == null) {
            fragment!!.closeProgressDialog()
            fragment!!.showAlertDialog(R.string.alert_title_network_connect_fail, R.string.alert_network_connect_fail)
            return
        }

        when (result.result) {
            UploadFileResultStatus.SUCCESS -> {
                // The bar is filled to 100 before the dialog closes and the complete screen is
                // requested.
                fragment!!.updateProgress(100)
                fragment!!.closeProgressDialog()

                fragment!!.sendMessageForChangeFragment(FragmentType.UPLOAD_COMPLETE_FRAGMENT)
            }
            // 登録可能ドキュメントの上限エラー
            UploadFileResultStatus.TOO_MANY_FILE_DOCUMENT -> {
                fragment!!.closeProgressDialog()
                fragment!!.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_too_many_document)
                setReturnMyboxEventOnOkButton()
            }
            // 登録可能画像の上限エラー
            UploadFileResultStatus.TOO_MANY_FILE_IMAGE -> {
                fragment!!.closeProgressDialog()
                fragment!!.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_too_many_image)
                setReturnMyboxEventOnOkButton()
            }
            // 登録可能はがきの上限エラー
            UploadFileResultStatus.TOO_MANY_FILE_POSTCARD -> {
                fragment!!.closeProgressDialog()
                fragment!!.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_too_many_postcard)
                setReturnMyboxEventOnOkButton()
            }
            // Each size-over status maps to the file type whose maximum size is shown in the
            // alert.
            UploadFileResultStatus.SIZE_OVER_DOCUMENT -> this.showSizeOverAlert(FileType.DOC)
            UploadFileResultStatus.SIZE_OVER_IMAGE -> this.showSizeOverAlert(FileType.PHOTO)
            UploadFileResultStatus.SIZE_OVER_POSTCARD -> this.showSizeOverAlert(FileType.POSTCARD)
            // MyBox容量の上限値を超える場合
            UploadFileResultStatus.DISK_FULL -> {
                fragment!!.closeProgressDialog()
                fragment!!.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_capacity_over_mybox)
                setReturnMyboxEventOnOkButton()
            }
            UploadFileResultStatus.OUT_OF_MEMORY -> {
                fragment!!.closeProgressDialog()
                fragment!!.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_out_of_memory)
                // Out of memory closes the upload screen on OK, as a missing file does.
                setFinishEventOnOkButton()
            }
            UploadFileResultStatus.LOGIN_ERROR -> {
                // Only logged; this branch closes no dialog.
                Log.d("UploadSettingPresenter", " uploadFileResult LOGIN_ERROR or CANCEL ")
            }

            // キャンセルの場合、何もせず終了
            UploadFileResultStatus.CANCEL -> {
                Log.d("UploadSettingPresenter", " uploadFileResult LOGIN_ERROR or CANCEL ")
            }

            // マイボックスのメッセージ取得に成功
            UploadFileResultStatus.GET_MESSAGE -> {
                val showErrorMessage = ShowErrorMessage(fragment!!)
                // The error message is looked up by result.errorCode, and its OK goes back from
                // this screen.
                showErrorMessage.executeTaskForShowAlert(result.errorCode)
                showErrorMessage.setOkCallback(object : AlertDialogFragment.OkButtonCallback() {
                    override fun callBack() {
                        super.callBack()
                        changeFragment(FragmentType.BACK)
                    }
                })
            }

            else -> {
                // Any other status is shown as a network connection failure.
                fragment!!.closeProgressDialog()
                fragment!!.showAlertDialog(R.string.alert_title_network_connect_fail,
                        R.string.alert_network_connect_fail)
            }
        }
    }

    // ファイルサイズのアラート表示
    private fun showSizeOverAlert(fileType: FileType) {

        fragment!!.closeProgressDialog()
        val systemSpecInfo = SystemSpecInfoManager()
        // The maximum comes from SystemSpecInfoManager for the given type and is formatted by
        // FileInfoEditor into the resource's format string.
        val maxFileSize = systemSpecInfo.getMaxFileSize(fileType)
        val messageTmp = fragment!!.getString(R.string.alert_file_size_over)
        val message = String.format(messageTmp, FileInfoEditor.createFileSizeString(maxFileSize.toLong()))
        fragment!!.showAlertDialog(R.string.alert_title_cannot_register, message)
        setFinishEventOnOkButton()
    }

    // OKボタンでMyBoxに遷移するイベントを設定
    private fun setReturnMyboxEventOnOkButton() {

        // Replaces whatever OK action the current alert had; later alerts need their own callback
        // set after they are shown.
        if (fragment != null) {
            fragment!!.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
                override fun callBack() {
                    super.callBack()
                    fragment?.sendMessageForChangeFragment(FragmentType.SHOWBOX_FRAGMENT)
                }
            })
        }
    }

    // OKボタンでアップロード画面を終了するイベントを設定
    private fun setFinishEventOnOkButton() {

        if (fragment != null) {
            fragment!!.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
                override fun callBack() {
                    super.callBack()
                    fragment?.sendMessageForChangeFragment(FragmentType.BACK)
                    // Leaving the screen also clears the in-progress flag.
                    isProcessingUpload = false
                }
            })

        }
    }

    // OKボタンクリック時に実行イベント
    private fun setClearFlagEventOnOkButton() {

        if (fragment != null) {
            fragment!!.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
                override fun callBack() {
                    super.callBack()
                    // Only the flag is cleared, leaving the user on the settings screen.
                    isProcessingUpload = false
                }
            })

        }
    }

    /**
     * キャッシュマネージャに登録されているサムネイルのByteデータを削除する。
     */
    fun removeImageCache() {
        if (fileInfo != null) {
            // The cache is keyed by the local file path, so only this file's thumbnail bytes are
            // dropped.
            ImageCacheManager.removeByte(fileInfo!!.localFilePath)
        }
    }

    override fun setLoginResult(info: AccountInfo) {
        // Kept for the CHANGE_PASSWORD navigation in changeFragment.
        this.accountInfo = info
    }

    //region プレビュー表示処理
    /**
     * プレビュー表示処理を呼び出す。
     */
    fun showPreview() {
        changeFragment(FragmentType.UPLOAD_PREVIEW_FRAGMENT)
    }
    //endregion プレビュー表示処理

    //region プレビュー表示判定
    /**
     * プレビュー表示対象のファイル
     */
    fun isPdf() : Boolean {
        // Returns false when fileInfo has not been loaded.
        return fileInfo?.fileType == FileType.PDF
    }
    //endregion プレビュー表示判定
}
