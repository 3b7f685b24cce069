/*
 * Login screen that forwards every user action to an injected LoginPresenter and lets the
 * presenter read the entered credentials and switch the screen between normal login and re-login.
 * onCreate injects dependencies and registers this fragment with the presenter before the
 * presenter's own onCreate runs. onCreateView builds and wires the widgets only the first time and
 * returns the stored view afterwards. Text watchers on both input fields keep the login button
 * enabled only while both fields are non-empty. The normal buttons check the inherited isClickable
 * flag, call the presenter, then call resetClickEvent.
 */
package jp.co.welrirel.printsystem.networkprint.view.login

import android.content.Context
import android.graphics.Paint
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.repository.util.PasswordFilter
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils

class LoginFragment : WithDialogFragment() {

    // パスワードの表示状態
    private var isPasswordShow: Boolean = false

    /**
     * Filled by the inject call in onCreate; because it is lateinit, reading it before that call
     * throws.
     */
    @Inject
    lateinit var loginPresenter: LoginPresenter

    companion object {
        fun newInstance(): LoginFragment = LoginFragment()
    }

    // ライフサイクル
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        // DI
        NWPApplication.getInstance().di().inject(this)

        // ソフトキーボードの表示設定
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // The presenter is handed this fragment before its onCreate is called, so it already holds
        // the fragment when its lifecycle callbacks begin.
        loginPresenter.setFragment(this)

        setNewInstance()

        // 呼び出し
        loginPresenter.onCreate()

        setPresenter(loginPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: android.os.Bundle?): View? {

        // When the view already exists, it is returned as it is, so the field text, listeners and
        // button state are kept; only the back key handling is registered again.
        if (view != null) {

            setBackKeyEvent()
            return view

        }

        // Inflated without attaching to the container, which is left to the framework once the
        // view is returned.
        view = inflater.inflate(R.layout.fragment_login, container, false)
        initWidget()

        // 呼び出し
        loginPresenter.onCreateView()

        return view
    }

    override fun onResume() {
        super.onResume()

        // 呼び出し
        loginPresenter.onResume()
    }

    // ウィジェットの初期化
    private fun initWidget() {

        // 戻るキーイベント
        setBackKeyEvent()

        // 下線設定
        view!!.findViewById<Button>(R.id.bForgetPassword).paintFlags =
                view!!.findViewById<Button>(R.id.bForgetPassword).paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // Both fields are capped at 255 characters; the password field runs PasswordFilter first
        // and then the length limit.
        val mailAddressFilters = arrayOf<InputFilter>(InputFilter.LengthFilter(255))
        val passwordFilters = arrayOf<InputFilter>(PasswordFilter(), InputFilter.LengthFilter(255))

        // Each field gets its own watcher, but every watcher checks both fields, so an edit in
        // either one can enable or disable the login button.
        view!!.findViewById<EditText>(R.id.etMailAddress)?.addTextChangedListener(LoginTextWatcher())
        view!!.findViewById<EditText>(R.id.etMailAddress)?.filters = mailAddressFilters
        view!!.findViewById<EditText>(R.id.etPassword)?.addTextChangedListener(LoginTextWatcher())
        view!!.findViewById<EditText>(R.id.etPassword)?.filters = passwordFilters

        // 非表示設定イベント
        view!!.findViewById<Button>(R.id.bLock)?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                switchShowPassword()
            }
        })

        // 戻るボタン
        view!!.findViewById<LinearLayout>(R.id.ibBack)?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                pushBack()
            }
        })

        // ログインボタンの設定
        view!!.findViewById<RelativeLayout>(R.id.bLogin)?.isEnabled = false

        // ログインボタン
        view!!.findViewById<RelativeLayout>(R.id.bLogin)?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {

                // The click is ignored while the inherited isClickable flag is false;
                // resetClickEvent runs only after the presenter call has returned.
                if (!isClickable) {
                    return
                }

                // The fragment's own view is passed because the parameter named view here is the
                // clicked button; any view in the window is enough to get the token.
                closeSoftKeyboad(this@LoginFragment.view)

                // 呼び出し
                loginPresenter.pushLoginButton()

                resetClickEvent()
            }
        })

        // パスワードを忘れた方はコチラ
        view!!.findViewById<Button>(R.id.bForgetPassword)?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {

                if (!isClickable) {
                    return
                }

                // 呼び出し
                loginPresenter.pushPasswordForgetButton()

                resetClickEvent()
            }
        })

        // 会員登録する
        view!!.findViewById<Button>(R.id.bResisterMember)?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {

                if (!isClickable) {
                    return
                }

                // 呼び出し
                loginPresenter.pushRegisterMembershipButton()

                resetClickEvent()
            }
        })

        // デバッグ
        view!!.findViewById<Button>(R.id.bDebugL)?.setOnClickListener(object : View.OnClickListener {
            // The debug buttons call the presenter directly, without the isClickable check or
            // resetClickEvent.
            override fun onClick(view: View) {
                loginPresenter.pushDebugL()
            }
        })

        view!!.findViewById<Button>(R.id.bDebugC)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                loginPresenter.pushDebugC()
            }
        })

        view!!.findViewById<Button>(R.id.bDebugR)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                loginPresenter.pushDebugR()
            }
        })

    }

    /**
     * The same guard as the buttons applies; backAction below reaches the presenter without it.
     */
    override fun pushBack() {
        if (!isClickable) {
            return
        }

        loginPresenter.pushBack()

        resetClickEvent()
    }

    fun backAction() {
        loginPresenter.pushBack()
    }

    /**
     * Read from the field on every access, so the value always matches the current text; it throws
     * if the view is gone.
     */
    val etMailAddress: String get() {
        return FragmentUtils.getTextSafe(view!!.findViewById<EditText>(R.id.etMailAddress))
    }

    val etPassword: String get() {
        return FragmentUtils.getTextSafe(view!!.findViewById<EditText>(R.id.etPassword))
    }

    /**
     * A non-null name puts the screen in re-login mode, pre-filling the mail address, hiding the
     * registration button and textView5, and reporting "ReLoginFragment"; null clears the mail
     * address, shows both again and reports "LoginFragment". The header text changes only if
     * tvHeaderExplain exists in the layout.
     */
    fun displayReLogin(userName: String?) {
        if (userName != null) {
            FragmentUtils.setTextSafe(view!!.findViewById<EditText>(R.id.etMailAddress), userName)
            if (view!!.findViewById<TextView>(R.id.tvHeaderExplain) != null) {
                FragmentUtils.setTextSafe(view!!.findViewById<TextView>(R.id.tvHeaderExplain),
                        getString(R.string.login_label_relogin))
            }

            view!!.findViewById<Button>(R.id.bResisterMember).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.textView5).visibility = View.GONE
            sendTracker("ReLoginFragment")
        } else {
            FragmentUtils.setTextSafe(view!!.findViewById<EditText>(R.id.etMailAddress), "")
            if (view!!.findViewById<TextView>(R.id.tvHeaderExplain) != null) {
                FragmentUtils.setTextSafe(view!!.findViewById<TextView>(R.id.tvHeaderExplain),
                        getString(R.string.login_label_input_exp))
            }

            view!!.findViewById<Button>(R.id.bResisterMember).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.textView5).visibility = View.VISIBLE
            sendTracker("LoginFragment")
        }
    }

    /**
     * Does nothing when v is null; no flags are passed to hideSoftInputFromWindow.
     */
    fun closeSoftKeyboad(v: View?) {
        val inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (v != null) {
            inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    // 非表示の切り替え
    private fun switchShowPassword() {

        // For example, starting from false, the first tap sets true, shows the common_look_on icon
        // and adds the visible-password variation; a second tap restores the masked type and the
        // off icon.
        isPasswordShow = !isPasswordShow
        if (isPasswordShow) {
            view!!.findViewById<Button>(R.id.bLock)?.background = ResourcesCompat.getDrawable(resources, R.drawable.common_look_on, null)
            view!!.findViewById<EditText>(R.id.etPassword).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            view!!.findViewById<Button>(R.id.bLock)?.background = ResourcesCompat.getDrawable(resources, R.drawable.common_look_off, null)
            view!!.findViewById<EditText>(R.id.etPassword).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    /**
     * Inner, so that it can read the fragment's etMailAddress, etPassword and view.
     */
    inner class LoginTextWatcher: TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
        }
        /**
         * When onTextChanged runs, the field already holds the new text, so the check sees the new
         * value. For example, typing the first password character while a mail address is filled
         * enables the button.
         */
        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            val account = this@LoginFragment.etMailAddress
            val pass = this@LoginFragment.etPassword

            // Deleting the last character of either field disables the button again, even if the
            // other field is still filled.
            if (account.isEmpty() || pass.isEmpty()) {

                view!!.findViewById<RelativeLayout>(R.id.bLogin)?.isEnabled = false
            }
            else {

                view!!.findViewById<RelativeLayout>(R.id.bLogin)?.isEnabled = true
             }

        }
        override fun afterTextChanged(editable: Editable?) {

        }
    }

}
