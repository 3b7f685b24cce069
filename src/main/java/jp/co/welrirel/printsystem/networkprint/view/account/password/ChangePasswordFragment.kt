/*
 * Shows the password-change screen and forwards user actions to ChangePasswordPresenter, which
 * onCreate injects, links to this fragment and sets as the base presenter. On first inflation,
 * initWidget sets input limits, text watchers and click handlers. Later calls to onCreateView
 * reuse the kept view and only re-register the back key. The presenter reads the entries through
 * the input getters and shows or hides parts of the screen through the display methods, while
 * three per-field flags remember which password fields show plain text.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.password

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

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.repository.util.PasswordFilter
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils

/**
 * [ChangePasswordPresenter]とやりとりするフラグメントクラス
 */
class ChangePasswordFragment : WithDialogFragment() {

    /**
     * Filled by the injection in onCreate, so it must not be read before that call.
     */
    @Inject
    internal lateinit var changePasswordPresenter: ChangePasswordPresenter
    /**
     * All three fields start masked, so the first tap on a lock button reveals its field.
     */
    private var isCurrentPasswordShow = false
    private var isNewPasswordShow = false
    private var isConfirmPasswordShow = false

    /**
     * Reading this property also sends a tracker event. Both branches return the same layout, so
     * the argument only changes the tracked screen name.
     */
    private val layoutId: Int
        get() {
            val bundle = arguments
            // Missing arguments or a missing key both count as not the first login.
            val isFirstLogin =
                arguments != null && bundle!!.getBoolean("fromFirstLogin", false)
            if (isFirstLogin) {
                sendTracker("ChangePasswordForFirstFragment")
            } else {
                sendTracker("ChangePasswordFragment")
            }
            return R.layout.fragment_change_password
        }

    /**
     * Reads through the kept view, so these getters are only meaningful after onCreateView has
     * inflated it.
     */
    val inputCurrentPassword: String
        get() = FragmentUtils.getTextSafe(view.findViewById<EditText>(R.id.etCurrentPassword))

    val inputNewPassword: String
        get() = FragmentUtils.getTextSafe(view.findViewById<EditText>(R.id.etNewPassword))

    val inputNewPasswordConfirm: String
        get() = FragmentUtils.getTextSafe(view.findViewById<EditText>(R.id.etConfirmPassword))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before the presenter is used, because reading an uninitialized
        // lateinit property throws.
        NWPApplication.getInstance().di().inject(this)
        changePasswordPresenter.setFragment(this)
        changePasswordPresenter.onCreate()
        presenter = changePasswordPresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the view already exists, it is returned as is, so widgets and listeners are not set
        // up a second time.
        if (view != null) {
            setBackKeyEvent()
            return view
        }
        // layoutId is read only on this path, so the tracker fires once per inflation.
        view = inflater.inflate(layoutId, container, false)
        initWidget()
        changePasswordPresenter.onCreateView()
        return view
    }

    /**
     * フラグメントを初期化する
     */
    private fun initWidget() {
        view.apply {
            findViewById<TextView>(R.id.tvTitle).text = getResourceText(R.string.title_changepassword)
            findViewById<Button>(R.id.bForgetPassword).paintFlags =
                findViewById<Button>(R.id.bForgetPassword).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            // 入力欄に入力制限と入力監視を設定
            val filters = arrayOf<InputFilter>(PasswordFilter(), InputFilter.LengthFilter(255))
            findViewById<EditText>(R.id.etCurrentPassword).addTextChangedListener(PasswordTextWatcher())
            findViewById<EditText>(R.id.etCurrentPassword).filters = filters
            findViewById<EditText>(R.id.etNewPassword).addTextChangedListener(PasswordTextWatcher())
            findViewById<EditText>(R.id.etNewPassword).filters = filters
            findViewById<EditText>(R.id.etConfirmPassword).addTextChangedListener(PasswordTextWatcher())
            findViewById<EditText>(R.id.etConfirmPassword).filters = filters
            setBackKeyEvent()
            // ビュー(ボタン)にリスナをセット
            findViewById<LinearLayout>(R.id.ibBack).setOnClickListener {
                pushButton { changePasswordPresenter.pushBack() }
            }
            // ボタンの活性化非活性化
            findViewById<RelativeLayout>(R.id.bChangePassword).isEnabled = false
            findViewById<RelativeLayout>(R.id.bChangePassword).setOnClickListener {
                pushButton { changePasswordPresenter.pushConfirmButton() }
            }
            findViewById<Button>(R.id.bForgetPassword).setOnClickListener {
                pushButton { changePasswordPresenter.pushPasswordForgetButton() }
            }
            findViewById<Button>(R.id.bCurrentLock).setOnClickListener {
                switchShowPassword(
                    view.findViewById(R.id.bCurrentLock),
                    view.findViewById(R.id.etCurrentPassword)
                )
            }
            findViewById<Button>(R.id.bNewLock).setOnClickListener {
                switchShowPassword(
                    view.findViewById(R.id.bNewLock),
                    view.findViewById(R.id.etNewPassword)
                )
            }
            findViewById<Button>(R.id.bConfirmLock).setOnClickListener {
                switchShowPassword(
                    view.findViewById(R.id.bConfirmLock),
                    view.findViewById(R.id.etConfirmPassword)
                )
            }
        }
    }

    /**
     * Runs the action only when isClickable() returns true and then calls resetClickEvent(). When
     * it returns false, the tap is dropped.
     */
    fun pushButton(action: () -> Unit) {
        if (isClickable()) {
            action.invoke()
            resetClickEvent()
        }
    }

    override fun pushBack() {
        pushButton { changePasswordPresenter.pushBack() }
    }

    /**
     * 戻るキー押下時の処理
     */
    fun backAction() {
        pushBack()
    }

    /**
     * Each instance re-reads all three fields on every edit, so a change in any field re-evaluates
     * the button.
     */
    inner class PasswordTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val currentPassword = FragmentUtils.getTextSafe(view.findViewById<EditText>(R.id.etCurrentPassword))
            val newPassword = FragmentUtils.getTextSafe(view.findViewById<EditText>(R.id.etNewPassword))
            val confirmPassword = FragmentUtils.getTextSafe(view.findViewById<EditText>(R.id.etConfirmPassword))
            // The button is enabled only when the new and confirmation fields are both non-empty.
            // Whether the two match is not checked here. For example, new "a", confirm "b" and an
            // empty current field enable the button only if the current-password block is GONE.
            view.findViewById<RelativeLayout>(R.id.bChangePassword).isEnabled = when {
                newPassword.isNotEmpty() && confirmPassword.isNotEmpty() -> {
                    // A hidden current-password block, set through displayCurrentPassword(false),
                    // removes the current-password requirement.
                    if (view.findViewById<ConstraintLayout>(R.id.clCurrentPw).visibility == View.GONE) {
                        true
                    } else {
                        currentPassword.isNotEmpty()
                    }
                }
                else -> {
                    false
                }
            }
        }
        override fun afterTextChanged(s: Editable?) {}
    }

    // region 画面表示
    fun displayIclubWarning(show: Boolean) {
        FragmentUtils.setVisibleSafe(view.findViewById<TextView>(R.id.tvHeaderExplainCocoro), show)
    }

    fun displayCurrentPassword(show: Boolean) {
        FragmentUtils.setVisibleSafe(view.findViewById<ConstraintLayout>(R.id.clCurrentPw), show)
    }
    // endregion

    fun displayForgetPasswordButton(show: Boolean) {
        FragmentUtils.setVisibleSafe(view.findViewById<Button>(R.id.bForgetPassword), show)
    }

    /**
     * Requires the fragment to be attached, because activity!! throws otherwise. A null view
     * leaves the keyboard unchanged.
     */
    fun closeSoftKeyboad(v: View?) {
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (v != null) {
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * Swaps both the lock icon and the input type. The type is reset with TYPE_CLASS_TEXT each
     * time, so other input-type flags on the field are replaced.
     */
    private fun switchShowPassword(lockButton: Button, passwordField: EditText) {
        // This call flips the stored flag first. A true result means the field was masked before
        // the tap and is now revealed.
        if (isPasswordShowFlag(lockButton)) {
            lockButton.background = ResourcesCompat.getDrawable(resources, R.drawable.common_look_on, null)
            passwordField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            lockButton.background = ResourcesCompat.getDrawable(resources, R.drawable.common_look_off, null)
            passwordField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    /**
     * Not a pure check: it toggles the flag that matches the button and returns the new value. For
     * example, the first tap on bCurrentLock turns isCurrentPasswordShow from false to true.
     */
    private fun isPasswordShowFlag(lockButton: Button): Boolean =
        when {
            lockButton == view.findViewById<Button>(R.id.bCurrentLock) -> {
                isCurrentPasswordShow = !isCurrentPasswordShow
                isCurrentPasswordShow
            }
            lockButton == view.findViewById<Button>(R.id.bNewLock) -> {
                isNewPasswordShow = !isNewPasswordShow
                isNewPasswordShow
            }
            lockButton == view.findViewById<Button>(R.id.bConfirmLock) -> {
                isConfirmPasswordShow = !isConfirmPasswordShow
                isConfirmPasswordShow
            }
            else -> false
        }
}
