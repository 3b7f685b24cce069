/*
 * Handles the actions of the account registration screen for RegisterAccountFragment: going back,
 * opening registration, terms and privacy pages in a browser, and signing up through Facebook.
 * setFragment must be called before onCreate, which wraps the fragment in a FacebookCooperation
 * and registers a result callback. pushCoopeFacebook starts the login, and onActivityResult feeds
 * the SDK result to the helper's callback manager. A successful callback stores the result in
 * facebookInfo and asks the fragment to switch to SIGN_UP, and the SIGN_UP branch of
 * changeFragment hands facebookInfo to a new SignUpFragment under the key FACEBOOK_INFO.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.add.register

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.facebook.FacebookSdk

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.dto.CooperateFacebookResult
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager
import jp.co.welrirel.printsystem.networkprint.usecase.FacebookCooperation
import jp.co.welrirel.printsystem.networkprint.view.account.add.signup.SignUpFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter

class RegisterAccountPresenter : BasePresenter {
    /**
     * Set only through setFragment; most handlers return or skip work while it is null.
     */
    private var fragment: RegisterAccountFragment? = null
    /**
     * Created in onCreate and null before it, so onDestroy and pushCoopeFacebook must not run
     * earlier.
     */
    private var facebookCooperation: FacebookCooperation? = null
    /**
     * Written only on a successful Facebook result; otherwise it stays null, and changeFragment
     * passes whatever it holds to SignUpFragment.
     */
    private var facebookInfo: CooperateFacebookResult? = null

    override fun onCreate() {
        // Throws if setFragment has not been called first.
        facebookCooperation = FacebookCooperation(fragment!!)
        facebookCooperation!!.setCallback(
                object : FacebookCooperation.CooperateFacebookCallback() {
                    /**
                     * Facebook連携のコールバック
                     * @param result 連携結果
                     */
                    override fun callBack(result: CooperateFacebookResult) {
                        super.callBack(result)
                        // Results are compared by identity; any result not named below is only
                        // logged, with no dialog shown.
                        if (result.result === FacebookCooperation.COOPERATE_FACEBOOK_RESULT.SUCCESS) {
                            // 認証に成功した場合は、アカウント登録画面へ遷移
                            facebookInfo = result
                            // facebookInfo is stored before the switch because the SIGN_UP branch
                            // of changeFragment puts it into the new fragment's arguments.
                            fragment?.sendMessageForChangeFragment(FragmentType.SIGN_UP)
                        } else if (result.result === FacebookCooperation.COOPERATE_FACEBOOK_RESULT.INVALID_PARAMETER) {
                            // パラメータに不正があった場合、ダイアログを表示
                            fragment?.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_facebook_invalid_parameter)
                        } else if (result.result === FacebookCooperation.COOPERATE_FACEBOOK_RESULT.OVER_LENGTH_MAILADDRESS) {
                            // メールアドレスが長すぎる場合、ダイアログを表示
                            fragment?.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_over_limit_mailaddress_length)
                        } else if (result.result === FacebookCooperation.COOPERATE_FACEBOOK_RESULT.NETWORK_ERROR) {
                            // ネットワークエラーの場合、ダイアログを表示
                            fragment?.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_facebook_network_error)
                        } else {
                            Log.i("RegisterAccount", " FacebookCooperation.CooperateFacebookCallback other ")
                        }
                    }
                })
    }

    override fun onCreateView() {}

    override fun onResume() {}

    fun onDestroy() {
        // Ends the Facebook session when the screen is destroyed; throws if onCreate never ran.
        facebookCooperation!!.logout()
    }

    internal fun onActivityResult(requestCode: Int, resultcode: Int, data: Intent?) {
        // Only results carrying a Facebook SDK request code are handled here; all others are
        // ignored.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            if (resultcode == Activity.RESULT_CANCELED) {
                // The error flag is set before the callback manager processes the cancelled
                // result.
                facebookCooperation?.setFacebookErrorFlag(true)
            }

            if (facebookCooperation != null) {
                facebookCooperation!!.callbackManager?.onActivityResult(requestCode, resultcode, data)
            }
        }
    }

    override fun setFragment(f: Fragment) {
        // Throws ClassCastException for any fragment other than RegisterAccountFragment.
        fragment = f as RegisterAccountFragment
    }

    /**
     * 戻るボタン押下処理
     */
    internal fun pushBack() {
        // Goes through changeFragment, so nothing happens without an attached fragment or fragment
        // manager.
        changeFragment(FragmentType.BACK)
    }

    /**
     * Facebookで登録ボタン押下処理
     */
    internal fun pushCoopeFacebook() {
        if (fragment == null) {
            return
        }
        // Any earlier session is logged out before a new login is started.
        facebookCooperation!!.logout()
        facebookCooperation!!.cooperateFacebook()
    }

    /**
     * メールアドレス登録ボタン押下処理
     */
    internal fun pushCoopeMailaddress() {
        // The page address is the server base URL followed by the url_entry string resource,
        // joined with no separator added.
        val url: String = (ApplicationSettingsManager.getServerUrl()
                + fragment!!.resources.getText(R.string.url_entry).toString())
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // startActivity is skipped when the fragment has no attached activity; the same pattern
        // repeats in each link handler below.
        if (fragment != null) {
            fragment?.activity?.startActivity(intent)
        }
    }

    /**
     * NWPS会員規約ボタン押下処理
     */
    internal fun pushNwpsMemberAgreement() {
        // Built from the configured server base plus a fixed path, so it follows the server
        // setting.
        val url: String = ApplicationSettingsManager.getServerUrl() + "/vendor_netprint/terms.aspx"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (fragment != null) {
            fragment?.activity?.startActivity(intent)
        }
    }

    /**
     * NWPS個人情報の取り扱いボタン押下処理
     */
    internal fun pushNwpsPersonalInfo() {
        // A fixed address that does not depend on the server setting.
        val url: String = "http://www.print-vendor.example/contact/networkprint/"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (fragment != null) {
            fragment?.activity?.startActivity(intent)
        }
    }

    /**
     * I-Club会員規約ボタン押下処理
     */
    internal fun pushIclubMemberAgreement() {
        // Fixed addresses, like the one above.
        val url: String = "https://members.example/sic-front/static/contents/guide/F100101.html"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (fragment != null) {
            fragment?.activity?.startActivity(intent)
        }
    }

    /**
     * I-Club個人情報の取り扱いボタン押下処理
     */
    internal fun pushIclubPersonalInfo() {
        val url: String = "https://members.example/sic-front/static/contents/guide/F110101.html"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (fragment != null) {
            fragment?.activity?.startActivity(intent)
        }
    }

    /**
     * フラグメントの管理を行う。アクティビティに紐付いたフラグメントの切り替えを行う。
     * @param f 切り替え先画面のフラグメント
     */
    override fun changeFragment(f: FragmentType) {
        // フラグメントの置き換えを実行する。
        if (fragment == null) {
            return
        }
        // Returns without creating a transaction when the fragment has no fragment manager.
        val manager: FragmentManager = fragment?.fragmentManager ?: return

        val transaction: FragmentTransaction = manager.beginTransaction()

        when (f) {
            // フラグメントの戻る
            FragmentType.BACK -> {
                // The back stack is popped only when it has entries; at zero nothing happens.
                if (manager.backStackEntryCount > 0) {
                    manager.popBackStack()
                }
            }
            // アカウント作成画面へ
            FragmentType.SIGN_UP -> {
                val bundle = Bundle()
                // facebookInfo may be null if no Facebook login has succeeded, and the bundle then
                // carries null under this key.
                bundle.putSerializable("FACEBOOK_INFO", facebookInfo)
                val signUpFragment = SignUpFragment()
                signUpFragment.arguments = bundle
                transaction.replace(R.id.fragment_container, signUpFragment)
                // Added to the back stack so a later BACK, which pops it, returns to this screen.
                transaction.addToBackStack(null)
            }
            else -> {
                // Any other FragmentType is only logged and changes no screen.
                Log.i("RegisterAccount", " changeFragment other ")
            }
        }
        // Committed for every branch; for BACK and for other types the transaction holds no
        // operations.
        transaction.commit()
    }
}
