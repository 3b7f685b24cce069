/*
 * Turns the outcome of a login request into actions on the hosting dialog fragment: closing
 * progress dialogs, showing alerts and moving to another screen. callBack treats a missing result
 * as a network failure and otherwise passes it to loginResultProcess, which branches on the result
 * status. For account lock, message retrieval and terms agreement it hands over to a helper
 * method. Several branches register an OK-button callback right after showing an alert, so the
 * screen change and the handover of account info to the parent presenter wait until the user
 * confirms.
 */
package jp.co.welrirel.printsystem.networkprint.view.login.part

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.dto.LoginResult
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.usecase.ShowErrorMessage
import jp.co.welrirel.printsystem.networkprint.usecase.communication.LoginResultStatus
import jp.co.welrirel.printsystem.networkprint.usecase.communication.LoginTask
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.LoginCallbackPresenter
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AlertDialogFragment

/**
 * 通常のログイン処理のコールバック
 *
 * @param parent 親のプレゼンター
 * @param fragment 親のフラグメント
 * @param execGetMessage アカウントロック時のメッセージ取得を行うかの指定
 */
class StandardLoginCallBack(
    private val parent: LoginCallbackPresenter,
    private val fragment: WithDialogFragment,
    private val execGetMessage:Boolean
    ):LoginTask.LoginCallback(){
    /**
     * ログインのコールバック処理
     *
     * @param result ログイン処理の結果
     */
    override fun callBack(result: LoginResult?) {
        // nullチェック
        if(result == null){
            // A null result is handled the same way as a failed connection, with progress dialogs
            // closed before the network error alert is shown.
            fragment.closeProgressDialogAll()
            fragment.showAlertDialog(R.string.alert_title_network_connect_fail,R.string.alert_network_connect_fail)
            return
        }

        // ログイン結果の判定
        loginResultProcess(result)
    }

    /**
     * ログイン結果の判定と処理
     *
     * @param result ログイン処理の結果
     */
    internal fun loginResultProcess(result: LoginResult){
        // A null status skips the when block and reaches the generic network error alert at the
        // end, as does any status not listed here. Each listed branch returns, so that fallback
        // runs only for those cases.
        result.result?.let { status ->
            when(status){
                // ログイン成功
                LoginResultStatus.SUCCESS -> {
                    // 進捗ダイアログを閉じてメインメニュー画面へ遷移させる
                    fragment.closeProgressDialogAll()
                    fragment.sendMessageForChangeFragment(FragmentType.MAINMENU_FRAGMENT)
                    return
                }
                // メールアドレス未入力
                LoginResultStatus.VALIDATE_ERROR_MAILADDRESS -> {
                    fragment.closeProgressDialogAll()
                    fragment.showAlertDialog(R.string.alert_title_login_fail,R.string.alert_no_input_login_mail)
                    return
                }
                // パスワード未入力
                LoginResultStatus.VALIDATE_ERROR_PASSWORD -> {
                    fragment.closeProgressDialogAll()
                    fragment.showAlertDialog(R.string.alert_title_login_fail,R.string.alert_no_input_login_password)
                    return
                }
                // 初回ログインPWリセット要求
                LoginResultStatus.NEED_RESET_PASSWORD -> {
                    fragment.closeProgressDialogAll()
                    fragment.showAlertDialog(R.string.alert_title_change_password, R.string.alert_require_reset_password)
                    // The callback is set after the alert is shown. The login info is stored in
                    // the parent presenter and the first-time password screen is requested only
                    // when OK is tapped.
                    fragment. setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback(){
                        override fun callBack() {
                            // ログイン情報を次の画面へ引き継ぐ場合
                            parent.setLoginResult(result.info)
                            // パスワード変更画面へ遷移させる
                            fragment.sendMessageForChangeFragment(FragmentType.CHANGE_PASSWORD_FIRST)
                        }
                    })
                    return
                }
                // パスワード有効期限切れ
                LoginResultStatus.PASSWORD_EXPIRE -> {
                    fragment.closeProgressDialogAll()
                    fragment.showAlertDialog(R.string.alert_title_change_password, R.string.alert_password_expired)
                    // Same flow as the reset case, but with the expiry message and CHANGE_PASSWORD
                    // as the target instead of CHANGE_PASSWORD_FIRST.
                    fragment. setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback(){
                        override fun callBack() {
                            // ログイン情報を次の画面へ引き継ぐ場合
                            parent.setLoginResult(result.info)
                            // パスワード変更画面へ遷移させる
                            fragment.sendMessageForChangeFragment(FragmentType.CHANGE_PASSWORD)
                        }
                    })
                    return
                }
                // アカウントロック
                LoginResultStatus.RE_LOGIN -> {
                    // What happens on account lock depends on execGetMessage, which is decided
                    // when this callback is built.
                    this.reLoginProcess(result.info)
                    return
                }
                // 使用許諾・ライセンス契約同意未完了アラート
                LoginResultStatus.NEED_TERMS_AGREEMENT -> {
                    this.showNeedTermsAgreementAlert(result.info)
                    return
                }
                // ユーザーメッセージ一覧取得
                LoginResultStatus.GET_MESSAGE -> {
                    // Unlike the lock and terms helpers, getMessageProcess accepts missing info
                    // and falls back to the network error alert.
                    this.getMessageProcess(result.info)
                    return
                }
                else -> {}
            }
        }
        // Reached only when the status is null or is not one of the cases handled above.
        fragment.closeProgressDialogAll()
        fragment.showAlertDialog(R.string.alert_title_network_connect_fail,R.string.alert_network_connect_fail)
    }

    /**
     * アカウントロック場合の処理
     *
     * @param response ログイン成功時のレスポンス情報
     */
    internal fun reLoginProcess(response:AccountInfo){
        // メッセージ取得を実施
        if(execGetMessage){
            // The fragment and the account's resultCode are handed to ShowErrorMessage. This
            // branch itself neither closes progress dialogs nor sets an OK callback.
            ShowErrorMessage(fragment).executeTaskForShowAlert(response.resultCode)
        }
        // 取得を行わない場合,アカウントロック用の画面へ遷移
        else{
            // A fixed auth-error alert is shown. On OK, the account info goes to the parent and
            // the re-login screen is opened through the parent's changeFragment, not through the
            // fragment's sendMessageForChangeFragment used by the other branches.
            fragment.closeProgressDialogAll()
            fragment.showAlertDialog(R.string.alert_title_login_fail, R.string.alert_login_auth_error)
            fragment. setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback(){
                override fun callBack() {
                    // ログイン情報を次の画面へ引き継ぐ場合
                    parent.setLoginResult(response)
                    // 再ログイン画面へ遷移させる
                    parent.changeFragment(FragmentType.RE_LOGIN_FRAGMENT)
                }
            })
        }
    }

    /**
     * ユーザーメッセージ取得実施時の処理
     *
     * @param response ログイン処理レスポンス
     */
    internal fun getMessageProcess(response:AccountInfo?){
        response?.let{
            // The alert for this case is left to ShowErrorMessage, keyed by the resultCode of the
            // returned account info.
            ShowErrorMessage(fragment).executeTaskForShowAlert(response.resultCode)
        } ?: run{
            // アカウント情報の取得に失敗した場合の処理(基本のエラー処理)
            fragment.closeProgressDialogAll()
            fragment.showAlertDialog(R.string.alert_title_network_connect_fail,R.string.alert_network_connect_fail)
        }
    }

    /**
     * 使用許諾・ライセンス契約同意未完了の処理
     *
     * @param response ログイン成功時のレスポンス情報
     */
    internal fun showNeedTermsAgreementAlert(response: AccountInfo){
        // On OK the agreement page is opened by the fragment with the account info. Unlike the
        // password branches, the info is not passed to the parent presenter.
        fragment.closeProgressDialogAll()
        fragment.showAlertDialog(R.string.alert_title_accept_membership_agreement,R.string.alert_need_agree_eula)
        fragment.setOkButtonCallback(object:AlertDialogFragment.OkButtonCallback(){
            override fun callBack() {
                // 使用許諾・ライセンス契約同意完了画面へ遷移せる
                fragment.showAgreeEuraPage(response)
            }
        })
    }
}
