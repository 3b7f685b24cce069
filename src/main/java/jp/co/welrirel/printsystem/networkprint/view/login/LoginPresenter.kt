/*
 * Drives the login screen: it reads a re-login user name from the fragment arguments, logs out any
 * active user, and on the login button builds a LoginRequest from the mail and password fields and
 * runs a LoginTask. With no re-login user, results go to StandardLoginCallBack; otherwise
 * reLoginCallback compares the typed address with that user and either stores the returned account
 * or offers to replace the stored one. Password-expiry, reset and terms outcomes show alerts whose
 * OK callbacks record the account through setLoginResult and request the next screen. Most methods
 * dereference the fragment with !!, so setFragment must run first.
 */
package jp.co.welrirel.printsystem.networkprint.view.login

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.dto.LoginResult
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.entity.request.LoginRequest
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager
import jp.co.welrirel.printsystem.networkprint.usecase.FragmentBackstackManager
import jp.co.welrirel.printsystem.networkprint.usecase.ShowErrorMessage
import jp.co.welrirel.printsystem.networkprint.usecase.account.AccountOperation
import jp.co.welrirel.printsystem.networkprint.usecase.communication.LoginResultStatus
import jp.co.welrirel.printsystem.networkprint.usecase.communication.LoginTask
import jp.co.welrirel.printsystem.networkprint.view.account.add.register.RegisterAccountFragment
import jp.co.welrirel.printsystem.networkprint.view.account.list.AccountListFragment
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.LoginCallbackPresenter
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.ScreenTransitionPresenter
import jp.co.welrirel.printsystem.networkprint.view.debug.SelectServerFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AlertDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.SelectableAlertDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.login.part.StandardLoginCallBack
import jp.co.welrirel.printsystem.networkprint.view.loginfront.LoginFrontFragment

/**
 * LoginFragmentのPresenterクラス
 */
class LoginPresenter : ScreenTransitionPresenter(), LoginCallbackPresenter {
    /**
     * Set by setFragment; the cast there means only a LoginFragment is accepted.
     */
    private var fragment: LoginFragment? = null
    /**
     * Holds the most recent task; each login press replaces it, and it can be read but not set
     * from outside.
     */
    var loginTask: LoginTask? = null
            private set
    /**
     * Taken from the "ReLoginUser" argument; non-null means re-login mode, which picks the login
     * callback, the BACK target and the account comparison.
     */
    private var defaultUserName: String? = null
    /**
     * Progress through the hidden L, R, C, L, R button sequence handled by the pushDebug methods.
     */
    private var debugCount: Int = 0
    /**
     * Filled by setLoginResult and handed to showPasswordExpireFragment when moving to a
     * password-change screen.
     */
    private var accountInfo: AccountInfo? = null

    override fun onCreate() {
        val fragment = fragment
        if (fragment != null) {
            val arguments = fragment.arguments
            if (arguments != null) {
                // Stays null when the fragment has no arguments or lacks the key, which leaves the
                // screen in normal login mode.
                defaultUserName = arguments.getString("ReLoginUser", null)
            }
        }
        // ログイン状態をログアウト
        ActiveUserInfoManager.logoutActiveUser()
    }

    override fun onResume() {

    }

    /**
     * Runs after onCreate, so defaultUserName is already known when the re-login name is
     * displayed.
     */
    override fun onCreateView() {
        val fragment = fragment
        fragment!!.displayReLogin(defaultUserName)
        // アクティブユーザ情報のクリア
        ActiveUserInfoManager.clearActiveUserInfo()
    }


    override fun setFragment(f: Fragment) {
        // Throws ClassCastException for any fragment that is not a LoginFragment.
        fragment = f as LoginFragment
    }

    /**
     * 戻るボタンをおした場合の処理
     */
    internal fun pushBack() {
        changeFragment(FragmentType.BACK)
    }

    /**
     * ログインボタンを押した場合の処理
     */
    fun pushLoginButton() {
        val fragment = fragment
        if (fragment == null) {
            return
        }

        // メールアドレスが入力されていなかった場合は何もしない
        if (fragment.etMailAddress.length == 0) {
            return
        }

        // パスワードが入力されていなかった場合は何もしない
        if (fragment.etPassword.length == 0) {
            return
        }

        // ただいま通信中ダイアログ
        fragment.showProgressDialog(R.string.progress_title_communicating, R.string.progress_login, false)

        // リクエストオブジェクト生成
        val request = LoginRequest()
        // Both fields are known to be non-empty here because of the early returns above.
        request.mail_address = fragment.etMailAddress
        request.password = fragment.etPassword

        // 再ログイン対象のユーザが無い場合は通常ログイン
        val isNormalLogin = defaultUserName == null
        // A new task is created for every press, and the mode flag is passed to the task as well
        // as used to choose its callback.
        this.loginTask = LoginTask(isNormalLogin)
        if (isNormalLogin) { // 通常ログインの場合
            // The callback receives this presenter as its LoginCallbackPresenter along with the
            // fragment.
            loginTask!!.setCallback(StandardLoginCallBack(this, fragment, true))
        } else { // 再ログインの場合
            // Re-login results bypass the standard callback and go to reLoginCallback.
            loginTask!!.setCallback(object : LoginTask.LoginCallback() {
                override fun callBack(result: LoginResult) {
                    reLoginCallback(result)
                }
            })
        }
        // The progress dialog opened above stays up until one of the result paths closes it.
        loginTask!!.execute(request)
    }

    /**
     * パスワードを忘れたを押した場合の処理
     */
    internal fun pushPasswordForgetButton() {
        // Appends a fixed page path to the configured server URL and opens it in whatever app
        // handles ACTION_VIEW.
        val url = ApplicationSettingsManager.getServerUrl() + "/sharp_netprint/reminder.aspx"
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Requires the fragment to be attached to an activity; otherwise the !! throws.
        fragment!!.activity!!.startActivity(intent)
    }


    /**
     * メンバシップ新規登録を押した場合の処理
     */
    internal fun pushRegisterMembershipButton() {
        changeFragment(FragmentType.REGISTER_ACCOUNT)
    }

    /*
     Debugカウント L
     */
    internal fun pushDebugL() {
        // An L moves 3 to 4; any other L restarts the sequence at 1, so an L at any point counts
        // as its first step.
        if (debugCount == 3) {
            debugCount++
        } else {
            debugCount = 1
        }
    }

    /*
      Debugカウント C
     */
    internal fun pushDebugC() {
        // C is the third step: it moves 2 to 3, and at any other point it resets the count to 0.
        if (debugCount == 2) {
            debugCount++
        } else {
            debugCount = 0
        }
    }

    /**
     * Debugカウント R
     */
    internal fun pushDebugR() {
        // Trace from 0: L→1, R→2, C→3, L→4, then R opens the server selection screen; an R at any
        // other point resets to 0.
        if (debugCount == 1) {
            debugCount++
        } else if (debugCount == 4) {
            changeFragment(FragmentType.DEBUG_SERVER)
        } else {
            debugCount = 0
        }
    }

    override fun changeFragment(f: FragmentType) {
        val fragment = fragment
        // Hides the soft keyboard using the login button view before any transaction is started.
        fragment!!.closeSoftKeyboad(fragment.getView()?.findViewById<RelativeLayout>(R.id.bLogin))
        val fm = fragment.fragmentManager
        val ft = fm!!.beginTransaction()

        when (f) {
            FragmentType.CHANGE_PASSWORD_FIRST, FragmentType.CHANGE_PASSWORD -> {
                // The boolean tells showPasswordExpireFragment whether this is the first-password
                // case; accountInfo must already be set by setLoginResult.
                showPasswordExpireFragment(ft, accountInfo, f == FragmentType.CHANGE_PASSWORD_FIRST)
                ft.commit()
            }
            FragmentType.REGISTER_ACCOUNT -> {
                ft.replace(R.id.fragment_container, RegisterAccountFragment())
                // Adding to the back stack lets Back return to this login screen.
                ft.addToBackStack(null)
                ft.commit()
            }
            FragmentType.DEBUG_SERVER -> {
                ft.replace(R.id.fragment_container, SelectServerFragment())
                ft.addToBackStack(null)
                ft.commit()
            }
            FragmentType.BACK -> {
                // In re-login mode Back always goes to the account list, whatever the back stack
                // holds.
                if(defaultUserName != null){
                    ft.replace(R.id.fragment_container, AccountListFragment())
                    ft.commit()
                    return
                }
                // In normal mode, if there are back stack entries the last one is popped;
                // otherwise the login front screen is shown.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack()
                } else {
                    ft.replace(R.id.fragment_container, LoginFrontFragment())
                }
                ft.commit()
            }
            FragmentType.MAINMENU_FRAGMENT -> {
                // Removes the login screen, then resets the back stack to the main menu.
                ft.remove(fragment)
                ft.commit()
                FragmentBackstackManager().resetBackstacMainmenu(this.fragment)
            }
            else -> Log.i("LoginPresenter", " changeFragment other ")
        }
    }

    /**
     * LoginResultを設定する.
     *
     * @param info ログイン結果
     */
    override fun setLoginResult(info: AccountInfo) {
        this.accountInfo = info
    }

    /**
     * 再ログインの結果を処理する。
     *
     * @param result ログイン処理の結果
     */
    private fun reLoginCallback(result: LoginResult?) {
        val fragment = fragment
        val titleNetworkConnectFail = R.string.alert_title_network_connect_fail
        val alertNetworkConnectFail = R.string.alert_network_connect_fail

        // A missing response is treated as a network connection failure.
        if (result == null) { // レスポンスが無い場合
            showDefaultAlert(titleNetworkConnectFail, alertNetworkConnectFail)
            return
        }

        // 入力されたメールアドレスが再ログイン対象のユーザと一致するか
        val mailAddress = fragment!!.etMailAddress
        // Exact string comparison: with a re-login user "a@x" and typed "b@x" this is false, so
        // the other-account path is taken.
        val isUpdateActiveUserInfo = mailAddress == defaultUserName

        when (result.result) {
            LoginResultStatus.SUCCESS -> {
                if (isUpdateActiveUserInfo) {
                    // For the same user the returned account is saved and the app goes straight to
                    // the main menu.
                    AccountOperation.saveAccountInfo(result.info)
                    fragment.closeProgressDialog()
                    fragment.sendMessageForChangeFragment(FragmentType.MAINMENU_FRAGMENT)
                } else {
                    showMessageUpdateAccountAlert(result)
                }
            }
            LoginResultStatus.PASSWORD_EXPIRE -> {
                fragment.closeProgressDialog()
                // The dialog is closed first, and the user is logged out before the
                // password-change alert is shown.
                if (isUpdateActiveUserInfo) {
                    // 再ログインのエラー処理
                    ActiveUserInfoManager.logoutActiveUser()
                    AccountOperation.saveAccountInfo(result.info)
                    showPasswordExpireAlert(result)
                } else {
                    showMessageUpdateAccountAlert(result)
                }
            }
            // showDefaultAlert inside this call closes the progress dialog.
            LoginResultStatus.NEED_TERMS_AGREEMENT -> showNeedTermsAgreementAlert(result.info)
            LoginResultStatus.NEED_RESET_PASSWORD -> {
                fragment.closeProgressDialog()
                if (isUpdateActiveUserInfo) {
                    // アカウント情報を保存
                    AccountOperation.saveAccountInfo(result.info)
                    // ログアウトを行う
                    ActiveUserInfoManager.logoutActiveUser()
                    showNeedResetPassword(result)
                } else {
                    showMessageUpdateAccountAlert(result)
                }
            }
            // Validation errors use the message-only alert, which has no title.
            LoginResultStatus.VALIDATE_ERROR_MAILADDRESS -> showDefaultAlert(null, R.string.alert_no_input_login_mail)
            LoginResultStatus.VALIDATE_ERROR_PASSWORD -> showDefaultAlert(null, R.string.alert_no_input_login_password)
            // A result code of "Error" means a connection failure; any other code is passed to
            // ShowErrorMessage to pick the message.
            LoginResultStatus.RE_LOGIN, LoginResultStatus.GET_MESSAGE -> when (result.info.resultCode) {
                "Error" -> // ネットワーク接続エラーの場合
                    showDefaultAlert(R.string.alert_title_network_connect_fail, R.string.alert_network_connect_fail)
                else ->
                    // エラーコードに対応するメッセージを表示
                    ShowErrorMessage(fragment).executeTaskForShowAlert(result.info.resultCode)
            }
            // Unknown results, a null status and any other status all show the network failure
            // alert.
            LoginResultStatus.UNKNOWN_ERROR, null ->
                showDefaultAlert(titleNetworkConnectFail, alertNetworkConnectFail)
            else ->
                showDefaultAlert(titleNetworkConnectFail, alertNetworkConnectFail)
        }

    }

    /**
     * 例えば、「ネットワークエラー」の表示をする場合のメソッド
     *
     * @param titleId タイトルのリソースID（nullの場合はタイトルなし）
     * @param messageId メッセージのリソースID
     */
    private fun showDefaultAlert(titleId: Int?, messageId: Int) {
        val fragment = fragment
        // The progress dialog is closed before every alert; a null title selects the message-only
        // overload.
        fragment!!.closeProgressDialog()
        if (titleId != null) {
            fragment.showAlertDialog(titleId, messageId)
        } else {
            fragment.showAlertDialog(messageId)
        }
    }

    /**
     * 他ユーザに情報を更新する警告表示メソッド
     * @param result 再ログインの結果
     */
    private fun showMessageUpdateAccountAlert(result: LoginResult?) {
        val fragment = fragment
        // Checks whether the typed address is already in the stored account list.
        val existListData = AccountOperation.hasLoginNameInList(fragment!!.etMailAddress)
        this.fragment?.closeProgressDialog()

        if (existListData) {
            val message = fragment.getString(R.string.login_re_enter_alert)
            // OK continues the account update; no callback is registered here for Cancel.
            this.fragment?.showSelectableAlertDialog(
                    message,
                    R.string.button_ok,
                    R.string.button_cancel,
                    null,
                    R.drawable.modal_alert,
                    R.color.colorNameErrorLabel,
                    this.fragment!!
            )
            // The callback is attached after the dialog is shown.
            this.fragment?.setPositiveCallback(object : SelectableAlertDialogFragment.PositiveCallback() {
                override fun callBack() {
                    reLoginUpdateAccountResult(result)
                }
            })
        } else {
            // If the address is not stored yet, the update runs without asking.
            reLoginUpdateAccountResult(result)
        }

    }

    /**
     * 再ログイン時の他アカウント更新結果処理
     * @param result　再ログインの結果
     */
    private fun reLoginUpdateAccountResult(result: LoginResult?) {
        // 他アカウントの更新
        AccountOperation.deleteUserInfo(defaultUserName)
        // Deletes the re-login user's stored info and saves the account that actually logged in,
        // so that account takes its place.
        AccountOperation.saveAccountInfo(result!!.info)

        // Only SUCCESS, PASSWORD_EXPIRE and NEED_RESET_PASSWORD results reach this method, through
        // showMessageUpdateAccountAlert.
        when (result.result) {
            LoginResultStatus.SUCCESS -> {
                //メインメニューへ遷移
                val fragment = fragment
                fragment!!.closeProgressDialog()
                fragment.sendMessageForChangeFragment(FragmentType.MAINMENU_FRAGMENT)
            }
            // パスワードリセットエラーの場合
            LoginResultStatus.NEED_RESET_PASSWORD -> {
                // The user is logged out before being sent on to reset the password.
                ActiveUserInfoManager.logoutActiveUser()
                showNeedResetPassword(result)
            }
        // パスワード有効期限切れエラーの場合
            LoginResultStatus.PASSWORD_EXPIRE -> {
                ActiveUserInfoManager.logoutActiveUser()
                showPasswordExpireAlert(result)
            }
            else -> Log.i("LoginPresenter", " reLoginUpdateAccountResult other ")
        }
    }

    /**
     * 初期パスワードから変更を促すアラートの表示
     * @param result　再ログインの結果
     */
    private fun showNeedResetPassword(result: LoginResult?) {
        val fragment = fragment
        // When OK is pressed the account is stored and CHANGE_PASSWORD_FIRST is sent;
        // changeFragment treats that as the first-password case.
        fragment!!.showAlertDialog(R.string.alert_title_change_password, R.string.alert_require_reset_password)
        fragment.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
            override fun callBack() {
                setLoginResult(result!!.info)
                this@LoginPresenter.fragment!!.sendMessageForChangeFragment(FragmentType.CHANGE_PASSWORD_FIRST)
            }
        })
    }

    /**
     * パスワード有効期限切れのアラートを表示
     * @param result　再ログインの結果
     */
    private fun showPasswordExpireAlert(result: LoginResult?) {
        val fragment = fragment
        // When OK is pressed the account is stored and CHANGE_PASSWORD is sent, which
        // changeFragment handles as a normal password change.
        fragment!!.showAlertDialog(R.string.alert_title_change_password, R.string.alert_password_expired)
        fragment.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
            override fun callBack() {
                setLoginResult(result!!.info)
                this@LoginPresenter.fragment!!.sendMessageForChangeFragment(FragmentType.CHANGE_PASSWORD)
            }
        })
    }

    /**
     * EULA同意ページを表示
     *
     * @param response ログイン結果のアカウント情報
     */
    private fun showNeedTermsAgreementAlert(response: AccountInfo) {
        // The alert is shown first, then OK is wired to open the agreement page with the returned
        // account info.
        showDefaultAlert(R.string.alert_title_accept_membership_agreement, R.string.alert_need_agree_eula)
        this@LoginPresenter.fragment!!.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
            override fun callBack() {
                this@LoginPresenter.fragment!!.showAgreeEuraPage(response)
            }
        })
    }
}
