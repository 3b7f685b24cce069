/*
 * Handles the actions of the existing-account screen. It builds and runs a login request from the
 * fragment's input, opens the password reminder page, navigates back, and opens a server selection
 * screen after a fixed order of debug-button presses. The fragment registers itself through
 * setFragment, and each handler reaches the screen through that reference. The login task reports
 * to a StandardLoginCallBack built with this presenter. setLoginResult keeps the account info that
 * changeFragment passes to the password-change screen.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.add.exist

import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.entity.request.LoginRequest
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager
import jp.co.welrirel.printsystem.networkprint.usecase.FragmentBackstackManager
import jp.co.welrirel.printsystem.networkprint.usecase.communication.LoginTask
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.LoginCallbackPresenter
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.ScreenTransitionPresenter
import jp.co.welrirel.printsystem.networkprint.view.debug.SelectServerFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.login.part.StandardLoginCallBack

class AddExistingAccountPresenter: ScreenTransitionPresenter(), LoginCallbackPresenter {

    private var fragment: AddExistingAccountFragment? = null
    private var accountInfo: AccountInfo? = null
    /**
     * Progress through the debug-button order L, R, C, L, R. A wrong press resets it to 0, except
     * L, which sets 1 because L also starts the order.
     */
    private var debugCount = 0

    override fun setFragment(f: Fragment) {
        this.fragment = f as AddExistingAccountFragment
    }

    /**
     * 生成時の処理
     */
    override fun onCreate() {
    }

    override fun onCreateView() {
    }

    /**
     * 再開するときの処理
     */
    override fun onResume() {
    }

    /**
     * 「ログイン」ボタン押下
     */
    internal fun pushLoginButton() {
        // 準備が出来ていないなら何もしない
        if (fragment == null) {
            // Without a registered fragment there is no input to read, so no request is sent.
            return
        }

        // 「通信中です」を出す
        fragment!!.showProgressDialog(R.string.progress_title_communicating, R.string.progress_login, false)

        // ログイン実行
        val req = LoginRequest()
        // The request takes the current text of both fields. From the fragment's login button this
        // happens only while both are non-empty.
        req.mail_address = fragment!!.getInputMailAddress()
        req.password = fragment!!.getInputPassword()
        val task = LoginTask()
        // The callback is attached before execute, so it is in place when the task reports back.
        task.callback = StandardLoginCallBack(this, fragment!!, true)
        task.execute(req)
    }

    /**
     * 「パスワードを忘れましたか？」ボタン押下
     */
    internal fun pushPasswordForgetButton() {
        // パスワード再設定のサイトを開く
        val url = ApplicationSettingsManager.getServerUrl() + "/sharp_netprint/reminder.aspx"
        // The reminder URL is the configured server URL with a fixed path appended. ACTION_VIEW
        // lets whichever app handles the link open it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        fragment!!.activity!!.startActivity(intent)
    }

    fun pushBack() {
        changeFragment(FragmentType.BACK)
    }


    /**
     * Trace: from 0, L sets 1, R makes 2, C makes 3, L makes 4, and a final R at 4 opens the
     * server selection screen.
     */
    internal fun pushDebugL() {
        if (debugCount == 3) {
            debugCount++
        } else {
            debugCount = 1
        }
    }
    internal fun pushDebugC() {
        if (debugCount == 2) {
            debugCount++
        } else {
            debugCount = 0
        }
    }
    /**
     * At 4 the count is left unchanged when the debug screen opens.
     */
    internal fun pushDebugR() {
        if (debugCount == 1) {
            debugCount++
        } else if (debugCount == 4) {
            changeFragment(FragmentType.DEBUG_SERVER)
        } else {
            debugCount = 0
        }
    }

    override fun changeFragment(f: FragmentType) {
        // The keyboard is closed before every transition, whatever its type.
        fragment!!.closeSoftKeyboad(fragment!!.view);
        val fm = fragment!!.fragmentManager!!
        val ft = fm.beginTransaction()
        when (f) {
            FragmentType.BACK -> {
                // Back pops the top back-stack entry only if one exists. The transaction begun
                // above is then committed with no operations.
                if (0 < fm.backStackEntryCount) {
                    fm.popBackStack()
                }
                ft.commit()
            }
            FragmentType.DEBUG_SERVER -> {
                // The debug screen replaces the container content and is added to the back stack,
                // so Back returns here.
                ft.replace(R.id.fragment_container, SelectServerFragment())
                ft.addToBackStack(null)
                ft.commit()
            }

            FragmentType.MAINMENU_FRAGMENT -> {
                // バックスタック削除等のリセット処理
                val fbm = FragmentBackstackManager()
                fbm.resetBackstacMainmenu(fragment)
            }
            FragmentType.CHANGE_PASSWORD, FragmentType.CHANGE_PASSWORD_FIRST -> {
                // accountInfo is the value last stored by setLoginResult, or null if none was
                // stored. The flag is true only for CHANGE_PASSWORD_FIRST.
                showPasswordExpireFragment(
                    ft, accountInfo, f == FragmentType.CHANGE_PASSWORD_FIRST)
                ft.commit()
            }
            else -> {

            }
        }
    }

    /**
     * Kept for a later password-change transition in changeFragment.
     */
    override fun setLoginResult(info: AccountInfo) {
        this.accountInfo = info
    }
}
