/*
 * Presenter for the upload-type screen. It reads the file list from the fragment's "FILE_LIST"
 * argument, labels the print-type button from the first file, and turns user actions into fragment
 * transactions. One file goes to the upload settings screen. Several files go to share box
 * selection for share box users; otherwise an UploadImagesMultipleTask sends them all, reporting
 * through standard login and upload callbacks. setFragment must be called before onCreate, and
 * pushUploadButton stores the postcard flag before any screen or task reads it.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.upload.select

import android.os.Bundle
import android.os.Parcelable
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfo
import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfoForParcelable
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager
import jp.co.welrirel.printsystem.networkprint.usecase.UiOperateHandler
import jp.co.welrirel.printsystem.networkprint.usecase.callback.StandardUploadImagesMultipleCallback
import jp.co.welrirel.printsystem.networkprint.usecase.communication.UploadImagesMultipleTask
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.LoginCallbackPresenter
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.ScreenTransitionPresenter
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.login.part.StandardLoginCallBack
import jp.co.welrirel.printsystem.networkprint.view.sharebox.SelectShareboxFragment

class SelectUploadTypePresenter : ScreenTransitionPresenter(), LoginCallbackPresenter {

    /**
     * Filled in onCreate from the fragment arguments. If there are no arguments it stays null and
     * pushUploadButton does nothing.
     */
    private var fileInfoList: ArrayList<UploadFileInfo>? = null
    private var fileInfo: UploadFileInfo? = null
    /**
     * Set by setLoginResult and handed to the password-expiry screen when CHANGE_PASSWORD is
     * requested.
     */
    private var accountInfo: AccountInfo? = null
    private var fragment: SelectUploadTypeFragment? = null
    private var uploadImagesMultipleTask: UploadImagesMultipleTask? = null
    /**
     * Set by pushUploadButton, then passed on to the upload settings screen, the completion
     * screen, the share box arguments and the multi-file task.
     */
    private var isPostcard = false

    override fun onCreate() {
        if (this.fragment != null && this.fragment?.arguments != null) {
            this.fragment?.let {
                val arrayList =
                    it.arguments?.getParcelableArrayList<UploadFileInfoForParcelable>("FILE_LIST")
                // Turns the parcelable entries back into UploadFileInfo objects, so the rest of
                // the presenter works with one list type.
                this.fileInfoList = UploadFileInfoForParcelable().createSerializableList(arrayList)
            }
        }
    }

    override fun onResume() {}

    override fun onCreateView() {
        this.fileInfoList?.let {
            // The list must hold at least one file. Only the first file's document flag sets the
            // button text, so a mixed list is labeled by its first entry.
            val fileInfo = it[0]
            fileInfo?.let {
                this.fragment?.setPrintTypeButtonText(it.fileType.isDocument)
            }
        }
    }

    override fun setFragment(f: Fragment) {
        this.fragment = f as SelectUploadTypeFragment
    }

    override fun setLoginResult(info: AccountInfo?) {
        this.accountInfo = info
    }

    /**
     * Each handled type builds its own transaction, commits it and returns. A null type or an
     * unlisted one reaches the debug log with the transaction never committed. SHOWBOX_FRAGMENT
     * does not use the transaction.
     */
    override fun changeFragment(f: FragmentType?) {
        val fragment = this.fragment ?: return
        val fragmentManager = fragment.fragmentManager ?: return
        val ft = fragmentManager.beginTransaction()
        if (f != null) {
            when (f) {
                FragmentType.SELECT_UPLOAD_TYPE_FRAGMENT -> {
                    // Single-file path. The back stack entry is named after the type, while the
                    // other screens use unnamed entries.
                    showUploadSetting(ft, fileInfoList!![0], isPostcard)
                    ft.addToBackStack(f.toString())
                    ft.commit()
                    return
                }
                FragmentType.UPLOAD_COMPLETE_FRAGMENT -> {
                    showCompleteView(ft, false, isPostcard)
                    ft.addToBackStack(null)
                    ft.commit()
                    return
                }
                FragmentType.SELECT_SHAREBOX -> {
                    val selectShareboxFragment = SelectShareboxFragment()
                    val bundle = Bundle()

                    // The share box screen receives the list under the same "FILE_LIST" key this
                    // presenter reads in onCreate, along with the postcard flag.
                    bundle.putParcelableArrayList("FILE_LIST", UploadFileInfoForParcelable().createParcelableList(this.fileInfoList))
                    bundle.putSerializable("IS_POSTCARD", this.isPostcard)
                    selectShareboxFragment.arguments = bundle

                    ft.replace(R.id.fragment_container, selectShareboxFragment)
                    ft.addToBackStack(null)
                    ft.commit()
                    return
                }
                FragmentType.CHANGE_PASSWORD -> {
                    // Committed without a back stack entry, so Back does not return to the current
                    // screen state through this transaction.
                    showPasswordExpireFragment(ft, this.accountInfo)
                    ft.commit()
                    return
                }
                FragmentType.RE_LOGIN_FRAGMENT -> {
                    showReLoginFragment(ft)
                    ft.commit()
                    return
                }
                FragmentType.SHOWBOX_FRAGMENT -> {
                    this.fragment?.let {
                        showBoxList(it)
                    }
                    return
                }
                FragmentType.BACK -> {
                    // backFragment commits the transaction itself.
                    backFragment(fragmentManager, ft)
                    return
                }
                else -> {}
            }
        }
        Log.d("SelectUploadType", "changeFragment other")
    }

    internal fun pushBack() {
        changeFragment(FragmentType.BACK)
    }

    // A single file goes to the upload settings screen; several files are uploaded together.
    fun pushUploadButton(isPostcard: Boolean) {
        this.isPostcard = isPostcard;
        fileInfoList?.let {

            if (it.size == 1) {
                changeFragment(FragmentType.SELECT_UPLOAD_TYPE_FRAGMENT)
            } else {
                uploadMultiFile()
            }
        }
    }

    internal fun uploadMultiFile() {
        // Share box users pick a box first, so no upload task is started here.
        if (ShareBoxInfoManager.isShareBoxUser()) {
            this.fragment?.let {
                it.sendMessageForChangeFragment(FragmentType.SELECT_SHAREBOX)
            }
        } else {
            // The progress text counts from file 1. With three files it starts as "1 of 3" in
            // whatever form the string resource gives.
            val message = String.format(
                this.fragment!!.getString(R.string.progress_file_count),
                1,
                this.fileInfoList!!.size,
                this.fragment!!.getString(R.string.progress_sending_data)
            )
            this.fragment!!.showCancelableProgressDialog(
                this.fragment!!.getString(R.string.progress_title_communicating),
                message,
                true,
                true,
                this.fragment!!
            )

            this@SelectUploadTypePresenter.fileInfo = this.fileInfoList!![0]
            this.uploadImagesMultipleTask =
                UploadImagesMultipleTask(this.fragment!!)
            this.uploadImagesMultipleTask?.setPostcard(this.isPostcard)

            // Passing this presenter lets a re-login deliver the new account through
            // setLoginResult.
            this.uploadImagesMultipleTask?.setLoginCallback(
                StandardLoginCallBack(
                    this,
                    this.fragment!!,
                    false
                )
            )

            // The callback gets the same list as the task, so it can match results to files.
            this.uploadImagesMultipleTask?.setCallback(
                StandardUploadImagesMultipleCallback(
                    this,
                    this.fragment!!,
                    fileInfoList
                )
            )

            // The whole list goes to one task, which the presenter keeps so onCanceled can stop
            // it.
            this.uploadImagesMultipleTask?.execute(this.fileInfoList)
        }

    }

    private fun backFragment(fm: FragmentManager, ft: FragmentTransaction) {
        // Pops the last screen if there is history. Otherwise it finishes the activity, because
        // there is no earlier fragment to show.
        if (fm.backStackEntryCount > 0) {
            fm.popBackStack()
        } else if (this.fragment != null) {
            val activity = this.fragment!!.activity
            activity?.finish()
        }
        // The transaction is empty here, but it is committed in both branches.
        ft.commit()
    }

    internal fun onCanceled() {
        // Does nothing until uploadMultiFile has created a task. Once it has, the progress dialog
        // is closed and replaced by a non-cancelable one that shows the cancel message.
        if (this.uploadImagesMultipleTask != null) {
            this.uploadImagesMultipleTask!!.cancel(true)
            this.fragment?.sendMessage(UiOperateHandler.CLOSE_DIALOG)
            this.fragment?.showProgressDialog2(
                R.string.progress_title_communicating,
                R.string.progress_cancel,
                false
            )
        }
    }
}
