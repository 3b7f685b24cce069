/*
 * Holds the upload-completion state for UploadCompleteFragment and performs its screen changes.
 * onCreate reads the upload file type from the fragment's arguments, and onCreateView passes it to
 * the fragment to choose the completion message. The two buttons send FragmentType messages
 * through the fragment. changeFragment maps those types to the box file list or the operation
 * screen, and each replaces fragment_container and is added to the back stack.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.upload.complete

import android.util.Log

import androidx.fragment.app.Fragment

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.constants.UploadFileType
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.NwpInformationManager
import jp.co.welrirel.printsystem.networkprint.usecase.FragmentBackstackManager
import jp.co.welrirel.printsystem.networkprint.view.file.list.mybox.BoxFileListFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.operation.OperationFragment
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter

class UploadCompletePresenter internal constructor() : BasePresenter {
    /** フラグメント */
    private var fragment: UploadCompleteFragment? = null

    /** ファイルアップロード後の挙動  */
    private var uploadFileType = UploadFileType.DEFAULT


    public override fun onCreate() {
        // With no fragment or no arguments, the block is skipped and uploadFileType keeps its
        // DEFAULT value.
        fragment?.arguments?.apply {
            val tempUpload = getSerializable("UPLOAD_FILE_TYPE") as UploadFileType?
            uploadFileType = if (tempUpload == null) {
                UploadFileType.DEFAULT
            } else {
                tempUpload
            }
        }
    }

    public override fun onCreateView() {
        // The !! throws if setFragment was not called first.
        fragment!!.showPrintSetting(uploadFileType)
    }

    override fun setFragment(f: Fragment) {
        // The nullable cast accepts null; any fragment of another type makes it throw.
        fragment = f as UploadCompleteFragment?
    }

    /**
     * ﾎﾞｯｸｽに戻るボタンが押下されました
     */
    internal fun pushReturnBox() {
        // The switch is requested through the fragment's message rather than by calling
        // changeFragment directly.
        fragment?.sendMessageForChangeFragment(FragmentType.SHOWBOX_FRAGMENT)
    }

    /**
     * ﾌﾟﾘﾝﾄｵﾍﾟﾚｰｼｮﾝボタンが押下されました
     */
    fun pushOpeButton() {
        fragment?.sendMessageForChangeFragment(FragmentType.OPERATION_FRAGMENT)
    }

    override fun changeFragment(f: FragmentType) {
        when (f) {
            FragmentType.SHOWBOX_FRAGMENT -> showBoxView()
            FragmentType.OPERATION_FRAGMENT -> showOpeView()
            else -> Log.i("UploadCompletePresenter", " changeFragment other ")
        }
    }

    /**
     * ﾎﾞｯｸｽ表示
     */
    private fun showBoxView() {
        // 新着情報ダイアログ表示制御
        NwpInformationManager.setHideNewInfoDialog(false)
        // バックスタックリセット
        FragmentBackstackManager().resetBackstacMainmenu(fragment)
        // The dialog flag and the back stack reset have already run even when the fragment or
        // manager is null and the method returns here.
        val fm = fragment?.fragmentManager ?: return
        val ft = fm.beginTransaction()
        ft.replace(R.id.fragment_container, BoxFileListFragment())
        // 戻るボタン(物理)を選択時の処理
        ft.addToBackStack(null)
        ft.commit()
    }


    /**
     * ﾌﾟﾘﾝﾄｵﾍﾟﾚｰｼｮﾝ画面 表示
     */
    private fun showOpeView() {
        val fm = fragment?.fragmentManager ?: return
        val ft = fm.beginTransaction()
        // Like showBoxView, this replaces the container content and adds the change to the back
        // stack, so the back key returns to this screen.
        ft.replace(R.id.fragment_container, OperationFragment())
        // 戻るボタン(物理)を選択時の処理
        ft.addToBackStack(null)
        ft.commit()
    }

    override fun onResume() {}
}
