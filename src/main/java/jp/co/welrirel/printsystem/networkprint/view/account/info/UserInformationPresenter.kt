/*
 * Backs the user information screen: it fills the screen from the active user record, runs network
 * tasks (re-login, account status, account update) behind a progress dialog, and turns their
 * results into alerts, a browser launch or a screen change. All screen work goes through the
 * fragment that setFragment stores, and most of those calls are null-safe. setFragment must
 * therefore run first, or those calls are skipped. The accountInfo field carries the account taken
 * from a password-expiry or change-password result until changeFragment hands it to
 * showPasswordExpireFragment. The task callbacks do not call changeFragment themselves; they ask
 * the fragment to switch screens through sendMessageForChangeFragment.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.info

import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.fragment.app.Fragment

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.constants.MfpLoginType
import jp.co.welrirel.printsystem.networkprint.entity.dto.AccountStatusResult
import jp.co.welrirel.printsystem.networkprint.entity.dto.LoginResult
import jp.co.welrirel.printsystem.networkprint.entity.dto.UpdateAccountResult
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.entity.request.UpdateAccountRequest
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager
import jp.co.welrirel.printsystem.networkprint.usecase.ShowErrorMessage
import jp.co.welrirel.printsystem.networkprint.usecase.communication.AccountStatusTask
import jp.co.welrirel.printsystem.networkprint.usecase.communication.LoginResultStatus
import jp.co.welrirel.printsystem.networkprint.usecase.communication.LoginTask
import jp.co.welrirel.printsystem.networkprint.usecase.communication.UpdateAccountTask
import jp.co.welrirel.printsystem.networkprint.usecase.constant.AccountStatusResultStatus
import jp.co.welrirel.printsystem.networkprint.usecase.constant.UpdateAccountResultStatus
import jp.co.welrirel.printsystem.networkprint.view.account.add.select.SelectAddAccountFragment
import jp.co.welrirel.printsystem.networkprint.view.account.list.AccountListFragment
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.LoginCallbackPresenter
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.ScreenTransitionPresenter
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AlertDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.login.part.StandardLoginCallBack

/**
 * User information screen presenter.
 */
class UserInformationPresenter : ScreenTransitionPresenter(), LoginCallbackPresenter {
    /**
     * Screen this presenter drives; each `fragment?.` call becomes a no-op while it is null.
     */
    private var fragment: UserInformationFragment? = null
    /**
     * Account information.
     */
    var accountInfo: AccountInfo? = null

    /**
     * Shows the active user's information on the screen.
     */
    override fun onCreateView() {
        fragment?.setUserInfo()
        // Read after setUserInfo so the switch mirrors the active user's allowUserCodeLogin flag.
        val user = ActiveUserInfoManager.getActiveUserInfo()
        fragment?.setUserNumberLoginSwitch(user.allowUserCodeLogin)
    }

    /**
     * Setter of fragment.
     * @param f fragment
     */
    override fun setFragment(f: Fragment?) {
        // The cast is to a non-null type, so f must be a non-null UserInformationFragment or this
        // throws.
        fragment = f as UserInformationFragment
    }

    /**
     * Screen transition.
     * @param f next fragment
     */
    override fun changeFragment(f: FragmentType?) {
        // A local copy allows a smart cast; with no fragment or fragment manager the method
        // returns and nothing is committed.
        val fragment = fragment
        val fragmentManager = fragment?.fragmentManager ?: return
        // One transaction is begun for every case and committed at the end, even when the branch
        // adds nothing to it; BACK pops the stack directly instead.
        val transaction = fragmentManager.beginTransaction()
        when (f) {
            FragmentType.BACK -> {
                if (fragmentManager.backStackEntryCount > 0) {
                    fragmentManager.popBackStack()
                }
            }
            // Passes the account saved by setLoginResult; the flag is true only for
            // CHANGE_PASSWORD_FIRST.
            FragmentType.CHANGE_PASSWORD, FragmentType.CHANGE_PASSWORD_FIRST -> showPasswordExpireFragment(transaction, accountInfo, f==FragmentType.CHANGE_PASSWORD_FIRST)
            FragmentType.RE_LOGIN_FRAGMENT -> showReLoginFragment(transaction)
            FragmentType.ACCOUNT_LIST -> {
                transaction.replace(R.id.fragment_container, AccountListFragment())
                // Recording the replacement on the back stack lets a later BACK pop return to this
                // screen.
                transaction.addToBackStack(null)
            }
            FragmentType.SELECT_ADD_ACCOUNT -> {
                transaction.replace(R.id.fragment_container, SelectAddAccountFragment())
                transaction.addToBackStack(null)
            }
            else -> Log.d("UserInformation", " changeFragment other ")
        }
        transaction.commit()
    }

    /**
     * Process of back button.
     */
    fun pushBack() {
        changeFragment(FragmentType.BACK)
    }

    /**
     * Process of update button.
     */
    fun pushUpdate() {
        fragment?.showProgressDialog(R.string.progress_title_communicating, R.string.progress_login, false)
        // Re-authenticates with the active user's stored login info so the screen can be refreshed
        // from the server.
        val task = LoginTask()
        task.callback = object: LoginTask.LoginCallback() {
            override fun callBack(result: LoginResult?) {
                super.callBack(result)
                // The result is dropped once the screen is gone or detached, so no dialog or view
                // call reaches a detached fragment.
                if (fragment == null) {
                    return
                }
                if (fragment?.isOnDetach != true) {
                    loginCallback(result)
                }
            }
        }
        val user = ActiveUserInfoManager.getActiveUserLoginInfo()
        task.execute(user)
    }

    /**
     * Callback of login.
     * @param result result
     */
    private fun loginCallback(result: LoginResult?) {
        // The progress dialog is closed first, whatever the outcome.
        fragment?.closeProgressDialog()
        if (result == null) {
            // With no result at all, the user is sent to the login screen.
            fragment?.sendMessageForChangeFragment(FragmentType.LOGIN_FRAGMENT)
            return
        }
        when (result.result) {
            LoginResultStatus.SUCCESS -> {
                // On success the screen is refilled the same way as in onCreateView.
                fragment?.setUserInfo()
                val user = ActiveUserInfoManager.getActiveUserInfo()
                fragment?.setUserNumberLoginSwitch(user.allowUserCodeLogin)
            }
            LoginResultStatus.RE_LOGIN -> {
                fragment?.showAlertDialog(R.string.alert_title_login_fail, R.string.alert_login_auth_error)
                fragment?.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
                    override fun callBack() {
                        // The re-login screen opens only after the user confirms the alert.
                        fragment?.sendMessageForChangeFragment(FragmentType.RE_LOGIN_FRAGMENT)
                    }
                })
            }
            LoginResultStatus.PASSWORD_EXPIRE -> {
                fragment?.showAlertDialog(R.string.alert_title_change_password, R.string.alert_password_expired)
                fragment?.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
                    override fun callBack() {
                        // The account is stored only when OK is pressed, just before
                        // CHANGE_PASSWORD makes changeFragment open the password screen with it.
                        setLoginResult(result.info)
                        fragment?.sendMessageForChangeFragment(FragmentType.CHANGE_PASSWORD)
                    }
                })
            }
            else -> {
                // Every other status logs the active user out and returns to the account list.
                ActiveUserInfoManager.logoutActiveUser()
                fragment?.sendMessageForChangeFragment(FragmentType.ACCOUNT_LIST)
            }
        }
    }

    /**
     * Process of account setting button.
     */
    fun pushAccountSetting() {
        fragment?.showProgressDialog(R.string.progress_title_communicating, R.string.progress_get_data, false)
        val task = AccountStatusTask()
        task.setCallback(object : AccountStatusTask.AccountStatusCallback() {
            override fun callBack(result: AccountStatusResult) {
                accountStatusCallback(result)
            }
        })
        // Login failures during the task go to a StandardLoginCallBack built from this presenter,
        // so the fragment must also be a WithDialogFragment.
        task.setLoginCallback(StandardLoginCallBack(this, fragment as WithDialogFragment, false))
        task.execute()
    }

    /**
     * Callback of account status.
     * @param result result
     */
    private fun accountStatusCallback(result: AccountStatusResult) {
        // Both checks stop a late result from touching a missing or detached screen.
        if (fragment == null) {
            return
        }
        if (fragment!!.isOnDetach) {
            return
        }
        when (result.result) {
            AccountStatusResultStatus.SUCCESS -> {
                fragment?.closeProgressDialog()
                // The URL is a plain concatenation of server URL, the account-setting path
                // resource and the active token, with no separator added between them.
                val url = (ApplicationSettingsManager.getServerUrl() + (fragment!!.resources.getText(R.string.url_account_setting)).toString()
                        + ActiveUserInfoManager.getActiveUserToken())
                // ACTION_VIEW hands the URL to whatever app handles it, usually a browser.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                fragment?.activity?.startActivity(intent)
                return
            }
            // A login error returns here without closing the dialog or showing an error message.
            AccountStatusResultStatus.LOGIN_ERROR -> return
            AccountStatusResultStatus.PW_LIMIT -> {
                fragment?.closeProgressDialog()
                fragment?.showAlertDialog(R.string.alert_title_change_password, R.string.alert_password_expired)
                fragment?.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
                    override fun callBack() {
                        // The response is kept as accountInfo for the password screen, as in the
                        // login PASSWORD_EXPIRE path.
                        setLoginResult(result.response)
                        fragment?.sendMessageForChangeFragment(FragmentType.CHANGE_PASSWORD)
                    }
                })
                return
            }
            AccountStatusResultStatus.CHANGE_PASSWORD -> {
                fragment?.closeProgressDialog()
                fragment?.showAlertDialog(R.string.alert_title_change_password, R.string.alert_require_reset_password)
                fragment?.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
                    override fun callBack() {
                        setLoginResult(result.response)
                        // CHANGE_PASSWORD_FIRST makes changeFragment pass true as the first-change
                        // flag.
                        fragment?.sendMessageForChangeFragment(FragmentType.CHANGE_PASSWORD_FIRST)
                    }
                })
                return
            }
            else -> {
                // No action
            }
        }
        // Only statuses not handled above reach this line, and it shows an error chosen by the
        // result code.
        ShowErrorMessage(fragment).executeTaskForShowAlert(result.resultCode)
    }

    /**
     * Process of switch account button.
     */
    fun pushSwitchAccount() {
        changeFragment(FragmentType.ACCOUNT_LIST)
    }

    /**
     * Process of add account button.
     */
    fun pushAddAccount() {
        changeFragment(FragmentType.SELECT_ADD_ACCOUNT)
    }

    /**
     * Setter of Login result.
     */
    override fun setLoginResult(info: AccountInfo?) {
        accountInfo = info
    }

    /**
     * Switch action of user code login.
     * @param isChecked is checked
     */
    fun switchUserNumberLogin(isChecked: Boolean) {
        // Business users cannot change this setting: no request is sent and the switch is not
        // reset here.
        if (ActiveUserInfoManager.getActiveUserInfo().isBusinessUser) {
            fragment?.showAlertDialog(R.string.alert_title_cannot_change, R.string.alert_message_cannot_change_setting)
            return
        }
        updateAccount(isChecked)
    }

    /**
     * Update account with changed settings.
     * @param isChecked is checked
     */
    private fun updateAccount(isChecked: Boolean) {
        fragment?.showProgressDialog(R.string.progress_title_communicating, R.string.progress_changing, false)
        val task = UpdateAccountTask()
        task.callback = object : UpdateAccountTask.UpdateAccountCallback() {
            override fun callBack(result: UpdateAccountResult) {
                resultUpdateAccount(result, isChecked)
            }
        }
        val request = UpdateAccountRequest()
        request.token = ActiveUserInfoManager.getActiveUserToken()
        // A checked switch sends the USER_CODE login type and an unchecked one sends 0; for
        // example, isChecked false gives loginType 0.
        val loginTypStandard = MfpLoginType.USER_CODE.value
        val loginTypeAlone = 0
        request.loginType = if (isChecked) loginTypStandard else loginTypeAlone
        // As in pushAccountSetting, login failures are routed through a StandardLoginCallBack, so
        // the fragment must be a WithDialogFragment.
        task.setLoginCallback(StandardLoginCallBack(this, fragment as WithDialogFragment, false))
        task.execute(request)
    }

    /**
     * result Callback of update account.
     * @param result result
     * @param isChecked is checked
     */
    private fun resultUpdateAccount(result: UpdateAccountResult, isChecked: Boolean) {
        when (result.result) {
            UpdateAccountResultStatus.SUCCESS -> {
                fragment?.closeProgressDialog()
                // Only a successful update leaves the switch at the requested state.
                fragment?.setUserNumberLoginSwitch(isChecked)
                return
            }
            // A login error leaves the dialog and switch as they are.
            UpdateAccountResultStatus.LOGIN_ERROR -> return
            UpdateAccountResultStatus.GET_MESSAGE -> {
                // The switch is reverted and the server's result is shown as a message; the
                // progress dialog is not closed on this path.
                fragment?.setUserNumberLoginSwitch(!isChecked)
                val message = ShowErrorMessage(fragment)
                message.executeTaskForShowAlert(result.updateAccountResponse.result)
                return
            }
            else -> {
                // No action
            }
        }
        // Any other status falls through to here: the dialog closes, a network failure alert
        // appears and the switch reverts, so isChecked true ends with the switch off.
        fragment?.closeProgressDialog()
        fragment?.showAlertDialog(R.string.alert_title_network_connect_fail, R.string.alert_network_connect_fail)
        fragment?.setUserNumberLoginSwitch(!isChecked)
    }

    /**
     * Nothing is done on creation; the screen is filled in onCreateView instead.
     */
    override fun onCreate() {
        // No action
    }

    /**
     * Nothing is refreshed on resume.
     */
    override fun onResume() {
        // No action
    }
}
