/*
 * Runs Facebook-based sign-up inside a WebView and watches the server pages for the password and
 * for completion. setWebView sets up the WebView, installs ViewClient and a JavaScript bridge
 * named INTERFACE, and posts the name, mail and token from a CooperateFacebookResult. After each
 * page load, ViewClient closes the progress dialog and attaches a change listener on txtNewPswd,
 * which sends the value through MyJavaScriptInterface into the presenter's pwd. When the URL
 * contains entry_finish, ViewClient shows the top button and calls setLoginInfo. Once any page has
 * finished loading, links other than entry_finish open in an external browser.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.add.signup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.dto.CooperateFacebookResult
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment

/**
 * 新規ユーザ登録画面（Facebook）
 */
class SignUpFragment : WithDialogFragment() {

    /** プレゼンタ */
    @Inject
    lateinit var signUpPresenter: SignUpPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NWPApplication.getInstance().di().inject(this)
        signUpPresenter.setFragment(this);
        signUpPresenter.onCreate()
        presenter = signUpPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.fragment_sign_up, container, false)
        // The root view must be focusable and focused to receive key events, otherwise the
        // listener below never sees the hardware back key.
        view!!.isFocusableInTouchMode = true
        view!!.requestFocus()
        view!!.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only ACTION_UP is consumed, so one back press calls pushBack once rather
                    // than on both key down and key up.
                    if (event.action == KeyEvent.ACTION_UP) {
                        signUpPresenter.pushBack()
                        return true
                    }
                }
                return false
            }
        })
        initWidget()
        signUpPresenter.onCreateView()

        return view
    }

    override fun onStart() {
        super.onStart()
        sendTracker("SignUpFragment")
    }

    /**
     * ウィジェット初期化.
     */
    private fun initWidget() {
        // 戻るボタン リンク設定
        val backButton = view!!.findViewById<LinearLayout>(R.id.ibBack)
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(isClickable()){
                    signUpPresenter.pushBack()
                    resetClickEvent()
                }
            }
        })

        val metrics = resources.displayMetrics
        val density = metrics.density
        // scale is the screen width in dp divided by 320. For example, 1080 px at density 3 is 360
        // dp, which gives a scale of 1.125.
        val scale = metrics.widthPixels / density / 320

        val topButton = view!!.findViewById<RelativeLayout>(R.id.topButton)
        // The layout height is in pixels, so with the scale above a height of 48 becomes 54.
        val height = (scale * topButton.layoutParams.height)
        topButton.layoutParams.height = height.toInt()

        topButton.setOnClickListener {
            if(isClickable()){
                signUpPresenter.pushTopButton()
                resetClickEvent()
            }
        }
    }


    /**
     * WebViewに設定するUrlのfacebook関連の情報を設定する。
     * @param info Facebook関連ユーザ情報
     */
    fun setWebView(info: CooperateFacebookResult) {
        // If encoding fails below, this bare parameter is what gets posted.
        var postParams = "na="

        // The dialog is closed again by ViewClient in onPageFinished or onReceivedError.
        showProgressDialog(R.string.progress_title_communicating, R.string.progress_sending_data, false)

        val fbWebView = view!!.findViewById<WebView>(R.id.fbWebview)
        fbWebView.setWebViewClient(ViewClient())
        val webSettings = fbWebView.settings
        // ズーム機能をonにする
        webSettings.builtInZoomControls = true;
        // タッチによるズーム機能を有効にする
        webSettings.setSupportZoom(true);
        // 画面のロード時に画面にあわせて比率を調整する
        webSettings.useWideViewPort = true;
        // コンテンツを画面幅に合わせて縮小表示する
        webSettings.loadWithOverviewMode = true;
        // 端末に画面キャッシュの残りがあった場合、リンク先のWebView側でコンテンツを再取得させないようにする
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE;
        // アプリキャッシュを有効にさせない
        webSettings.setAppCacheEnabled(false)
        // JavaScriptを有効にする
        webSettings.javaScriptEnabled = true
        fbWebView.clearCache(true) // キャッシュクリアする
        // The name INTERFACE must match the object that the script injected in onPageFinished
        // calls.
        fbWebView.addJavascriptInterface(MyJavaScriptInterface(signUpPresenter), "INTERFACE")

        // Facebookから受け取ったユーザ情報をパラメータとして渡す
        try {
            // Name and mail are URL-encoded, so "Ann Lee" becomes "Ann+Lee". The token is appended
            // unchanged.
            postParams = "na=" + URLEncoder.encode(info.facebookName, "UTF-8") +
                    "&ad=" + URLEncoder.encode(info.facebookMail, "UTF-8") +
                    "&to=" + info.facebookToken
        } catch (e: UnsupportedEncodingException) {
        }

        val url = ApplicationSettingsManager.getServerUrl() + resources.getText(R.string.url_entry_coope_app)
        // postUrl sends the parameters as the POST body. Kotlin's toByteArray encodes them as
        // UTF-8.
        fbWebView.postUrl(url, postParams.toByteArray())
    }

    /**
     * TOPに戻るボタンを表示する
     */
    private fun showTopButton() {
        // Called only from onPageFinished when the completion page has loaded.
        val topButton = view!!.findViewById<RelativeLayout>(R.id.topButton)
        topButton.visibility = View.VISIBLE
    }


    /**
     * 新規ユーザ登録用ViewCleint（Facebook）
     */
    inner class ViewClient : WebViewClient() {
        /** 新規ユーザ登録が完了したか */
        internal var finished = false

        override fun onPageFinished(view: WebView, url: String) {

            closeProgressDialog()
            // The flag is set after the first page of any kind finishes, and from then on
            // shouldOverrideUrlLoading sends other URLs outside the WebView.
            finished = true
            // ログインパスワードが入力され次第
            view.loadUrl("javascript:document.getElementById('txtNewPswd').addEventListener('change', function (event) { INTERFACE.inputPwd(document.getElementById('txtNewPswd').value) }, false)")
            // Completion is detected by a substring match on the loaded URL.
            if (url.contains("entry_finish")) {
                // 新規ユーザ登録が完了
                // TOPに戻るボタンを表示する
                showTopButton()
                signUpPresenter.setLoginInfo()
            }

        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            // A load error closes the dialog and shows a network alert. The page is not reloaded.
            closeProgressDialog()
            showAlertDialog(getString(R.string.alert_title_network_connect_fail), getString(R.string.alert_network_connect_fail))
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Before the first page finishes, every navigation, such as a redirect, stays in the
            // WebView. After it, only entry_finish URLs stay.
            if (finished && !url.contains("entry_finish")) {
                // 新規のURLを新しくWebブラウザが担当すべきだと思う。
                // 但し、新規ユーザが登録完了後のURLは問題ないです。
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(i)
                // Returning true cancels the load in the WebView, so the URL opens only in the
                // external app.
                return true
            } else {
                return false
            }
        }
    }

    class MyJavaScriptInterface(val presenter: SignUpPresenter) {
        /**
         * This annotation is required for the method to be callable from page script on current
         * Android versions.
         */
        @JavascriptInterface
        fun inputPwd(value: String?) {
            // Null or empty values are ignored, so pwd keeps the last non-empty value entered.
            if (value == null || value.isEmpty()) {
                return
            }
            presenter.pwd = value
        }
    }

}
