/*
 * Runs the account list screen: it picks the starting screen, logs in as a chosen registered user,
 * reacts to the login result, and handles logout, deletion and moves between screens. The fragment
 * is set through setFragment, and every view call goes through it with "?.", so calls made before
 * then are skipped. setSelectedUserInfo must run before pushAccountInfo, executeDelete or the
 * re-login route, because those read selectedUserInfo with "!!". pushAccountInfo starts a
 * LoginTask whose callback reaches loginCallback, which shows dialogs and asks the fragment for a
 * screen change. changeFragment turns each FragmentType into a fragment transaction. The
 * isNotLogedin flag, set on view creation and on logout, decides where Back leads.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.list

import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.UserInfo
import jp.co.welrirel.printsystem.networkprint.entity.dto.LoginResult
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.entity.request.LoginRequest
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.RegisteredUserInfoManager
import jp.co.welrirel.printsystem.networkprint.usecase.AccountListFragmentSelector
import jp.co.welrirel.printsystem.networkprint.usecase.FragmentBackstackManager
import jp.co.welrirel.printsystem.networkprint.usecase.ShowErrorMessage
import jp.co.welrirel.printsystem.networkprint.usecase.adapter.RecyclerState
import jp.co.welrirel.printsystem.networkprint.usecase.adapter.RecyclerType
import jp.co.welrirel.printsystem.networkprint.usecase.communication.LoginResultStatus
import jp.co.welrirel.printsystem.networkprint.usecase.communication.LoginTask
import jp.co.welrirel.printsystem.networkprint.usecase.constant.AccountListStatus
import jp.co.welrirel.printsystem.networkprint.usecase.user.DeleteUserInfo
import jp.co.welrirel.printsystem.networkprint.view.account.add.select.SelectAddAccountFragment
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.ScreenTransitionPresenter
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AlertDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.login.LoginFragment
import jp.co.welrirel.printsystem.networkprint.view.loginfront.LoginFrontFragment
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter

/**
 * Holds per-screen state that its methods share: the bound fragment, the selected user, the
 * running login task and the account info taken from the last login result.
 */
class AccountListPresenter : ScreenTransitionPresenter(), BasePresenter {
    /**
     * Fragment
     */
    private var fragment: AccountListFragment? = null

    /**
     * アカウント情報
     */
    private var accountInfo: AccountInfo? = null

    /**
     * タスク
     */
    private var login: LoginTask? = null

    /**
     * ログイン画面に戻るか否か.
     */
    private var isNotLogedin = false

    /**
     * アクティブユーザではない場合はtrue
     */
    private var isNotActiveUser: Boolean = false

    /**
     * 選択中のユーザ情報
     */
    private var selectedUserInfo: UserInfo? = null

    /**
     * 初期処理.
     */
    override fun onCreate() {

    }

    /**
     * View生成処理.
     */
    override fun onCreateView() {

        // The result may be null; null or any status not listed below falls through to the debug
        // log without changing the screen.
        val result = AccountListFragmentSelector.switchAccountListFragment()

        // アカウント情報があれば、UserListFragmentを表示する
        // アカウント情報が無い場合は、ログイン画面を表示する
        if (result != null) {
            // Only NO_ACCOUNT moves to another screen here. SHOW and NO_ACTIVE_USER just set
            // isNotLogedin, which later decides what Back does.
            when (result) {
                AccountListStatus.NO_ACCOUNT -> {
                    changeFragment(FragmentType.LOGIN_FRAGMENT)
                    return
                }
                AccountListStatus.SHOW -> {
                    isNotLogedin = false
                    return
                }
                AccountListStatus.NO_ACTIVE_USER -> {
                    // With this true, Back opens the login front screen and clears the active user
                    // instead of popping the back stack.
                    isNotLogedin = true
                    return
                }
                else -> {
                }
            }
        }
        // Reached only when the result is null or is a status not handled above.
        Log.d("AccountListPresenter", "onCreateView other")
    }

    /**
     * Fragment設定処理.
     */
    override fun setFragment(f: Fragment) {
        // Throws ClassCastException if any other fragment type is passed.
        this.fragment = f as AccountListFragment
    }

    /**
     * 再開処理.
     */
    override fun onResume() {
        // ユーザー一覧の取得
        fragment?.updateUserList(RegisteredUserInfoManager.getUserList())
    }

    /**
     * ログイン処理.
     * 選択したアカウントでログインする
     */
    fun pushAccountInfo() {
        // ロード画面
        fragment?.showProgressDialog(
            R.string.progress_title_communicating,
            R.string.progress_login,
            false
        )

        // Reset on each login attempt so the value from an earlier attempt does not carry over.
        isNotActiveUser = false

        // Throws NullPointerException if setSelectedUserInfo has not been called first.
        if (!ActiveUserInfoManager.isActiveUser(selectedUserInfo!!.usetNumber)) {
            isNotActiveUser = true
        }
        //通信
        val request = LoginRequest().apply {
            // The login uses the mail address and password stored for the selected registered
            // user.
            mail_address = selectedUserInfo!!.mailAddress
            password = selectedUserInfo!!.password
        }

        // A new task is built for each attempt, and its callback hands the result to
        // loginCallback.
        login = LoginTask().apply {
            setCallback(object : LoginTask.LoginCallback() {
                override fun callBack(loginResult: LoginResult?) {
                    loginCallback(loginResult)
                }
            })
        }
        // The answer arrives later through the callback, and the progress dialog stays open until
        // loginCallback closes it.
        login?.execute(request)
    }

    /**
     * ログイン処理コールバック
     * @param result ログイン結果
     */
    private fun loginCallback(result: LoginResult?) {

        // A null result is shown as a network failure. This path does not call setLogout, unlike
        // the fallback branch below.
        if (result == null) {
            // ロード画面を閉じる
            fragment?.closeProgressDialog()

            // エラーメッセージ表示
            fragment?.showAlertDialog(R.string.alert_title_network_connect_fail, R.string.alert_network_connect_fail)
            return
        }

        // The success, re-login, password and fallback branches close the progress dialog here.
        // NEED_TERMS_AGREEMENT closes it through closeProgressDialogAll in
        // showNeedTermsAgreementAlert.
        when (result.result) {
            LoginResultStatus.SUCCESS -> {
                fragment?.closeProgressDialog()
                // 通信成功
                fragment?.sendMessageForChangeFragment(FragmentType.MAINMENU_FRAGMENT)
            }
            LoginResultStatus.RE_LOGIN -> {
                fragment?.closeProgressDialog()
                // 再ログイン
                fragment?.showAlertDialog(R.string.alert_title_login_fail, R.string.alert_login_auth_error)
                // Logout and the move to re-login wait until the user presses OK on the alert.
                fragment?.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
                    override fun callBack() {
                        setLogout()

                        // 再ログイン画面へ
                        fragment?.sendMessageForChangeFragment(FragmentType.RE_LOGIN_FRAGMENT)
                    }
                })
            }
            LoginResultStatus.NEED_RESET_PASSWORD -> {
                fragment?.closeProgressDialog()
                // パスワード変更が必要
                fragment?.showAlertDialog(R.string.alert_title_change_password, R.string.alert_require_reset_password)
                fragment?.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
                    override fun callBack() {
                        setLogout()
                        // The result is kept so that changeFragment can pass it to the password
                        // change screen for CHANGE_PASSWORD_FIRST.
                        accountInfo = result.info
                        // 初回パスワード変更画面へ
                        fragment!!.sendMessageForChangeFragment(FragmentType.CHANGE_PASSWORD_FIRST)
                    }
                })
            }
            LoginResultStatus.PASSWORD_EXPIRE -> {
                fragment?.closeProgressDialog()
                // パスワード変更が必要
                fragment?.showAlertDialog(R.string.alert_title_change_password, R.string.alert_password_expired)
                fragment?.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
                    override fun callBack() {
                        setLogout()
                        // The same hand-off as the first-time case, but the route is
                        // CHANGE_PASSWORD, so the screen gets false as its first-time flag.
                        accountInfo = result.info

                        // パスワード変更画面へ
                        fragment?.sendMessageForChangeFragment(FragmentType.CHANGE_PASSWORD)
                    }
                })
            }
            LoginResultStatus.NEED_TERMS_AGREEMENT -> {
                // 利用規約同意画面へ
                showNeedTermsAgreementAlert(result.info)
            }
            LoginResultStatus.GET_MESSAGE -> {
                // The user is logged out before the message is shown, whichever result code came
                // back.
                setLogout()

                // A result code equal to "Error" is shown as a network failure, and any other code
                // is passed to ShowErrorMessage to pick the alert.
                if (result.info.resultCode == "Error") {
                    fragment?.closeProgressDialog()
                    fragment?.showAlertDialog(R.string.alert_title_network_connect_fail, R.string.alert_network_connect_fail)

                } else {
                    ShowErrorMessage(fragment).executeTaskForShowAlert(result.info.resultCode)
                }
            }
            else -> {
                // ロード画面を閉じる
                fragment?.closeProgressDialog()

                // エラーメッセージ表示
                fragment?.showAlertDialog(R.string.alert_title_network_connect_fail, R.string.alert_network_connect_fail)
                // Any other status shows the network alert and then logs out.
                setLogout()
            }
        }
    }

    /**
     * ログアウト処理.
     */
    internal fun setLogout() {
        // Clears the active user and sets isNotLogedin, so that Back leads to the login front
        // screen. The list is refreshed afterwards so it shows the new state.
        ActiveUserInfoManager.logoutActiveUser()
        isNotLogedin = true

        // ユーザー一覧の更新
        fragment?.updateUserList(RegisteredUserInfoManager.getUserList())
    }

    /**
     * Backキー押下処理.
     */
    internal fun pushBack() {
        // Routed through changeFragment, where the result depends on isNotLogedin and the back
        // stack depth.
        changeFragment(FragmentType.BACK)
    }

    /**
     * アカウント登録ボタン押下処理.
     */
    internal fun pushRegister() {
        changeFragment(FragmentType.SELECT_ADD_ACCOUNT)
    }

    /**
     * Fragment変更要求.
     * @param f 遷移先
     */
    override fun changeFragment(f: FragmentType) {
        fragment?.let {
            // A fragment that is no longer attached has no manager, and the method then returns
            // with no change.
            val manager = it.fragmentManager ?: return
            // The transaction is begun before the branch is chosen. The else branch never commits
            // it.
            val transaction = manager.beginTransaction()
            when (f) {
                FragmentType.MAINMENU_FRAGMENT -> {
                    // 画面遷移
                    FragmentBackstackManager().resetBackstackOnlyMainmenu(this.fragment)
                    transaction.replace(R.id.fragment_container, MainmenuFragment())
                    transaction.commit()
                }
                FragmentType.LOGIN_FRAGMENT -> {

                    // Clears the whole back stack so that Back from the login screen cannot return
                    // to this list.
                    manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    // ログイン画面へ
                    transaction.replace(R.id.fragment_container, LoginFragment())
                    transaction.commit()
                }
                FragmentType.RE_LOGIN_FRAGMENT ->{

                    manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    // 再ログイン画面へ
                    showReLoginFragment(transaction,selectedUserInfo!!.mailAddress)
                    transaction.commit()
                }
                FragmentType.CHANGE_PASSWORD, FragmentType.CHANGE_PASSWORD_FIRST ->{
                    // The last argument is true only for CHANGE_PASSWORD_FIRST. accountInfo holds
                    // whatever the password alert's OK callback stored.
                    showPasswordExpireFragment(transaction, accountInfo,f == FragmentType.CHANGE_PASSWORD_FIRST)
                    transaction.commit()
                }
                FragmentType.SELECT_ADD_ACCOUNT -> {

                    // アカウント追加選択画面へ
                    transaction.replace(R.id.fragment_container, SelectAddAccountFragment())
                    // Added to the back stack, so Back from the add-account screen returns to this
                    // list.
                    transaction.addToBackStack(null)
                    transaction.commit()
                }
                FragmentType.LOGIN_FRONT_FRAGMENT -> {
                    showLoginFrontView(manager, transaction)
                }
                FragmentType.BACK -> {

                    // After a logout or a NO_ACTIVE_USER start, Back goes to the login front
                    // screen rather than to earlier screens.
                    if (isNotLogedin) {
                        showLoginFrontView(manager, transaction)
                        return
                    }

                    // For example, with one entry on the stack that entry is popped, and with zero
                    // entries the activity is finished.
                    if (manager.backStackEntryCount > 0) {
                        manager.popBackStack()
                    } else {
                        fragment!!.activity!!.finish()
                    }
                    // The transaction committed here is empty, because the pop or finish above
                    // does the actual work.
                    transaction.commit()
                }
                else -> {
                    Log.d("AccountListPresenter", "changeFragment other")
                }
            }
        }
    }

    /**
     * Clears the active user info and the whole back stack, then shows the login front screen. It
     * commits the transaction it is given, so callers must not commit it again.
     */
    private fun showLoginFrontView(
        manager: FragmentManager,
        transaction: FragmentTransaction
    ) {
        ActiveUserInfoManager.clearActiveUserInfo()
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // ログイン選択画面へ
        transaction.replace(R.id.fragment_container, LoginFrontFragment())
        transaction.commit()
    }

    /**
     * 利用規約同意済みでない場合のアラート表示処理
     * @param response ユーザ情報
     */
    internal fun showNeedTermsAgreementAlert(response: AccountInfo) {

        // ロード画面を閉じる
        fragment?.closeProgressDialogAll();

        // ダイアログ表示
        fragment?.showAlertDialog(
            R.string.alert_title_accept_membership_agreement,
            R.string.alert_need_agree_eula
        )
        // When OK is pressed, the terms page opens with the account info from the login result.
        fragment?.let {
            it.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
                override fun callBack() {
                    // 利用規約表示
                    fragment?.showAgreeEuraPage(response)
                }
            })
        }
    }

    /**
     * select userinfo
     */
    fun setSelectedUserInfo(user: UserInfo) {
        // Must be called before pushAccountInfo, executeDelete or the re-login transition, since
        // each of them reads this field with "!!".
        selectedUserInfo = user
    }

    /**
     * state生成
     */
    fun createStates(userList: List<UserInfo>): ArrayList<RecyclerState> {
        // Builds one header, one body row per user (carrying that user's index) and one footer.
        // For example, two users give HEADER 0, BODY 0, BODY 1 and FOOTER 0, four states in all.
        // An empty list gives only the header and footer.
        val stateList = ArrayList<RecyclerState>()

        stateList.add(RecyclerState(RecyclerType.HEADER, "ヘッダー", 0))

        userList.forEachIndexed { index, _ ->
            stateList.add(RecyclerState(RecyclerType.BODY, "データ", index))
        }

        stateList.add(RecyclerState(RecyclerType.FOOTER, "フッター", 0))
        return stateList
    }

    /**
     * Deletes the selected user. If that user was the active one, the app goes to the login front
     * screen. Otherwise it goes there only when no registered users remain, and else it refreshes
     * the list.
     */
    fun executeDelete() {
        // アクティブユーザーとの判定
        // アクティブユーザを削除する場合は、ログインフロント画面へ
        if (ActiveUserInfoManager.isActiveUser(selectedUserInfo!!.usetNumber)) {
            // ユーザー情報を削除
            DeleteUserInfo.deleteUserInfo(selectedUserInfo!!)
            // Deleting the active user always leaves this screen, even when other registered users
            // remain.
            fragment?.sendMessageForChangeFragment(FragmentType.LOGIN_FRONT_FRAGMENT)

        } else {
            // ユーザー情報を削除
            DeleteUserInfo.deleteUserInfo(selectedUserInfo!!)

            // ユーザー登録されているユーザーの数をチェック
            if (RegisteredUserInfoManager.getUserList().isEmpty()) {
                // 未登録の場合は、ログインフロント画面へ遷移
                fragment?.sendMessageForChangeFragment(FragmentType.LOGIN_FRONT_FRAGMENT)
            } else {
                // ユーザー一覧を更新
                fragment?.updateUserList(RegisteredUserInfoManager.getUserList())
            }
        }
    }
}
