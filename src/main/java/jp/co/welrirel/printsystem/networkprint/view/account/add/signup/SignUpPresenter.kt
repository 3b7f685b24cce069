/*
 * Drives a sign-up screen that starts from a Facebook result passed in the fragment's arguments.
 * setFragment must run first, then onCreate loads that result and onCreateView checks it, showing
 * either an alert or a WebView. pushTopButton logs in with the Facebook mail and the externally
 * set pwd through LoginTask, whose StandardLoginCallBack reports back to this presenter through
 * setLoginResult. setLoginInfo stores the same mail and password as the active user's login info,
 * and changeFragment handles back, main-menu and re-login navigation.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.add.signup

import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.dto.CooperateFacebookResult
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.entity.request.LoginRequest
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.usecase.FragmentBackstackManager
import jp.co.welrirel.printsystem.networkprint.usecase.communication.LoginTask
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.LoginCallbackPresenter
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.ScreenTransitionPresenter
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils
import jp.co.welrirel.printsystem.networkprint.view.login.part.StandardLoginCallBack

/**
 * [SignUpFragment]用のPresenter
 */
class SignUpPresenter : ScreenTransitionPresenter(), LoginCallbackPresenter {

    /** 画面  */
    private var fragment: SignUpFragment? = null

    /** データ  */
    private var facebookInfo: CooperateFacebookResult? = null
    /**
     * Set from outside before pushTopButton or setLoginInfo; a null value is passed on unchanged
     * as the password.
     */
    var pwd: String? = null
    /**
     * Written only by setLoginResult, so it is null until a login result arrives or when that
     * result is null.
     */
    private var accountInfo: AccountInfo? = null


    override fun onCreate() {
        val fragment = fragment
        if (fragment != null) {
            val data = fragment.arguments
            // Missing arguments or a missing key throw here; if no fragment was set, facebookInfo
            // stays null and onCreateView shows the alert.
            facebookInfo = data!!.getSerializable("FACEBOOK_INFO") as CooperateFacebookResult
        }
    }


    override fun onCreateView() {
        // All three values must be non-empty, so an empty token alone, with name and mail present,
        // still shows the alert.
        if (facebookInfo == null
                || FragmentUtils.isEmpty(facebookInfo!!.facebookName)
                || FragmentUtils.isEmpty(facebookInfo!!.facebookMail)
                || FragmentUtils.isEmpty(facebookInfo!!.facebookToken)
               ) {
            fragment?.showAlertDialog(R.string.alert_title_cannot_register,
                    R.string.alert_facebook_invalid_parameter)
        }
        else {
            if (fragment != null) { // WebView を表示する
                fragment!!.setWebView(facebookInfo!!)
            }
        }
    }


    override fun onResume() {
        // 特になし
    }


    override fun setFragment(f: Fragment) {
        fragment = f as SignUpFragment
    }


    /**
     * 戻るフラグメント用のボタン
     */
    fun pushBack() {
        changeFragment(FragmentType.BACK)
    }


    /**
     * フラグメントを遷移する。
     *
     * @param f フラグメントタイプ
     */
    override fun changeFragment(f: FragmentType) {
        val fragment = fragment ?: return
        val fm = fragment.fragmentManager ?: return

        // The transaction is opened before branching and is committed only in the three handled
        // branches.
        val fragTransaction: FragmentTransaction = fm.beginTransaction()
        when (f) {
            // With back-stack entries the top one is popped; with zero entries the hosting
            // activity is finished instead.
            FragmentType.BACK -> {
                // 戻るボタン
                if (fm.backStackEntryCount > 0) {
                    fm.popBackStack()
                }
                else {
                    this.fragment?.activity?.finish()
                }
                fragTransaction.commit()
            }
            FragmentType.MAINMENU_FRAGMENT -> {
                // フラグメントを削除
                fragTransaction.remove(this.fragment!!)
                fragTransaction.commit()
                // メインメニューにフラグメントを戻す
                val fbm = FragmentBackstackManager()
                fbm.resetBackstacMainmenu(this.fragment!!)
            }
            FragmentType.RE_LOGIN_FRAGMENT       ->            // タイムアウト後、再ログインする
                // 再ログインのフラグメントを表示
                showReLoginFragment(fragTransaction).also {
                    fragTransaction.commit()
                }
            else -> Log.i(SignUpPresenter::class.java.simpleName, " changeFragment other ")
        }
    }


    /**
     * 確定する
     */
    fun pushTopButton() {
        // プログレスダイアログ表示
        if (fragment != null) {
            fragment!!.showProgressDialog(R.string.progress_title_communicating,
                    R.string.progress_login,
                    false)
        }

        // ログインリクエストからLoginTaskを呼び出し
        val request = LoginRequest()
        // Throws if onCreate did not load the Facebook data, and the fragment!! below throws if
        // setFragment was never called.
        request.mail_address = facebookInfo!!.facebookMail
        request.password = pwd

        val task = LoginTask()
        // Passing this presenter lets the callback deliver the result to setLoginResult.
        task.setCallback(StandardLoginCallBack(this, fragment!!, false))
        task.execute(request)
    }


    override fun setLoginResult(info: AccountInfo?) {
        accountInfo = info
    }


    fun setLoginInfo() {
        // ログイン情報をアクティブユーザー情報にセット
        val info = LoginRequest()
        info.mail_address = facebookInfo!!.facebookMail
        info.password = pwd
        // Only records the credentials; no login request is sent here.
        ActiveUserInfoManager.updateLoginInfo(info)
    }
}
