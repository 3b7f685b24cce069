/*
 * Runs a password-change screen, from reading its launch arguments to sending the change request
 * and navigating on the result. onCreate reads the first-login flag, the account and the
 * login-error flag from the fragment's arguments, and onCreateView uses them to decide which
 * inputs and buttons to show. pushConfirmButton builds an UpdateAccountRequest from the account
 * and the typed passwords and runs a ChangePasswordTask, whose callback feeds updateAccountResult.
 * That method maps each status to an alert whose OK button sends a FragmentType back through the
 * fragment, and changeFragment then performs the navigation. setFragment must run first, and
 * onCreate must run before onCreateView or pushConfirmButton, because both dereference account
 * with !!.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.password

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.dto.UpdateAccountResult
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.entity.request.UpdateAccountRequest
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager
import jp.co.welrirel.printsystem.networkprint.usecase.FragmentBackstackManager
import jp.co.welrirel.printsystem.networkprint.usecase.ShowErrorMessage
import jp.co.welrirel.printsystem.networkprint.usecase.communication.ChangePasswordTask
import jp.co.welrirel.printsystem.networkprint.usecase.constant.UpdateAccountResultStatus
import jp.co.welrirel.printsystem.networkprint.view.account.list.AccountListFragment
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.LoginCallbackPresenter
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.ScreenTransitionPresenter
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AlertDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.login.part.StandardLoginCallBack

class ChangePasswordPresenter : ScreenTransitionPresenter(), LoginCallbackPresenter {

    // 本クラスの Fragment
    private var fragment: ChangePasswordFragment? = null

    // パスワード強制変更からの遷移ならtrue
    private var forFirstLogin = false

    // アカウント情報
    private var account: AccountInfo? = null
    /**
     * Set from the "byLoginError" argument; together with forFirstLogin it decides whether a
     * successful change leads to the main menu or back one screen.
     */
    private var byLoginError = false
    /**
     * Holds the AccountInfo last handed to setLoginResult by the login callback.
     */
    private var accountInfo: AccountInfo? = null

    /**
     * If the fragment or its arguments are null, all flags stay false and account stays null. The
     * non-null cast means the arguments must carry an AccountInfo under "LoginInfo", or the cast
     * throws.
     */
    override fun onCreate() {
        fragment?.arguments?.let {
            forFirstLogin = it.getBoolean("fromFirstLogin", false)
            account = it.getSerializable("LoginInfo") as AccountInfo
            byLoginError = it.getBoolean("byLoginError", false)
        }
    }

    override fun onResume() {
        // 処理なし
    }

    /**
     * account!! throws if onCreate left account null. The warning shows only when isBusinessOrBuzz
     * is false, and both password controls are hidden on first login.
     */
    override fun onCreateView() {
        // iClub回線の場合に注意表示
        fragment?.displayIclubWarning(!(account!!.isBusinessOrBuzz))

        // 初回ログイン時の場合、現在のパスワード欄を表示しない。
        fragment?.displayCurrentPassword(!forFirstLogin)

        // 初回ログイン時の場合、パスワードを忘れた方へボタンを表示しない。
        fragment?.displayForgetPasswordButton(!forFirstLogin)
    }

    /**
     * Throws ClassCastException for any fragment that is not a ChangePasswordFragment.
     */
    override fun setFragment(f: Fragment) {
        fragment = f as ChangePasswordFragment
    }

    /**
     * The keyboard is closed before navigating, and fragment!! throws if no fragment was set. If
     * fragmentManager is null, nothing else happens.
     */
    override fun changeFragment(f: FragmentType) {
        // ソフトキーボードを閉じる
        fragment!!.closeSoftKeyboad(fragment?.view)

        fragment?.fragmentManager?.let { fm ->
            val fragTransaction = fm.beginTransaction()
            when (f) {
                FragmentType.RE_LOGIN_FRAGMENT -> {
                    // 再ログイン画面へ遷移
                    showReLoginFragment(fragTransaction!!)
                    fragTransaction.commit()
                }
                FragmentType.BACK -> {
                    // Without a logged-in user, the whole back stack is cleared, because a null
                    // name with POP_BACK_STACK_INCLUSIVE pops every entry. The account list then
                    // replaces the container, so the user cannot step back into screens that need
                    // a login.
                    if (!ActiveUserInfoManager.isLogedIn()) {
                        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        fragTransaction.replace(R.id.fragment_container, AccountListFragment())
                        fragTransaction.commit()
                    } else {
                        // With a logged-in user, one entry is popped, or the activity finishes
                        // when the stack is empty. The transaction begun above carries no
                        // operations here, so its commit changes nothing.
                        if (fm.backStackEntryCount > 0) {
                            // バックスタックに取得可能なFragmentが存在する場合 一つ前のfragmentに戻る
                            fm.popBackStack()
                        } else {
                            // fragmentバックスタックが存在しない場合、アクティビティを終了
                            fragment?.activity?.finish()
                        }
                        fragTransaction.commit()
                    }
                }
                FragmentType.MAINMENU_FRAGMENT -> {
                    // Main-menu navigation is delegated to FragmentBackstackManager, and the
                    // transaction begun above is never committed on this path.
                    FragmentBackstackManager().resetBackstacMainmenu(fragment)
                }
                FragmentType.ACCOUNT_LIST -> {
                    // アカウントリスト画面へ遷移
                    fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    fragTransaction.replace(R.id.fragment_container, AccountListFragment())
                    fragTransaction.commit()
                }
                else -> {
                    // Other FragmentType values only log and leave the transaction uncommitted.
                    Log.d("ChangePasswordPresenter", " changeFragment other ")
                }
            }
        }
    }

    /**
     * Goes through the same BACK branch as the success alert, so logged-out users land on the
     * account list.
     */
    internal fun pushBack() {
        changeFragment(FragmentType.BACK)
    }

    /**
     * Returns silently when no fragment is attached, before any progress dialog or request is
     * made.
     */
    internal fun pushConfirmButton() {
        if (fragment == null) {
            return
        }

        // Every result path that ends in an alert closes this dialog before showing the alert.
        fragment?.showProgressDialog(
            R.string.progress_title_communicating,
            R.string.progress_changing, false
        )

        // パスワードの変更要求を送信
        // リクエストするUpdateAccountRequestのインスタンス生成し、パスワード情報を含むAccountを構築
        val request = UpdateAccountRequest()
        // On first login the current-password field is hidden by onCreateView, so the password
        // already held in the passed account is sent instead of user input.
        if (forFirstLogin) {
            // 初回ログイン時の場合、parameter passing のaccountのパスワード
            request.currentPassword = account!!.password
        } else {
            // 初回ログイン時ではない場合、入力された現在のパスワードを使用
            request.currentPassword = fragment!!.inputCurrentPassword
        }

        request.newPassword = fragment!!.inputNewPassword
        request.newPasswordConfirm = fragment!!.inputNewPasswordConfirm
        // The token, mail address and user code all come from the account read in onCreate.
        request.setToken(account!!.token)
        request.setMailAddress(account!!.mailAddress)
        request.setUserCode(account!!.userCode)
        // The task gets the same first-login flag and account that were used to fill the request.
        val task = ChangePasswordTask(
            forFirstLogin,
            account
        )
        // Routes the task's result, including a null one, into updateAccountResult.
        task.setCallback(object : ChangePasswordTask.UpdateAccountCallback() {
            override fun callBack(result: UpdateAccountResult?) {
                updateAccountResult(result)
            }
        })
        // Passing this lets the login callback report back through setLoginResult. The fragment
        // must not be null here, or fragment!! throws.
        task.setLoginCallback(
            StandardLoginCallBack(
                this,
                fragment!!,
                false
            )
        )
        // Starts the request. Every UI response to it happens later, in updateAccountResult.
        task.execute(request)
    }

    /**
     * パスワードの変更結果受取り.
     *
     * @param result パスワード変更のレスポンス
     */
    private fun updateAccountResult(result: UpdateAccountResult?) {
        // A null result is treated as a failed network connection.
        if (result == null) { // nullの場合
            showErrorAlert(
                R.string.alert_title_network_connect_fail,
                R.string.alert_network_connect_fail
            )
        } else if (result.result != null) {
            // A non-null result whose status is null falls to the outer else below and shows the
            // same network-failure alert.
            when (result.result) {
                // パスワード変更成功
                UpdateAccountResultStatus.SUCCESS -> {
                    // The success message comes from a string resource, shown with a check icon
                    // and blue colours instead of the usual error styling.
                    fragment?.closeProgressDialog()
                    val successMessage = fragment?.getText(R.string.alert_success_update_userinfo)
                        .toString()
                    fragment?.showAlertDialog(
                        successMessage, null,
                        R.drawable.modal_check,
                        R.color.holoBlueLight,
                        R.color.okButtonEnableColor
                    )
                    fragment?.setOkButtonCallback(object :
                        AlertDialogFragment.OkButtonCallback() {
                        override fun callBack() {
                            // For example, forFirstLogin=false with byLoginError=true still goes
                            // to the main menu. Only when both flags are false does it go BACK.
                            if (forFirstLogin || byLoginError) {
                                // 初回ログイン時またはログインエラーからの遷移の場合、メインメニュー画面に戻る
                                fragment?.sendMessageForChangeFragment(FragmentType.MAINMENU_FRAGMENT)
                            } else {
                                // それ以外の場合、前の画面に戻る
                                fragment?.sendMessageForChangeFragment(FragmentType.BACK)
                            }
                        }
                    })
                }
                // 現在のパスワードが空白の場合
                UpdateAccountResultStatus.NO_CURRENT_PASS -> {
                    // All of the input-validation statuses share the "cannot change" title and
                    // differ only in their message.
                    this.showErrorAlert(
                        R.string.alert_title_cannot_change,
                        R.string.alert_no_value_cur_pass
                    )
                }
                // 新しいパスワードが空白の場合
                UpdateAccountResultStatus.NO_NEW_PASS -> {
                    this.showErrorAlert(
                        R.string.alert_title_cannot_change,
                        R.string.alert_no_value_new_pass1
                    )
                }
                // 再入力の新しいパスワードが空白の場合
                UpdateAccountResultStatus.NO_CONF_PASS -> this.showErrorAlert(
                    R.string.alert_title_cannot_change,
                    R.string.alert_no_value_new_pass2
                )
                // パスワードの文字数が不正な場合
                UpdateAccountResultStatus.OVER_PASSWORD_LENGTH -> {
                    this.showErrorAlert(
                        R.string.alert_title_cannot_change,
                        R.string.alert_invalid_password_size
                    )
                }
                // 文字列の中に無効な文字が含まれている場合
                UpdateAccountResultStatus.INVALID_PASSWORD_FORMAT -> {
                    this.showErrorAlert(
                        R.string.alert_title_cannot_change,
                        R.string.alert_invalid_password_value
                    )
                }
                // 再入力したパスワードと新しいパスワードが一致しない場合
                UpdateAccountResultStatus.DIFFER_CONF_PASS -> this.showErrorAlert(
                    R.string.alert_title_cannot_change,
                    R.string.alert_unmatch_new_password
                )
                // 既存のパスワードと一致している場合
                UpdateAccountResultStatus.SAME_NEW_PASS -> {
                    this.showErrorAlert(
                        R.string.alert_title_cannot_change,
                        R.string.alert_password_no_change
                    )
                }
                // パスワードが既に変更されている場合
                UpdateAccountResultStatus.PW_ALREADY_CHANGE -> {
                    // This case closes the dialog itself rather than calling showErrorAlert,
                    // because it also needs an OK callback.
                    fragment?.closeProgressDialog()
                    fragment?.showAlertDialog(
                        R.string.alert_title_cannot_change,
                        R.string.alert_password_already_change
                    )
                    // The active user is cleared before ACCOUNT_LIST is sent. That branch of
                    // changeFragment then empties the back stack, so no logged-in screen stays
                    // reachable.
                    fragment?.setOkButtonCallback(object :
                        AlertDialogFragment.OkButtonCallback() {
                        override fun callBack() {
                            // アクティブユーザーをクリアする
                            ActiveUserInfoManager.clearActiveUserInfo()
                            // アカウントリストに戻る
                            fragment?.sendMessageForChangeFragment(FragmentType.ACCOUNT_LIST)
                        }
                    })
                }
                // ログイン結果がエラーの場合
                UpdateAccountResultStatus.LOGIN_AUTH_ERROR -> {
                    // Both branches end in RE_LOGIN_FRAGMENT. On first login the "password already
                    // changed" message is shown instead of the generic login-auth error.
                    if (forFirstLogin) {
                        fragment?.closeProgressDialog()
                        fragment?.showAlertDialog(
                            R.string.alert_title_cannot_change,
                            R.string.alert_password_already_change
                        )
                        fragment?.setOkButtonCallback(object :
                            AlertDialogFragment.OkButtonCallback() {
                            override fun callBack() {
                                // 認証が失敗する場合は再ログインを実施させる
                                fragment?.sendMessageForChangeFragment(FragmentType.RE_LOGIN_FRAGMENT)
                            }
                        })
                    } else {
                        // Outside first login, a standard login-failure alert is shown before
                        // re-login.
                        fragment?.closeProgressDialog()
                        fragment?.showAlertDialog(
                            R.string.alert_title_login_fail,
                            R.string.alert_login_auth_error
                        )
                        fragment?.setOkButtonCallback(object :
                            AlertDialogFragment.OkButtonCallback() {
                            override fun callBack() {
                                fragment?.sendMessageForChangeFragment(FragmentType.RE_LOGIN_FRAGMENT)
                            }
                        })
                    }
                }
                // ログインエラーの場合は処理なし
                UpdateAccountResultStatus.LOGIN_ERROR -> {}
                // エラーメッセージ表示
                UpdateAccountResultStatus.GET_MESSAGE -> {
                    // The server-supplied error is shown through showGetErrorMessage, which falls
                    // back to the network alert when no response body is present.
                    this.showGetErrorMessage(result)
                }
                // 更新後のログインに失敗した場合
                UpdateAccountResultStatus.LOGIN_ERROR_AFTER_UPDATE -> {
                    // The change went through but the follow-up login failed, so the OK button
                    // returns to the account list instead of re-login.
                    fragment?.closeProgressDialog()
                    fragment?.showAlertDialog(
                        R.string.alert_title_login_fail,
                        R.string.alert_failed_login_in_reset_password
                    )
                    fragment?.setOkButtonCallback(object :
                        AlertDialogFragment.OkButtonCallback() {
                        override fun callBack() {
                            fragment?.sendMessageForChangeFragment(FragmentType.ACCOUNT_LIST)
                        }
                    })
                }
                else -> this.showErrorAlert(
                    R.string.alert_title_network_connect_fail,
                    R.string.alert_network_connect_fail
                )
            }
        } else {
            // ネットワークエラーの場合,通信ができない旨のメッセージをAlertで表示
            this.showErrorAlert(
                R.string.alert_title_network_connect_fail,
                R.string.alert_network_connect_fail
            )
        }
    }

    /**
     * エラーメッセージ表示.
     *
     * @param titleId    表示メッセージのタイトルのリソースID
     * @param messageId 表示するエラーメッセージのID(R.string)
     */
    private fun showErrorAlert(titleId: Int, messageId: Int) {
        // Closing first keeps the progress dialog from staying over the alert. A null fragment
        // makes both calls no-ops.
        fragment?.closeProgressDialog()
        fragment?.showAlertDialog(titleId, messageId)
    }

    internal fun pushPasswordForgetButton() {
        // The reminder page path is appended directly to the configured server URL.
        val url = ApplicationSettingsManager.getServerUrl() + "/sharp_netprint/reminder.aspx"
        // Intent生成
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // reminder.aspx画面へ遷移
        fragment?.activity?.startActivity(intent)
    }

    // ログイン結果設定
    override fun setLoginResult(info: AccountInfo) {
        // Invoked through the StandardLoginCallBack that pushConfirmButton gives to the task.
        accountInfo = info
    }

    /**
     * エラーコード受取り.
     *
     * @param res パスワード変更のレスポンス
     */
    private fun showGetErrorMessage(res: UpdateAccountResult) {
        // When the result carries no response, the elvis expression shows the network-failure
        // alert and returns.
        val response = res.updateAccountResponse ?: return showErrorAlert(
            R.string.alert_title_network_connect_fail,
            R.string.alert_network_connect_fail
        )
        // ShowErrorMessage receives the fragment, possibly null, and displays the alert for the
        // response's result code.
        val message = ShowErrorMessage(fragment)
        message.executeTaskForShowAlert(response.result)
    }
}
