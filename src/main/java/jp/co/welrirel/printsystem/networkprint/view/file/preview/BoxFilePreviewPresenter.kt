/*
 * Drives the box file preview screen: it reads the selected FileInfo from the fragment's
 * arguments, sets the screen title, and fetches the file's preview image URLs with
 * FilePreviewsTask while a progress dialog is shown. setFragment must run before onCreate, because
 * initFileInfo reads the arguments through the stored fragment. On success the URLs are copied
 * into previewUrlList and handed to the fragment. A GET_MESSAGE status is passed to
 * ShowErrorMessage, and any other failure except LOGIN_ERROR shows a network alert. The account
 * from a completed login is kept for the password-change transition in changeFragment.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.preview

import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FilePreviewsResponse
import jp.co.welrirel.printsystem.networkprint.entity.dto.FilePreviewsResult
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.entity.model.FileInfo
import jp.co.welrirel.printsystem.networkprint.usecase.ShowErrorMessage
import jp.co.welrirel.printsystem.networkprint.usecase.communication.FilePreviewsTask
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.LoginCallbackPresenter
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.ScreenTransitionPresenter
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.login.part.StandardLoginCallBack

/**
 * ボックスファイルプレビュー画面のプレゼンター
 */
class BoxFilePreviewPresenter : ScreenTransitionPresenter(), LoginCallbackPresenter {
    /** ファイル情報  */
    private var fileInfo: FileInfo? = null

    /** ログイン用アカウント  */
    private var accountInfo: AccountInfo? = null

    /** フラグメント */
    private var fragment: BoxFilePreviewFragment? = null

    /** プレビュー画像のURLリスト */
    private var previewUrlList = ArrayList<String>()

    override fun onCreate() {
        initFileInfo()
    }

    override fun onCreateView() {
        fragment?.setTitle(fileInfo?.fileName)

        getPreviewUrl()
    }

    override fun onResume() {
    }

    override fun setFragment(f: Fragment?) {
        // Expects a BoxFilePreviewFragment; any other type, or null, makes this cast throw.
        fragment = f as BoxFilePreviewFragment
    }

    override fun changeFragment(f: FragmentType?) {
        // With no fragment or no fragment manager, the method returns before any transaction is
        // begun or committed.
        val fm: FragmentManager = fragment?.fragmentManager ?: return
        val ft: FragmentTransaction = fm.beginTransaction()

        when (f) {
            // BACK pops one back stack entry if there is one; with an empty stack it finishes the
            // hosting activity instead.
            FragmentType.BACK -> {
                // ボタン押下処理
                (if ((fm.backStackEntryCount > 0)) {
                    // 戻るボタン押下時処理
                    fm.popBackStack()
                } else {
                    // アプリ終了
                    fragment!!.activity!!.finish()
                })
            }
            // accountInfo is set only by setLoginResult, so it is null unless a login finished
            // while this presenter was alive.
            FragmentType.CHANGE_PASSWORD -> showPasswordExpireFragment(ft, accountInfo)
            FragmentType.RE_LOGIN_FRAGMENT -> showReLoginFragment(ft)
            else -> {
                Log.i("BoxFilePreviewPresenter", " changeFragment other ")
            }

        }
        // Commit runs for every branch, so for BACK and unknown types an empty transaction is
        // committed.
        ft.commit()
    }

    /**
     * ファイル情報を取得
     */
    private fun initFileInfo() {
        val bundle = fragment?.arguments
        // fileInfo stays null when there are no arguments or no "FILE_INFO" entry; the title is
        // then set to null and the task is executed with null.
        fileInfo = bundle?.getSerializable("FILE_INFO") as FileInfo?
    }

    /**
     * 画面を戻る
     */
    fun pushBack() {
        changeFragment(FragmentType.BACK)
    }

    /**
     * プレビュー画像のURLリストを取得する
     */
    private fun getPreviewUrl() {
        // The dialog is closed on the SUCCESS path and on the fallback alert path; the LOGIN_ERROR
        // and GET_MESSAGE paths return without closing it here.
        fragment?.showProgressDialog(R.string.progress_title_communicating, R.string.progress_get_data, false)
        val task = FilePreviewsTask()
        task.setCallback(
            object : FilePreviewsTask.GetPreviewURLCallback() {
                override fun callBack(result: FilePreviewsResult) {
                    super.callBack(result)
                    when (result.result) {
                        FilePreviewsTask.FilePreviewsResultStatus.SUCCESS -> {
                            fragment?.closeProgressDialog()
                            // The list is rebuilt before it is passed to the fragment, so the
                            // fragment receives only this response's URLs.
                            createPreviewUrlList(result.response)
                            fragment?.setPreviewView(previewUrlList)
                            return
                        }
                        // Returns without closing the progress dialog and without showing an
                        // alert.
                        FilePreviewsTask.FilePreviewsResultStatus.LOGIN_ERROR -> {
                            // ログインエラー時は何もしない
                            return
                        }
                        // The server's result code is passed on so ShowErrorMessage can fetch and
                        // show the matching alert.
                        FilePreviewsTask.FilePreviewsResultStatus.GET_MESSAGE -> {
                            getMessage(result.resultCode)
                            return
                        }
                        else -> {}
                    }
                    // Reached by any status not handled above, which is then reported as a network
                    // connection failure.
                    fragment?.closeProgressDialog()
                    fragment?.showAlertDialog(
                        R.string.alert_title_network_connect_fail,
                        R.string.alert_network_connect_fail
                    )
                }
            })
        // The presenter itself is passed as the login callback target; fragment!! throws if no
        // fragment was set.
        task.setLoginCallback(StandardLoginCallBack(this, fragment!!, false))
        task.execute(fileInfo)
    }


    /**
     * ログイン成功後に実行される処理
     */
    override fun setLoginResult(info: AccountInfo) {
        accountInfo = info
    }

    /**
     * プレビュー画像のURLリストを作成する
     */
    private fun createPreviewUrlList(response: FilePreviewsResponse?) {
        // Clearing first means a null response, or one with a null or empty previewURLs, leaves an
        // empty list; for example, 3 old URLs followed by a null response give 0 URLs.
        previewUrlList.clear()
        if (response?.previewURLs != null && response.previewURLs!!.isNotEmpty()) {
            for (url in response.previewURLs!!) {
                previewUrlList.add(url)
            }
        }
    }

    /**
     * メッセージの取得を行う
     *
     * @param resultCode 結果コード
     */
    private fun getMessage(resultCode: String) {
        val sm = ShowErrorMessage(fragment, true)
        sm.executeTaskForShowAlert(resultCode)
    }
}
