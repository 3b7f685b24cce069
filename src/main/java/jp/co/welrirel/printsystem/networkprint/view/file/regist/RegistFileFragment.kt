/*
 * Base screen logic for registering a file for printing. initWidget wires the controls of the
 * inflated layout, and subclasses supply register, preview and PDF behaviour through the open
 * methods. Option state lives partly in fields (print order, binding side, image and postcard
 * mode) and partly in the checked state of toggles and radio buttons, which the conflict checks
 * read and rewrite. Page range, single page and retention days are picked in dialog fragments held
 * in fields, and their callbacks write the values back into text fields. switchLayout or
 * switchLayoutPostcard chooses the visible panels for a file type, and isRegistrable, re-run on
 * text and option changes, enables the register button.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.regist

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType
import jp.co.welrirel.printsystem.networkprint.repository.util.PasswordFilter
import jp.co.welrirel.printsystem.networkprint.repository.util.TextFiltter
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.custom.ClearFocusEditText
import jp.co.welrirel.printsystem.networkprint.view.custom.imageview.ScalableImageView
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AlertDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.PageSpecifiedDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.SeveralDaysDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.SinglePageSpecifiedDialogFragment

/**
 * ファイル登録画面
 * ファイル登録系画面のフラグメントのベース
 */

@SuppressLint("SetTextI18n")
open class RegistFileFragment : WithDialogFragment() {

    /**
     * Injected presenter; here it only holds the show/hide state of the PDF password used by
     * switchShowPassword.
     */
    @Inject lateinit var registFilePresenter  : RegistFilePresenter
    /**
     * Starts true, so isRegistrable asks only for a name until switchLayout or
     * switchLayoutPostcard sets it from the file type.
     */
    protected var isImageType = true
    /**
     * Set to true by switchLayoutPostcard; no method here sets it back, and while true
     * isRegistrable skips the paper size check.
     */
    protected var isPostcard = false
    /** プリント順の設定値 true:左上＞右上(初期値)*/
    protected var isOrderLeftToRight = true
    /** 綴じ代の設定値 true:左(初期値) */
    protected var isOpenLeft = true
    /**
     * Kept so showPageSpecifiedDialog can tell whether a picker is already on screen and onDetach
     * can dismiss it.
     */
    internal var pageSpecifiedDialog : PageSpecifiedDialogFragment? = null
    internal var singlePageSpecifiedDialog : SinglePageSpecifiedDialogFragment? = null
    internal var severalDaysDialog : SeveralDaysDialogFragment? = null

    /**
     * While this stays false, changes to the print sheet group leave page specification alone;
     * once true, such a change turns it off and shows an alert.
     */
    var calledOnResume = false

    /**
     * Must run after the view exists, because every lookup here and in the other methods goes
     * through view.
     */
    fun initWidget() {
        setBackKeyEvent()

        this.view.findViewById<ImageView>(R.id.ibBack).setOnClickListener { pushBack() }
        this.view.findViewById<RelativeLayout>(R.id.registerButton).setOnClickListener {
            // The click is dropped when isClickable reports false, and resetClickEvent runs after
            // the handler; the same pairing guards the preview button.
            if (!this.isClickable()) { return@setOnClickListener }
            closeSoftKeyboad(it)
            pushRegisterButton()
            resetClickEvent()
        }

        //特殊文字禁止
        val filter = TextFiltter()
        // Caps the registration name at 30 characters; TextFiltter is applied first in the same
        // filter array.
        val filterLength = InputFilter.LengthFilter(30)
        val filters1 = arrayOf(filter, filterLength)
        view.findViewById<ClearFocusEditText>(R.id.etRegisterName).filters = filters1
        // Each keystroke re-evaluates isRegistrable, so the register button follows the name
        // field.
        val tw = RegistFileTextWatcher()
        view.findViewById<ClearFocusEditText>(R.id.etRegisterName).addTextChangedListener(tw)

        // The password field gets its own filter pair with a 32 character cap and its own watcher,
        // so typing a password also re-checks isRegistrable.
        val filterPass = PasswordFilter()
        val filterPLength = InputFilter.LengthFilter(32)
        val filters2 = arrayOf(filterPass, filterPLength)
        view.findViewById<EditText>(R.id.pdfPasswordText).filters = filters2
        val twPass = RegistFileTextWatcher()
        view.findViewById<EditText>(R.id.pdfPasswordText).addTextChangedListener(twPass)

        // While the name field has focus the register button is removed from the layout, and it
        // comes back when focus leaves; the keyboard hide call uses the back button's window
        // token.
        view.findViewById<ClearFocusEditText>(R.id.etRegisterName).onFocusChangeListener = View.OnFocusChangeListener { _, isHasFocus ->
            closeSoftKeyboad()
            view.findViewById<RelativeLayout>(R.id.registerButton).visibility =
                if (isHasFocus) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }

        // A paper size choice matters to isRegistrable for document files, so the button state is
        // refreshed on every change.
        view.findViewById<RadioGroup>(R.id.rgPaperSize).setOnCheckedChangeListener { _, _ ->
            view.findViewById<RelativeLayout>(R.id.registerButton).isEnabled = isRegistrable()
        }
        // Seeds the start page with 1, the end page with a single space meaning unset and the
        // single page with 1, and makes taps on these fields open pickers instead of editing them.
        setPrintRange(view.findViewById<EditText>(R.id.etStartPage),view.findViewById<EditText>(R.id.etEndPage))
        setPrintRange(view.findViewById<EditText>(R.id.etSinglePage))
        // When the sheet changes with page specification on, the toggle is unchecked, which
        // through its own listener also hides the range input, and the user is told why.
        view.findViewById<RadioGroup>(R.id.rgPrintSheet).setOnCheckedChangeListener { _, _ ->
            if (calledOnResume) {
                val pageSpecifyToggleButton = view.findViewById<ToggleButton>(R.id.tbPageSpecify)
                if (pageSpecifyToggleButton.isChecked) {
                    pageSpecifyToggleButton.isChecked = false
                    showPageSpecifyResetAlert()
                }

            }
        }
        // The size note is shown only while actual size is chosen, whichever fit option triggered
        // the change.
        view.findViewById<RadioGroup>(R.id.rgPageFit).setOnCheckedChangeListener { _, _ ->
            FragmentUtils.setVisibleSafe(view.findViewById(R.id.sizeSelectNotes), view.findViewById<RadioButton>(R.id.rbActual).isChecked)
        }

        // Choosing actual size runs the conflict check with isPushActual true: if N-up is on, the
        // choice is reverted to fit and an alert is shown.
        view.findViewById<RadioButton>(R.id.rbActual).setOnClickListener{
            this@RegistFileFragment.isSetSimultaneously(true)
        }

        view.findViewById<ToggleButton>(R.id.tbPageSpecify).setOnCheckedChangeListener { _, isChecked ->
            FragmentUtils.setVisibleSafe(view.findViewById(R.id.clPageSpecifyInput), isChecked)
        }
        // Turning N-up on runs the conflict check with false; if actual size is chosen, the check
        // unchecks N-up again, which re-enters this listener with false.
        view.findViewById<ToggleButton>(R.id.tbNup).setOnCheckedChangeListener { tbNup, isChecked ->
            if (isChecked) {
                this@RegistFileFragment.isSetSimultaneously(false)
            }
            // Reads the button's current state instead of isChecked, because the conflict check
            // above may already have unchecked it.
            setVisibleNupSubSetting(tbNup.isChecked)

        }
        view.findViewById<ImageView>(R.id.leftToRightRadioImage).setOnClickListener { switchOrder(true) }
        view.findViewById<TextView>(R.id.leftToRightTitleLabel).setOnClickListener { switchOrder(true) }
        view.findViewById<ImageView>(R.id.rightToLeftRadioImage).setOnClickListener { switchOrder(false) }
        view.findViewById<TextView>(R.id.rightToLeftTitleLabel).setOnClickListener { switchOrder(false) }

        // 保存日数指定初期値の設定
        view.findViewById<TextView?>(R.id.tvDay).text = 8.toString()

        // For business users the retention day picker and its value are hidden, though the default
        // of 8 is still written above.
        if(ActiveUserInfoManager.getActiveUserInfo().isBusinessOrBuzz){ // 状態がビジネス版の場合
            FragmentUtils.setVisibleSafe(view.findViewById<ImageButton>(R.id.ivCalender),false)
            FragmentUtils.setVisibleSafe(view.findViewById<TextView>(R.id.tvDay),false)
        }
        // The calendar button opens the retention day picker seeded from the current day text.
        view.findViewById<ImageButton>(R.id.ivCalender).setOnClickListener {
            severalDaysDialog()
        }

        //綴じ代設定用、ボタンイベント
        view.findViewById<TextView>(R.id.leftTitleLabel).setOnClickListener { switchOpen(true) }
        // Label and radio image of each binding side call switchOpen with the same value, so
        // either one selects that side.
        view.findViewById<ImageView>(R.id.leftRadioImage).setOnClickListener { switchOpen(true) }
        view.findViewById<TextView>(R.id.rightTitleLabel).setOnClickListener { switchOpen(false) }
        view.findViewById<ImageView>(R.id.rightRadioImage).setOnClickListener { switchOpen(false) }
        // pamphletClick may uncheck the toggle again on conflict, so the sub-setting visibility is
        // taken from the button's state afterwards rather than from isChecked.
        view.findViewById<ToggleButton>(R.id.tbPamphlet).setOnCheckedChangeListener { pamphletToggleButton, isChecked ->
            pamphletClick(isChecked)
            setVisiblePamphletSubSetting(pamphletToggleButton.isChecked)
        }
        // Turning the PDF password option on with an empty password disables registration until a
        // password is typed.
        view.findViewById<ToggleButton>(R.id.tbPdfPassword).setOnCheckedChangeListener { pdfPasswordToggleButton, isChecked ->
            view.findViewById<RelativeLayout>(R.id.registerButton).isEnabled = isRegistrable()
            closeSoftKeyboad(view)
            setVisiblePdfPasswordSubSetting(pdfPasswordToggleButton.isChecked)
        }
        // Safe call because the lock button may be absent from a layout; the password show toggle
        // is then never wired.
        view.findViewById<Button>(R.id.bLock)?.setOnClickListener{
            switchShowPassword()
        }
        // プレビュー確認ボタン-> pushPreviewButtonに定義
        // 登録ボタン-> pushRegisterButtonに定義
        view.findViewById<ImageButton>(R.id.ivPreview).setOnClickListener {
            if (!this.isClickable()) { return@setOnClickListener }
            pushPreviewButton()
            resetClickEvent()
        }
    }

    /**
     * Turning the pamphlet on with no conflict disables B5; on conflict
     * isSetPamphletSimultaneously has already unchecked it, so B5 is re-enabled and an alert is
     * shown.
     */
    private fun pamphletClick(isChecked:Boolean){
        if(isChecked){
            if(isSetPamphletSimultaneously()){
                view.findViewById<RadioButton>(R.id.paperSizeB5Button).isEnabled = false
            }
            else{
                view.findViewById<RadioButton>(R.id.paperSizeB5Button).isEnabled = true
                checkShowPamphletSimultaneouslyDialog()
            }
        }
        else{
            // Turning the pamphlet off always re-enables B5, including when the conflict path
            // above unchecks it.
            view.findViewById<RadioButton>(R.id.paperSizeB5Button).isEnabled = true
        }
    }
    /**
     * Tells the user that page specification was turned off because the print sheet changed.
     */
    private fun showPageSpecifyResetAlert() {
        showAlertDialog(jp.co.welrirel.printsystem.networkprint.R.string.alert_title_cannot_register, resources.getString(jp.co.welrirel.printsystem.networkprint.R.string.alert_page_spec_unlock))
    }

    /**
     * Hook for subclasses; the base does nothing, and the click gate and keyboard hiding happen in
     * initWidget before it is called.
     */
    open fun pushRegisterButton() {

    }

    open fun pushPreviewButton() {

    }

    /**
     * Chooses which pamphlet conflict message is shown; the base answers false, so the non-PDF
     * text is used unless a subclass overrides this.
     */
    open fun isPdf() : Boolean {
        return false
    }

    /**
     * Example: an image with name "a" passes even with no paper size; a document with the same
     * name and no size checked returns false, since checkedRadioButtonId is -1 when nothing is
     * selected.
     */
    fun isRegistrable() : Boolean {
        // A null or empty password makes the comparison with false fail, so a checked password
        // toggle with no text blocks registration for every file type.
        if (view.findViewById<ToggleButton>(R.id.tbPdfPassword).isChecked && (view.findViewById<EditText>(R.id.pdfPasswordText).text?.isNullOrEmpty() != false)) {
            return false
        }
        if (isImageType || isPostcard) {
            return view.findViewById<ClearFocusEditText>(R.id.etRegisterName).text?.isNullOrEmpty() == false
        }
        return view.findViewById<ClearFocusEditText>(R.id.etRegisterName).text?.isNullOrEmpty() == false && view.findViewById<RadioGroup>(R.id.rgPaperSize).checkedRadioButtonId != -1


    }

    /**
     * Records the file type and shows or hides panels for it; the document branch then re-syncs
     * the sub-panels with the current toggle states so visibility matches settings chosen earlier.
     */
    open fun switchLayout(type: FileType) {
        isImageType = type.isImage
        FragmentUtils.setVisibleSafe(view.findViewById(R.id.llThumbnail), isImageType)
        when {
            // For images only the thumbnail area remains; the document options panel is hidden.
            type.isImage -> FragmentUtils.setVisibleSafe(view.findViewById(R.id.clDoc), !isImageType)
            else -> {
                // Password input appears only for PDFs; print options appear for Excel and PDF,
                // sheet choice only for Excel and page fit only for PDF.
                inputPasswordAreaVisible(type.isPdf)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.border3), type.isExcel || type.isPdf)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.clPrintOption), type.isExcel || type.isPdf)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.clPrintSheet), type.isExcel)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.clPageFit), type.isPdf)

                FragmentUtils.setVisibleSafe(view.findViewById(R.id.clPageSpecifyInput), view.findViewById<ToggleButton>(R.id.tbPageSpecify).isChecked)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.sizeSelectNotes), view.findViewById<RadioButton>(R.id.rbActual).isChecked)
                setVisibleNupSubSetting(view.findViewById<ToggleButton>(R.id.tbNup).isChecked)
                setVisiblePamphletSubSetting(view.findViewById<ToggleButton>(R.id.tbPamphlet).isChecked)
                setVisiblePdfPasswordSubSetting(view.findViewById<ToggleButton>(R.id.tbPdfPassword).isChecked)
            }
        }
    }

    /**
     * Postcard variant: besides the type-specific panels it marks the screen as postcard, which
     * later lets isRegistrable skip the paper size check.
     */
    open fun switchLayoutPostcard(type: FileType) {
        isImageType = type.isImage
        isPostcard = true
        FragmentUtils.setVisibleSafe(view.findViewById(R.id.llThumbnail), isImageType)
        inputPasswordAreaVisible(type.isPdf)
        when {
            type.isImage -> {
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.clDoc), !isImageType)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.border2), !isImageType)
            }
            else -> {
                // Postcard documents lose every paper size choice and its title.
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.paperSizeB5Button), false)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.paperSizeA4Button), false)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.paperSizeB4Button), false)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.paperSizeA3Button), false)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.docFilePaperSizeTitleLabel), false)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.border3), false)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.pagesPerSizeLabel), type.isPdf)

                FragmentUtils.setVisibleSafe(view.findViewById(R.id.tbNup), type.isPdf)

                FragmentUtils.setVisibleSafe(view.findViewById(R.id.clPageFit), type.isPdf)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.border4), type.isPdf)

                // These run after the PDF-based calls above, so the N-up label and toggle end up
                // hidden for every type in this branch.
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.pagesPerSizeLabel), false)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.tbNup), false)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.clOrder), false)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.clBorder), false)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.border5), false)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.border6), false)

                FragmentUtils.setVisibleSafe(view.findViewById(R.id.clPamphlet), false)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.clOpen), false)
                // Page specification is forced on and its toggle and title are hidden, so the user
                // always picks a page but cannot switch the option off.
                view.findViewById<ToggleButton>(R.id.tbPageSpecify).isChecked = true
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.clPageSpecifyInput), view.findViewById<ToggleButton>(R.id.tbPageSpecify).isChecked)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.pageSelectTitleLabel), false)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.tbPageSpecify), false)

                // With the toggle and title hidden above, the range input's top margin is set to
                // zero.
                val marginParams =  view.findViewById<ConstraintLayout>(R.id.clPageSpecifyInput).layoutParams as ViewGroup.MarginLayoutParams
                marginParams.topMargin = 0
                view.findViewById<ConstraintLayout>(R.id.clPageSpecifyInput).layoutParams = marginParams

                // Only the single page field stays visible, so only the single page picker is
                // reachable here.
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.etStartPage), false)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.rangeLabel), false)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.etEndPage), false)
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.etSinglePage), true)

                FragmentUtils.setVisibleSafe(view.findViewById(R.id.sizeSelectNotes), view.findViewById<RadioButton>(R.id.rbActual).isChecked)

                setVisibleNupSubSetting(view.findViewById<ToggleButton>(R.id.tbNup).isChecked)
                setVisiblePamphletSubSetting(view.findViewById<ToggleButton>(R.id.tbPamphlet).isChecked)
                setVisiblePdfPasswordSubSetting(view.findViewById<ToggleButton>(R.id.tbPdfPassword).isChecked)
            }
        }
    }

    /**
     * Shows or hides the whole PDF password area as one unit, while the password-on text is hidden
     * in every case.
     */
    fun inputPasswordAreaVisible(isVisible: Boolean) {
        FragmentUtils.setVisibleSafe(view.findViewById(R.id.clPdfPasswordOpen), isVisible)
        FragmentUtils.setVisibleSafe(view.findViewById(R.id.clPdfPassword), isVisible)
        FragmentUtils.setVisibleSafe(view.findViewById(R.id.clPdfPasswordTitle), isVisible)
        FragmentUtils.setVisibleSafe(view.findViewById(R.id.border7), isVisible)
        FragmentUtils.setVisibleSafe(view.findViewById(R.id.pdfPasswordOnText), false)
    }

    /**
     * Stores the chosen print order and redraws both order boxes from it.
     */
    protected fun switchOrder(isOrderLeftToRight: Boolean) {
        this.isOrderLeftToRight = isOrderLeftToRight
        showOrder()
    }

    /**
     * The two boxes always get opposite drawables, so exactly one order looks selected.
     */
    protected fun showOrder() {
        val leftToRightDrawable = if (isOrderLeftToRight) R.drawable.box_selected_on else R.drawable.box_selected_off
        val rightToLeftDrawable = if (isOrderLeftToRight) R.drawable.box_selected_off else R.drawable.box_selected_on
        view.findViewById<ImageView>(R.id.leftToRightRadioImage).setImageDrawable(resources.getDrawable(leftToRightDrawable))
        view.findViewById<ImageView>(R.id.rightToLeftRadioImage).setImageDrawable(resources.getDrawable(rightToLeftDrawable))
    }

    /**
     * Each held picker dialog that is still shown is dismissed through its onDismiss when the
     * fragment detaches.
     */
    override fun onDetach() {
        super.onDetach()
        pageSpecifiedDialog?.let {
            if (it.showsDialog) it.dialog?.let { dialog -> it.onDismiss(dialog) }
        }
        singlePageSpecifiedDialog?.let {
            if (it.showsDialog) it.dialog?.let { dialog -> it.onDismiss(dialog) }
        }
        severalDaysDialog?.let {
            if (it.showsDialog) it.dialog?.let { dialog -> it.onDismiss(dialog) }
        }
    }

    //綴じ代選択用、切り替えメソッド
    protected fun switchOpen(isOpenLeft: Boolean) {
        // Stores the chosen binding side and redraws both side boxes from it.
        this.isOpenLeft = isOpenLeft
        showOpen()
    }

    //綴じ代選択用のBOXを変更
    protected fun showOpen() {
        // 綴じ代選択用、ラジオボタン
        val leftDrawable = if (isOpenLeft) R.drawable.box_selected_on else R.drawable.box_selected_off
        // As in showOrder, the two sides get opposite drawables, so one side is always shown as
        // selected.
        val rightDrawable = if (isOpenLeft) R.drawable.box_selected_off else R.drawable.box_selected_on
        view.findViewById<ImageView>(R.id.leftRadioImage).setImageDrawable(resources.getDrawable(leftDrawable))
        view.findViewById<ImageView>(R.id.rightRadioImage).setImageDrawable(resources.getDrawable(rightDrawable))
    }

    /**
     * Inner class so it can reach the fragment's view; only onTextChanged acts, re-checking
     * isRegistrable.
     */
    inner class RegistFileTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            view.findViewById<RelativeLayout>(R.id.registerButton).isEnabled = isRegistrable()
        }

    }

    // editText:開始ページnumberPicer設定
    fun setPrintRange(etStartPage: EditText?, etEndPage: EditText?) {

        // If either field is missing nothing is seeded and no touch handling is installed.
        if (etEndPage == null || etStartPage == null) return

        etStartPage.setText("1")
        // A single space, not an empty string, marks an unset end page; showPageSpecifiedDialog
        // turns it into 0.
        etEndPage.setText(" ")
        setNumberPicker(etStartPage, etEndPage)

    }
    //単一ページ指定用
    fun setPrintRange(etSinglePage: EditText?) {
        if (etSinglePage == null) return

        // The single page field is seeded with 1, so the picker always has a number to parse.
        etSinglePage.setText("1")
        setNumberPicker(etSinglePage)
    }
    // numberPicer設定
    internal fun setNumberPicker(startPage: EditText?, endPage: EditText?) {

        // Both fields must exist, otherwise neither gets a touch listener.
        if (startPage == null) return
        if (endPage == null) return

        // Returning true consumes every touch, so the field's own touch handling does not run and
        // a tap opens the picker instead of editing text; the picker opens on finger up.
        startPage.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_UP -> {
                    showPageSpecifiedDialog()
                }
            }
            true
        }

        // The end field opens the same range picker as the start field.
        endPage.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_UP -> {
                    showPageSpecifiedDialog()
                }
            }
            true
        }
    }

    //単一ページ指定用 numberPicer設定
    internal fun setNumberPicker(singlePage: EditText?) {

        // A missing single page field gets no touch listener.
        if (singlePage == null) return

        // Consumes every touch like the range fields and opens the single page picker on finger
        // up.
        singlePage.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_UP -> {
                    showSinglePageSpecifiedDialog()
                }
            }
            true
        }
    }

    // 開始・終了ページ指定のnumberPicer
    fun showPageSpecifiedDialog() {

        // ダイアログが未設定・未表示なら
        if (pageSpecifiedDialog?.dialog == null || pageSpecifiedDialog?.dialog?.isShowing == false) {

            // 保持しているインスタンスの取得
            val start = view.findViewById<EditText>(R.id.etStartPage).text.toString().toInt()
            // The start text must parse as an integer; the blank end marker maps to 0, so " "
            // becomes 0 and "5" becomes 5.
            val end = if (" " == view.findViewById<EditText>(R.id.etEndPage).text.toString()) 0 else view.findViewById<EditText>(R.id.etEndPage).text.toString().toInt()
            // A new picker is built each time, replacing the held reference, and fragmentManager!!
            // requires the fragment to be attached.
            pageSpecifiedDialog = PageSpecifiedDialogFragment.newInstance(start, end)
            // ダイアログ表示
            pageSpecifiedDialog?.show(fragmentManager!!, "alertDialog")
            // プラスボタンが押された場合はダイアログを閉じて設定値を保持する
            pageSpecifiedDialog?.setPositiveCallback(object : PageSpecifiedDialogFragment.PositiveCallback() { override fun callBack(from: Int, to: Int, isError: Boolean) {
                // On error the values are left as they were and an alert offers to reopen the
                // picker.
                if (isError) {
                    showErrorDialog()
                } else {
                    // The end written back is one less than the reported to: to 0 gives the blank
                    // marker, to 6 gives "5", while from is written unchanged.
                    if (to == 0) {
                        view.findViewById<EditText>(R.id.etEndPage).setText(" ")
                    } else {
                        view.findViewById<EditText>(R.id.etEndPage).setText(Integer.toString(to - 1))
                    }
                    view.findViewById<EditText>(R.id.etStartPage).setText(Integer.toString(from))
                }
            } })

        }
    }

    // 単一ページ指定のnumberPicer
    fun showSinglePageSpecifiedDialog() {

        // ダイアログが未設定・未表示なら
        if (singlePageSpecifiedDialog?.dialog == null || singlePageSpecifiedDialog?.dialog?.isShowing == false) {

            // 保持しているインスタンスの取得
            val pageNo = view.findViewById<EditText>(R.id.etSinglePage).text.toString().toInt()
            // Like the range picker, a fresh instance replaces the held one; the single page text
            // must parse as an integer.
            singlePageSpecifiedDialog = SinglePageSpecifiedDialogFragment.newInstance(pageNo)
            // ダイアログ表示
            singlePageSpecifiedDialog?.show(fragmentManager!!, "alertDialog")

            // プラスボタンが押された場合はダイアログを閉じて設定値を保持する
            singlePageSpecifiedDialog?.setPositiveCallback(object : SinglePageSpecifiedDialogFragment.PositiveCallback() { override fun callBack(pageNo: Int, isError: Boolean) {
                // An error leaves the field as it was and shows an alert whose OK reopens this
                // picker.
                if (isError) {
                    showErrorDialogSinglePage()
                } else {
                    view.findViewById<EditText>(R.id.etSinglePage).setText(Integer.toString(pageNo))
                }
            } })
        }
    }

    /**
     * After the alert, OK reopens the range picker seeded from the unchanged fields, so the user
     * can correct the range.
     */
    private fun showErrorDialog() {
        showAlertDialog(getString(R.string.alert_title_cannot_register), resources.getString(R.string.alert_set_print_range_notice))
        setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() { override fun callBack() {
            showPageSpecifiedDialog()
        } })
    }

    /**
     * Same as showErrorDialog but for the single page picker.
     */
    private fun showErrorDialogSinglePage() {
        showAlertDialog(getString(R.string.alert_title_cannot_register), resources.getString(R.string.alert_set_print_range_notice))
        setOkButtonCallback(object : AlertDialogFragment.OkButtonCallback() { override fun callBack() {
            showSinglePageSpecifiedDialog()
        } })
    }

    /**
     *  「縮小」とNup印刷、綴じ代追加を設定していた場合のダイアログ表示と設定変更を行う
     *  @param [isPushActual]  ボタンが押されたかのフラグ 実とNupボタンが選択されているのでボタン選択による状態の変化の場合に渡される
     **/
    protected fun isSetSimultaneously(isPushActual: Boolean) {
        // Returns early if any of the four controls is missing from the layout, so layouts without
        // them skip the conflict rules.
        if (view.findViewById<ToggleButton>(R.id.tbNup) == null
            || view.findViewById<RadioButton>(R.id.rbFit) == null
            || view.findViewById<RadioButton>(R.id.rbActual) == null
            || view.findViewById<ToggleButton>(R.id.tbPamphlet) == null
        ) { return }

        when {
            // Actual size and N-up conflict: whichever control the user touched last is kept, and
            // the other is switched back.
            isPushActual && view.findViewById<ToggleButton>(R.id.tbNup).isChecked -> {
                view.findViewById<RadioButton>(R.id.rbFit).isChecked = true
                checkShowSimultaneouslyDialog()
            }
            !isPushActual && view.findViewById<RadioButton>(R.id.rbActual).isChecked -> {
                view.findViewById<ToggleButton>(R.id.tbNup).isChecked = false
                checkShowSimultaneouslyDialog()
            }
        }
        // Runs after the checks above: with a pamphlet on, N-up is forced off and fit forced on,
        // whichever control triggered the call.
        if (view.findViewById<ToggleButton>(R.id.tbPamphlet).isChecked) {
            view.findViewById<ToggleButton>(R.id.tbNup).isChecked = false
            view.findViewById<RadioButton>(R.id.rbFit).isChecked = true
            checkShowPamphletSimultaneouslyDialog()
        }
    }
    /**
     *  パンフレットを設定していた場合の設定変更を行う
     *  @return  パンフレットを設定できるのか
     **/
    protected fun isSetPamphletSimultaneously(): Boolean {
        // A pamphlet is allowed only with N-up off, actual size off and B5 not chosen; any one of
        // these unchecks the pamphlet and returns false.
        if (view.findViewById<ToggleButton>(R.id.tbNup).isChecked == false
            && view.findViewById<RadioButton>(R.id.rbActual).isChecked == false
            && view.findViewById<RadioButton>(R.id.paperSizeB5Button).isChecked == false
        ) {
            return true
        }
        // Unchecking here fires the pamphlet listener again with false, which re-enables B5 and
        // hides the binding side panel.
        view.findViewById<ToggleButton>(R.id.tbPamphlet).isChecked = false
        return false
    }

    /**
     * The setting change has already happened before this call, so when the click gate is closed
     * only the alert is skipped.
     */
    private fun checkShowSimultaneouslyDialog() {
        if (!this.isClickable()) { return }
        showAlertDialog(jp.co.welrirel.printsystem.networkprint.R.string.alert_title_cannot_register, jp.co.welrirel.printsystem.networkprint.R.string.alert_cannot_set_simultaneously)
        resetClickEvent()
    }
    /**
     * Uses the same gate as checkShowSimultaneouslyDialog, picking the PDF or general pamphlet
     * message from isPdf.
     */
    private fun checkShowPamphletSimultaneouslyDialog() {
        if (!this.isClickable()) { return }
        if(isPdf()){
            showAlertDialog(jp.co.welrirel.printsystem.networkprint.R.string.alert_title_cannot_register, jp.co.welrirel.printsystem.networkprint.R.string.alert_cannot_set_pamphlet_simultaneously_pdf)
        }
        else {
            showAlertDialog(jp.co.welrirel.printsystem.networkprint.R.string.alert_title_cannot_register, jp.co.welrirel.printsystem.networkprint.R.string.alert_cannot_set_pamphlet_simultaneously)
        }
        resetClickEvent()
    }

    /**
     * The print order and border panels belong to N-up and share its visibility.
     */
    fun setVisibleNupSubSetting(visible: Boolean) {
        FragmentUtils.setVisibleSafe(view.findViewById(R.id.clOrder), visible)
        FragmentUtils.setVisibleSafe(view.findViewById(R.id.clBorder), visible)
    }
    /**
     * The binding side panel is shown only while the pamphlet is on.
     */
    fun setVisiblePamphletSubSetting(visible: Boolean) {
        FragmentUtils.setVisibleSafe(view.findViewById(R.id.clOpen), visible)
    }
    fun setVisiblePdfPasswordSubSetting(visible: Boolean) {
        FragmentUtils.setVisibleSafe(view.findViewById(R.id.clPdfPasswordOpen), visible)
    }

    /**
     * Thumbnail view looked up on each call; removeOnLayoutListener works on its view tree
     * observer.
     */
    fun getThumbnailView(): ScalableImageView {
        return view.findViewById<ScalableImageView>(R.id.ivThumbnail)
    }

    /**
     * The presenter's show state is toggled first and then read back, so the icon and input type
     * always match the presenter.
     */
    private fun switchShowPassword(){
        registFilePresenter.changePasswordShow()
        if(registFilePresenter.isPasswordShow()){
            view.findViewById<Button>(R.id.bLock)?.background =
                ResourcesCompat.getDrawable(resources, R.drawable.common_look_on, null)
            // The visible-password variation shows the text, while the password variation masks
            // it.
            view.findViewById<EditText>(R.id.pdfPasswordText).inputType= InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }else{
            view.findViewById<Button>(R.id.bLock)?.background =
                ResourcesCompat.getDrawable(resources, R.drawable.common_look_off, null)
            view.findViewById<EditText>(R.id.pdfPasswordText).inputType= InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }
    // 保存日数のダイアログ表示
    fun severalDaysDialog() {
        // ダイアログが未設定・未表示なら
        if (severalDaysDialog?.dialog == null || severalDaysDialog?.dialog?.isShowing == false) {
            // 保持しているインスタンス生成
            var severalDays : Int
            // An empty day field falls back to 8; any other text must parse as an integer.
            if(view.findViewById<TextView?>(R.id.tvDay).text.toString().isEmpty()) severalDays = 8
            else severalDays = view.findViewById<TextView?>(R.id.tvDay).text.toString().toInt()
            // A new dialog replaces the held one; its callback writes the picked day count into
            // the day field.
            severalDaysDialog = SeveralDaysDialogFragment.newInstance(severalDays)
            // ダイアログ表示
            severalDaysDialog?.show(fragmentManager!!, "alertDialog")
            // プラスボタンが押された場合はダイアログを閉じて設定値を保持する
            severalDaysDialog?.setPositiveCallback(object : SeveralDaysDialogFragment.PositiveCallback() { override fun callBack(days: Int) {
                view.findViewById<TextView?>(R.id.tvDay).setText(days.toString())
            } })
        }
    }
    /**
     * Removes a global layout listener from the thumbnail's view tree.
     */
    fun removeOnLayoutListener(listener:ViewTreeObserver.OnGlobalLayoutListener){
        getThumbnailView().viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }


    /**
     * activity!! requires an attached fragment; a null view hides nothing, since the window token
     * is taken from the given view.
     */
    fun closeSoftKeyboad(v: View?) {
        val iMM = activity!!.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        if (v != null) {
            iMM.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * Uses the back button only as a source of a window token for hiding the keyboard.
     */
    fun closeSoftKeyboad() {
        closeSoftKeyboad(view.findViewById<ImageView>(R.id.ibBack))
    }
}
