/*
 * Drives the login front screen: when its view is created it asks AutoLogin whether to log in, go
 * straight to the main menu, or stay on this screen. For an automatic login it shows a progress
 * dialog, runs LoginTask with the active user's credentials, and maps the returned status to the
 * next screen. All screen changes end in changeFragment, which swaps the fragment in
 * R.id.fragment_container on the back stack or finishes the activity. The FAQ buttons open URLs in
 * an external viewer through an ACTION_VIEW intent.
 */
package jp.co.welrirel.printsystem.networkprint.view.loginfront

import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.fragment.app.Fragment

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.dto.LoginResult
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.RegisteredUserInfoManager
import jp.co.welrirel.printsystem.networkprint.usecase.AutoLogin
import jp.co.welrirel.printsystem.networkprint.usecase.communication.LoginResultStatus
import jp.co.welrirel.printsystem.networkprint.usecase.communication.LoginTask
import jp.co.welrirel.printsystem.networkprint.view.account.add.register.RegisterAccountFragment
import jp.co.welrirel.printsystem.networkprint.view.account.list.AccountListFragment
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.ScreenTransitionPresenter
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AlertDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.inquiries.InquiriesFragment
import jp.co.welrirel.printsystem.networkprint.view.login.LoginFragment
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter

/**
 * ログインフロント画面のProsenterクラス
 */
class LoginFrontPresenter : ScreenTransitionPresenter(), BasePresenter {
    /**
     * Set by setFragment before the lifecycle calls; while null, every UI call and every
     * transition in this class does nothing.
     */
    private var fragment: LoginFrontFragment? = null
    /**
     * Only written when the user confirms the password-expired dialog, and only read when building
     * the change-password screen.
     */
    private var accountInfo: AccountInfo? = null

    override fun setFragment(fragment: Fragment) {
        // The cast throws ClassCastException if a different fragment type is passed, so this
        // presenter can only serve LoginFrontFragment.
        this.fragment = fragment as LoginFrontFragment
    }

    /**
     * Nothing is prepared here, and nothing is refreshed on resume; the only start-up work runs
     * from onCreateView.
     */
    override fun onCreate() {

    }

    override fun onResume() {

    }

    override fun onCreateView() {
        // Runs each time the view is created, so a recreated view judges auto-login again and may
        // start another login request.
        autoLogin()
    }

    /**
     * ログイン画面へ遷移する。
     * アカウント登録されていればアカウントリストに。されていなければログインフラグメントに遷移する。
     */
    fun showLoginFragment() {
        // With no registered user there is no account to pick, so the plain login form is shown;
        // one or more users leads to the account list.
        if (RegisteredUserInfoManager.getUserList().isEmpty()) {
            changeFragment(FragmentType.LOGIN_FRAGMENT)
        } else {
            changeFragment(FragmentType.ACCOUNT_LIST)
        }
    }

    /**
     * 自動ログインを実行する。
     */
    private fun autoLogin() {
        // Only EXE_LOGIN and LOGED_IN act; any other judgement leaves the user on this screen to
        // choose an action.
        when (AutoLogin.judgeLoginAutomatic()) {
            AutoLogin.AUTO_LOGIN_RESULT.EXE_LOGIN -> {
                //プログレスダイアログの表示
                fragment?.showProgressDialog(
                    R.string.progress_title_communicating,
                    R.string.progress_login, false
                )

                // ログインタスクの作成
                val loginTask = LoginTask()
                // レスポンスコールバックの登録
                loginTask.setCallback(object : LoginTask.LoginCallback() {
                    override fun callBack(result: LoginResult?) {
                        // The base callback runs first, then the result is handled only if the
                        // screen is still attached, since the UI calls below need a live fragment.
                        super.callBack(result)

                        // フラグメントとの紐づけがまだ残っている場合のみ実行する。
                        if (fragment != null && fragment?.isOnDetach == false) {
                            loginCallback(result)
                        }
                    }
                })
                // ログインタスクの実行
                loginTask.execute(ActiveUserInfoManager.getActiveUserLoginInfo())
            }
            // An already logged-in user goes to the main menu without any network request.
            AutoLogin.AUTO_LOGIN_RESULT.LOGED_IN -> fragment?.sendMessageForChangeFragment(FragmentType.MAINMENU_FRAGMENT)
            else -> {
            }
        }
    }

    /**
     * LoginTaskから取得したLoginResultからレスポンスステータスを判定し、
     * 遷移先のフラグメントを決定する。
     *
     * @param loginResult LoginTaskから取得したLoginResult
     */
    private fun loginCallback(loginResult: LoginResult?) {
        // プログレスダイアログを閉じる
        fragment?.closeProgressDialog()

        // ログイン結果がnullの場合はログイン画面に遷移する。
        if (loginResult == null) {
            // A null result has no status to check, so the user falls back to manual login.
            fragment?.sendMessageForChangeFragment(FragmentType.LOGIN_FRAGMENT)
            return
        }

        // LoginResultからレスポンスのステータスをもとに次にとるべき動作を判定する
        when (loginResult.result) {
            // SUCCESS goes to the main menu, RE_LOGIN to the re-login screen, PASSWORD_EXPIRE
            // waits for the dialog's OK, and any other status logs the active user out before
            // showing the account list.
            LoginResultStatus.SUCCESS ->
                // メインメニュー画面に遷移
                fragment?.sendMessageForChangeFragment(FragmentType.MAINMENU_FRAGMENT)
            LoginResultStatus.RE_LOGIN ->
                // 再ログイン画面に遷移
                fragment?.sendMessageForChangeFragment(FragmentType.RE_LOGIN_FRAGMENT)
            LoginResultStatus.PASSWORD_EXPIRE -> {
                // パスワード期限切れ画面に遷移
                // アラートダイアログを表示
                fragment?.showAlertDialog(
                    R.string.alert_title_change_password,
                    R.string.alert_password_expired
                )

                // パスワード変更画面に遷移するリスナーを追加
                fragment?.setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() {
                    override fun callBack() {
                        // The account must be stored before the transition, because changeFragment
                        // reads accountInfo when it builds the change-password screen.
                        setLoginResult(loginResult.info)
                        fragment?.sendMessageForChangeFragment(FragmentType.CHANGE_PASSWORD)
                    }
                })
            }
            else -> {
                // ログインアカウント解除
                ActiveUserInfoManager.logoutActiveUser()
                // アカウントリストフラグメントに遷移する
                fragment?.sendMessageForChangeFragment(FragmentType.ACCOUNT_LIST)
            }
        }
    }

    /**
     * 終了する
     */
    fun pushBack() {
        // BACK finishes the whole activity instead of popping the back stack.
        changeFragment(FragmentType.BACK)
    }

    override fun changeFragment(f: FragmentType) {
        // If the fragment or its manager is null, no branch runs, so even BACK leaves the activity
        // open.
        val manager = fragment?.fragmentManager
        manager?.let {
            val transaction = it.beginTransaction()
            when (f) {
                FragmentType.BACK -> fragment?.activity?.finish()
                FragmentType.LOGIN_FRAGMENT -> {
                    // ログイン画面に遷移
                    transaction.replace(R.id.fragment_container, LoginFragment())
                    // Each forward screen is put on the back stack, so Back from it returns to
                    // this screen.
                    transaction.addToBackStack(null)
                }
                FragmentType.RE_LOGIN_FRAGMENT -> {
                    // 再ログイン画面に遷移
                    showReLoginFragment(transaction)
                    transaction.addToBackStack(null)
                }
                FragmentType.MAINMENU_FRAGMENT -> {
                    // メインメニュー画面に遷移
                    transaction.replace(R.id.fragment_container, MainmenuFragment())
                    transaction.addToBackStack(null)
                }
                FragmentType.ACCOUNT_LIST -> {
                    // アカウントリストに遷移
                    transaction.replace(R.id.fragment_container, AccountListFragment())
                    transaction.addToBackStack(null)
                }
                FragmentType.CHANGE_PASSWORD -> {
                    // パスワード変更画面に遷移
                    showPasswordExpireFragment(transaction, accountInfo, false)
                    transaction.addToBackStack(null)
                }
                FragmentType.REGISTER_ACCOUNT -> {
                    // アカウント登録画面に遷移
                    transaction.replace(R.id.fragment_container, RegisterAccountFragment())
                    transaction.addToBackStack(null)
                }
                FragmentType.INQUIRIES -> {
                    // お問い合わせ画面に遷移
                    transaction.replace(R.id.fragment_container, InquiriesFragment())
                    transaction.addToBackStack(null)
                }
                else ->  {
                    // Other fragment types change nothing; the empty transaction is still
                    // committed below.
                    Log.i("LoginFrontPresenter", " changeFragment other ")
                }
            }
            // One commit covers whichever branch filled the transaction; under Android's usual
            // rule, committing after the activity has saved its state throws
            // IllegalStateException.
            transaction.commit()
        }
    }

    private fun setLoginResult(info: AccountInfo?) {
        accountInfo = info
    }

    /**
     * アカウント登録画面をよびだす
     */
    fun showRegisterAccountFragment() {
        changeFragment(FragmentType.REGISTER_ACCOUNT)
    }

    /**
     * お問い合わせ画面を呼び出す
     */
    fun pushInquiriesButton() {
        changeFragment(FragmentType.INQUIRIES)
    }

    /**
     * よくある質問ボタン
     */
    fun pushFaqButton(){
        // よくある質問画面
        val faqUrl: String = ApplicationSettingsManager.getServerUrl() + "/faq/index.html"
        // The FAQ address is the configured server URL with a fixed path appended, opened by
        // whatever app handles ACTION_VIEW.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(faqUrl))
        fragment?.activity?.startActivity(intent)
    }

    /**
     * よくある質問チャットボットボタン
     */
    fun pushFaqChatbotButton(){
        // よくある質問チャットボット
        val faqChatbotsUrl = "https://support.example/faqbot/?cg=scbs02"
        // Unlike the FAQ page, the chatbot address is fixed and does not depend on the configured
        // server.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(faqChatbotsUrl))
        fragment?.activity?.startActivity(intent)
    }
}
