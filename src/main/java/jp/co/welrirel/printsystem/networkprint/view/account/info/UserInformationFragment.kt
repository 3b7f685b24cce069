/*
 * Shows the active user's display name, user number and mail address, and forwards taps and the
 * user-number-login switch to an injected presenter. The fragment builds its view only once and
 * reuses it afterwards, and the presenter is told about each lifecycle step. Every click handler
 * runs through a gate that asks the base class whether clicks are allowed, then resets it after
 * the action. A flag lets code set the switch without the switch's listener sending that change
 * back to the presenter.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment

/**
 * ユーザ情報管理画面.
 * @see UserInformationPresenter
 */
class UserInformationFragment : WithDialogFragment() {
    @Inject
    lateinit var userInformationPresenter: UserInformationPresenter
    /**
     * While false, the switch listener ignores change events, so changes made by code never reach
     * the presenter.
     */
    private var isChangeSwitch = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Presenterの初期化
        NWPApplication.getInstance().di().inject(this)
        // The presenter must be injected before this line, because the lateinit field throws if it
        // is read while still unset.
        userInformationPresenter.setFragment(this)
        userInformationPresenter.onCreate()
        setPresenter(userInformationPresenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Viewが生成済みの場合は再利用する
        if (view != null) {
            // The cached view skips initWidget, so the back-key handler is set again here.
            setBackKeyEvent()
            return view
        }

        // ViewをInflateする
        view = inflater.inflate(R.layout.fragment_user_information, container, false)
        // Widgetを初期化する
        initWidget()

        // Runs after initWidget so the presenter can fill in widgets that already exist.
        userInformationPresenter.onCreateView()

        return view
    }

    override fun onResume() {
        super.onResume()

        userInformationPresenter.onResume()
    }

    /**
     * Widgetを初期化する
     */
    private fun initWidget(){
        setBackKeyEvent()

        // 戻るボタンにクリックリスナを設定する
        view.findViewById<LinearLayout>(R.id.ibBack).setOnClickListener {
            pushButton{
                userInformationPresenter.pushBack()
            }
        }

        //更新ボタンにクリックリスナーを設定する
        view.findViewById<Button>(R.id.bUpdate).setOnClickListener {
            pushButton{
                userInformationPresenter.pushUpdate()
            }
        }

        // アカウント設定のボタンにリスナーを設定
        view.findViewById<RelativeLayout>(R.id.rlAccountSetting).setOnClickListener {
            pushButton{
                userInformationPresenter.pushAccountSetting()
            }
        }

        // アカウント切替のボタンにリスナーを設定
        view.findViewById<RelativeLayout>(R.id.rlSwitchAccount).setOnClickListener {
            pushButton{
                userInformationPresenter.pushSwitchAccount()
            }
        }

        // アカウント追加のボタンにリスナーを設定
        view.findViewById<RelativeLayout>(R.id.rlAddAccount).setOnClickListener {
            pushButton{
                userInformationPresenter.pushAddAccount()
            }
        }

        // ユーザ番号ログインのスイッチにリスナーを設定
        view.findViewById<Switch>(R.id.scUserNumberLogin).setOnCheckedChangeListener { _,isChecked ->

            val activeUserDetailInfo = ActiveUserInfoManager.getActiveUserInfo()
            // For a business user the switch is flipped back at once, while the presenter still
            // gets the value that was asked for. For example, tapping from off to on puts the
            // switch and its text back to off, and switchUserNumberLogin(true) is still called.
            if(isChangeSwitch){
                if(activeUserDetailInfo.isBusinessUser){
                    // ユーザ番号ログインのスイッチを戻す
                    setUserNumberLoginSwitch(!isChecked)
                }
                pushButton {
                    userInformationPresenter.switchUserNumberLogin(isChecked)
                }
            }
        }
    }

    /**
     * ユーザ情報を設定する
     */
    fun setUserInfo(){
        // Reads the active user again on every call, so calling this after the data changes shows
        // the new values.
        val activeUserDetailInfo = ActiveUserInfoManager.getActiveUserInfo()

        // 表示名を設定
        view.findViewById<TextView>(R.id.tvNickNameText).apply{
            text = activeUserDetailInfo.displayName
        }

        // ユーザ番号を設定
        view.findViewById<TextView>(R.id.tvUserNumberText).apply{
            text = activeUserDetailInfo.userCode
        }

        // メールアドレスを設定
        view.findViewById<TextView>(R.id.tvMailAddressText).apply{
            text = activeUserDetailInfo.mailAddress
        }
    }

    /**
     * ユーザ番号ログインのスイッチを設定する
     */
    fun setUserNumberLoginSwitch(isChecked: Boolean) {
        // setting isChecked below fires the listener; the cleared flag keeps that event from
        // reaching the presenter.
        isChangeSwitch = false

        val scUserNumberLogin = view.findViewById<Switch>(R.id.scUserNumberLogin)
        scUserNumberLogin.isChecked = isChecked
        setUserNumberLoginText(isChecked)

        // Set back to true only after the text is updated, so user taps are handled again from
        // here on.
        isChangeSwitch = true
    }

    /**
     * ユーザ番号ログインのスイッチ横の説明テキストを設定する
     */
    private fun setUserNumberLoginText(isChecked: Boolean){
        val tvUserNumberLoginExplain = view.findViewById<TextView>(R.id.tvUserNumberLoginExplain)
        if(isChecked){
            tvUserNumberLoginExplain.text = getResourceText(R.string.text_user_number_login_on)
        } else {
            tvUserNumberLoginExplain.text = getResourceText(R.string.text_user_number_login_off)
        }
    }

    /**
     * クリックイベントが有効な場合に処理を実行する
     */
    private fun pushButton(action: () -> Unit){
        // If clicks are not allowed, the action is dropped and the click state is not reset.
        if(isClickable()){
            action()

            resetClickEvent()
        }
    }
    /**
     * Uses the same gate as pushButton, but with an early return.
     */
    override fun pushBack(){
        if(!isClickable()){
            return
        }
        userInformationPresenter.pushBack()
        resetClickEvent()
    }
}
