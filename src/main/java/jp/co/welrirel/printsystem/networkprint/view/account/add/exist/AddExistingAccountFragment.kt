/*
 * Shows the sign-in screen for an existing account, with a mail address field, a password field
 * with a show/hide toggle, and buttons for login, back, forgotten password and three debug
 * buttons. onCreate injects the presenter and registers it. onCreateView inflates the layout and
 * wires the widgets, then calls the presenter's onCreateView. Presses are handed to
 * AddExistingAccountPresenter, which reads the entered text back through getInputMailAddress and
 * getInputPassword. A text watcher on both fields keeps the login button enabled only while both
 * hold text.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.add.exist

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

class AddExistingAccountFragment: WithDialogFragment() {

    @Inject
    lateinit var addExistingAccountPresenter: AddExistingAccountPresenter

    /**
     * Whether the password is shown in clear text. It starts false to match the masked input and
     * is flipped by switchShowPassword on each lock-button press.
     */
    private var isPasswordShow = false

    /**
     * フラグメント生成時処理
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // DI
        NWPApplication.getInstance().di().inject(this)
        // Presenter設定
        addExistingAccountPresenter.setFragment(this)
        // setFragment must come first, because the presenter's button handlers dereference the
        // stored fragment.
        addExistingAccountPresenter.onCreate()
        setPresenter(addExistingAccountPresenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout must be stored in view before initWidget runs, because initWidget
        // and the input getters look up every widget through view!!.
        view = inflater.inflate(R.layout.fragment_add_existing_account, container, false)
        // 画面の要素を初期化
        initWidget()
        // Presenter のView生成時処理を呼び出し
        addExistingAccountPresenter.onCreateView()
        return view
    }

    /**
     * フラグメント開始時
     */
    override fun onStart() {
        super.onStart()
        // Runs on every start, so the screen name is sent to sendTracker again each time this
        // fragment starts.
        sendTracker("AddExistingAccountFragment")
    }

    /**
     * フラグメント再開時
     */
    override fun onResume() {
        super.onResume()
        addExistingAccountPresenter.onResume()
    }

    /**
     * ポーズ時処理
     */
    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard when the screen pauses, and the null check skips this when no
        // view exists. HIDE_NOT_ALWAYS keeps a keyboard that was opened with a forced request.
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (view != null) {
            imm.hideSoftInputFromWindow(view!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun getInputMailAddress(): String {
        // Called by the presenter when it builds the login request and by LoginTextWatcher on each
        // edit. It needs the view to exist, and the text is read through
        // FragmentUtils.getTextSafe.
        return FragmentUtils.getTextSafe(view!!.findViewById(R.id.etMailAddress))
    }

    fun getInputPassword(): String {
        return FragmentUtils.getTextSafe(view!!.findViewById(R.id.etPassword))
    }

    /**
     * 画面の要素を初期化する
     */
    private fun initWidget() {
        // Runs once from onCreateView after inflation. Every lookup goes through view!!, which
        // fails if view is not set.
        val widgetTitle = view!!.findViewById<TextView>(R.id.tvTitle)
        widgetTitle.text = resources.getString(R.string.title_addaccount)

        // Mail文字数制限
        val filtersMail = arrayOf<InputFilter>(InputFilter.LengthFilter(255))
        // パスワード文字数制限
        val filtersPassword = arrayOf<InputFilter>(
            PasswordFilter(),
            InputFilter.LengthFilter(255)
        )

        // テキストが入力される度にログインボタンの有効/無効を切り替える
        view!!.findViewById<EditText>(R.id.etMailAddress)?.addTextChangedListener(LoginTextWatcher())
        // Assigning filters replaces any filters set in the layout, so the mail field keeps only
        // the 255-character limit.
        view!!.findViewById<EditText>(R.id.etMailAddress)?.filters = filtersMail
        view!!.findViewById<EditText>(R.id.etPassword)?.addTextChangedListener(LoginTextWatcher())
        // For the password, PasswordFilter runs before the 255-character limit, because Android
        // applies input filters in array order.
        view!!.findViewById<EditText>(R.id.etPassword)?.filters = filtersPassword

        // The lock button toggles the password between masked and visible text.
        view!!.findViewById<Button>(R.id.bLock)?.setOnClickListener {
            switchShowPassword()
        }

        // 戻るボタン押下時
        view!!.findViewById<LinearLayout>(R.id.ibBack).setOnClickListener {
            // Each guarded handler returns without acting while isClickable is false. After it
            // hands the press to the presenter, it calls resetClickEvent.
            if (!isClickable) {
                return@setOnClickListener
            }
            addExistingAccountPresenter.pushBack()
            resetClickEvent()
        }

        // ボタンを初期化
        val clLoginButton = view!!.findViewById<RelativeLayout>(R.id.bAddExistAccount)
        // The login button starts disabled, and only LoginTextWatcher enables it, once both fields
        // hold text.
        clLoginButton.isEnabled = false

        // ログインするボタンのイベント
        clLoginButton.setOnClickListener { v ->
            if (!isClickable) {
                return@setOnClickListener
            }
            // Hides the keyboard before the presenter shows its progress dialog and starts the
            // login.
            closeSoftKeyboad(v)
            addExistingAccountPresenter.pushLoginButton()
            resetClickEvent()
        }

        // パスワード忘れボタン（下線付き）押下時
        val btnPasswordForget = view!!.findViewById<Button>(R.id.bForgetPassword)
        // A bitwise or adds the underline flag to the current paint flags and leaves the other
        // flags unchanged.
        btnPasswordForget.setPaintFlags(btnPasswordForget.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        btnPasswordForget.setOnClickListener {
            if (!isClickable) {
                return@setOnClickListener
            }
            addExistingAccountPresenter.pushPasswordForgetButton()
            resetClickEvent()
        }

        // デバッグサーバー変更ボタン
        view!!.findViewById<Button>(R.id.bDebugL).setOnClickListener {
            // The debug buttons skip the isClickable guard. The presenter counts their press order
            // to decide when to open the server selection screen.
            addExistingAccountPresenter.pushDebugL()
        }
        view!!.findViewById<Button>(R.id.bDebugC).setOnClickListener {
            addExistingAccountPresenter.pushDebugC()
        }
        view!!.findViewById<Button>(R.id.bDebugR).setOnClickListener {
            addExistingAccountPresenter.pushDebugR()
        }
    }

    /**
     * パスワード表示切り替え
     */
    private fun switchShowPassword() {
        // Flips the flag first, then sets the drawable and input type to match the new state. For
        // example, one press from false gives true, the on drawable and visible text.
        isPasswordShow = !isPasswordShow
        if (isPasswordShow) {
            view!!.findViewById<Button>(R.id.bLock)
                ?.background = ResourcesCompat.getDrawable(resources, R.drawable.common_look_on, null)
            view!!.findViewById<EditText>(R.id.etPassword).inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            view!!.findViewById<Button>(R.id.bLock)
                ?.background = ResourcesCompat.getDrawable(resources, R.drawable.common_look_off, null)
            view!!.findViewById<EditText>(R.id.etPassword).inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    /**
     * キーボードを閉じる
     * @param v 対象View
     */
    fun closeSoftKeyboad(v: View?) {
        // Hides the keyboard for the window of v, and a null v does nothing. The presenter also
        // calls this before every fragment change.
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (v != null) {
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    // ログイン用TextWatcher
    inner class LoginTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        /**
         * Re-checks both fields on every edit in either one. For example, mail "a@b" with an empty
         * password leaves the button disabled, and typing one password character enables it.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val clLoginButton = view!!.findViewById<RelativeLayout>(R.id.bAddExistAccount)
            clLoginButton.setEnabled(getInputMailAddress().isNotEmpty() && getInputPassword().isNotEmpty())
        }

        override fun afterTextChanged(s: Editable) {}
    }

}
