/*
 * Shows the entry screen reached before login. It inflates its layout once, displays the app
 * version, underlines the link-style buttons and routes every tap and the back key to
 * LoginFrontPresenter. The presenter is injected in onCreate and linked to this fragment before
 * its own onCreate runs and before it is registered with setPresenter. After that, onCreateView
 * and onResume forward to the matching presenter calls. Each tap goes through pushButton, which
 * checks isClickable and then calls resetClickEvent to guard against repeated presses.
 */
package jp.co.welrirel.printsystem.networkprint.view.loginfront

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.DeviceInfo
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment

/**
 * Login Front 画面クラス
 */
class LoginFrontFragment : WithDialogFragment(){

    /**
     * Login Front Presenter クラス
     */
    @Inject
    lateinit var loginFrontPresenter: LoginFrontPresenter

    /**
     * Injection has to come before any use of loginFrontPresenter, because it is lateinit and
     * reading it earlier would throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DI処理
        NWPApplication.getInstance().di().inject(this)
        // Presenter 初期化
        loginFrontPresenter.setFragment(this)
        loginFrontPresenter.onCreate()
        setPresenter(loginFrontPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // When a view already exists, the layout is reused and only the back key handling is set
        // again. initWidget and the presenter's onCreateView do not run a second time.
        if (view != null) {
            // レイアウトは既に読み込み済み
            setBackKeyEvent()
            return view
        }
        view = inflater.inflate(R.layout.fragment_login_front, container, false)
        initWidget()
        loginFrontPresenter.onCreateView()
        return view
    }

    override fun onResume() {
        super.onResume()
        loginFrontPresenter.onResume()
    }

    /**
     * 画面上の Widget 初期化
     */
    private fun initWidget(){
        setBackKeyEvent()

        // The label text and the application version are joined with no separator added here.
        val version = getResourceText(R.string.login_front_login_version) + DeviceInfo.getApplicationVersion()
        view.findViewById<TextView>(R.id.tvVersion).text = version

        // OR-ing UNDERLINE_TEXT_FLAG keeps whatever paint flags the button already has and only
        // adds underlining.
        view.findViewById<Button>(R.id.loginButton).paintFlags =
            view.findViewById<Button>(R.id.loginButton).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        view.findViewById<TextView>(R.id.faqButton).paintFlags =
            view.findViewById<TextView>(R.id.faqButton).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        view.findViewById<TextView>(R.id.inquiriesButton).paintFlags =
            view.findViewById<TextView>(R.id.inquiriesButton).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        view.findViewById<TextView>(R.id.faqChatbotButton).paintFlags =
            view.findViewById<TextView>(R.id.faqChatbotButton).paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // Every listener wraps its presenter call in pushButton, so taps made while clicks are
        // blocked are ignored.
        view.findViewById<Button>(R.id.loginButton).setOnClickListener {
            pushButton {
                loginFrontPresenter.showLoginFragment()
            }
        }
        view.findViewById<RelativeLayout>(R.id.registerMemberButton).setOnClickListener {
            pushButton {
                loginFrontPresenter.showRegisterAccountFragment()
            }
        }
        view.findViewById<TextView>(R.id.faqButton).setOnClickListener {
            pushButton {
                loginFrontPresenter.pushFaqButton()
            }
        }
        view.findViewById<TextView>(R.id.inquiriesButton).setOnClickListener {
            pushButton {
                loginFrontPresenter.pushInquiriesButton()
            }
        }
        view.findViewById<TextView>(R.id.faqChatbotButton).setOnClickListener {
            pushButton {
                loginFrontPresenter.pushFaqChatbotButton()
            }
        }
    }

    /**
     * バックキー押下処理
     */
    override fun pushBack(){
        // The back key follows the same guard as the buttons: it is ignored while clicks are
        // blocked.
        if(!isClickable()){
            return
        }
        loginFrontPresenter.pushBack()
        resetClickEvent()
    }

    /**
     * The action runs only when isClickable is true, and resetClickEvent follows it. A blocked tap
     * is dropped, not queued.
     */
    private fun pushButton(action:()->Unit){
        // 連打防止処理
        if(isClickable()){
            action()
            resetClickEvent()
        }
    }

    companion object{
        /**
         * Login Front フラグメント生成
         */
        fun newInstance(): LoginFrontFragment {
            // The fragment needs no arguments bundle, so a plain constructor call is enough.
            return LoginFrontFragment()
        }
    }
}
