/*
 * Lets the user edit an existing file's print settings, reusing the file-registration form layout
 * and base-class state such as view, isPostcard, isImageType, isOrderLeftToRight and isOpenLeft.
 * An injected FileEditPresenter drives the screen. It calls the show* methods to fill the widgets
 * from stored settings, and inputFileInfo reads the widgets back into an UpdateFileInfoRequest.
 * The lifecycle order matters: onCreate injects the presenter and hands it to the base class,
 * onCreateView inflates the layout and runs initWidget before the presenter fills anything, and
 * onResume sets calledOnResume afterwards. Back, register and preview presses are passed on to the
 * presenter.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.constants.NupOrderType
import jp.co.welrirel.printsystem.networkprint.entity.constants.NupSettingType
import jp.co.welrirel.printsystem.networkprint.entity.constants.PamphletOpenSettingType
import jp.co.welrirel.printsystem.networkprint.entity.model.FileInfo
import jp.co.welrirel.printsystem.networkprint.entity.request.UpdateFileInfoRequest
import jp.co.welrirel.printsystem.networkprint.repository.util.ConvertUtils
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType
import jp.co.welrirel.printsystem.networkprint.repository.util.PaperSize
import jp.co.welrirel.printsystem.networkprint.usecase.FileInfoEditor
import jp.co.welrirel.printsystem.networkprint.usecase.account.AccountOperation
import jp.co.welrirel.printsystem.networkprint.view.custom.ClearFocusEditText
import jp.co.welrirel.printsystem.networkprint.view.custom.imageview.ScalableImageView
import jp.co.welrirel.printsystem.networkprint.view.file.regist.RegistFileFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils.setCheckRadioButtonSafe
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils.setTextSafe
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils.setVisibleSafe

class FileEditFragment: RegistFileFragment() {

    @Inject
    internal lateinit var fileEditPresenter: FileEditPresenter

    /**
     * Builds a new request on every read from the current widget states, so it only works once
     * onCreateView has assigned view. Postcards always get PaperSize.POST_CARD and ignore the
     * paper-size group. Fit-to-page is set only when isPdf() is true, and the Excel sheet flag
     * only when the sheet group is on screen.
     */
    val inputFileInfo: UpdateFileInfoRequest get() {
        val request = UpdateFileInfoRequest()

        val etName: ClearFocusEditText = view.findViewById(R.id.etRegisterName)
        request.setName(etName.text.toString())
        if (isPostcard) {
            request.setPaperSize(PaperSize.POST_CARD)
        } else {
            val rgPaperSize: RadioGroup = view.findViewById(R.id.rgPaperSize)
            request.setPaperSize(PaperSize.getSizeFromUpsettingId(rgPaperSize.checkedRadioButtonId))
        }

        val rgPrintSheet: RadioGroup = view.findViewById(R.id.rgPrintSheet)
        request.setPrinttypeFromResourceId(rgPrintSheet.checkedRadioButtonId)
        if (isPdf()) {
            val rgPageFit: RadioGroup = view.findViewById(R.id.rgPageFit)
            request.setFittopageFromResourceId(rgPageFit.checkedRadioButtonId)
        }

        setPageSetting(request)

        val tbNup: ToggleButton = view.findViewById(R.id.tbNup)
        if (tbNup.isChecked) {
            request.setNupSetting(NupSettingType.TWO_UP)
            // Maps isOrderLeftToRight to the two order values: true gives NupOrderType.DEFAULT and
            // false gives NupOrderType.R_L.
            request.setNupOrder(if (isOrderLeftToRight) NupOrderType.DEFAULT else NupOrderType.R_L)
            val tbBorder: ToggleButton = view.findViewById(R.id.tbBorder)
            request.setNupBorder(tbBorder.isChecked)
        } else {
            // With 2-up off, the order and border are forced to DEFAULT and false, so hidden
            // sub-settings are not sent.
            request.setNupSetting(NupSettingType.ONE_UP)
            request.setNupOrder(NupOrderType.DEFAULT)
            request.setNupBorder(false)
        }

        val tbPamphlet: ToggleButton = view.findViewById(R.id.tbPamphlet)
        if (tbPamphlet.isChecked) {
            request.setPamphletOpenType(if (isOpenLeft) PamphletOpenSettingType.LEFT_BINDING else PamphletOpenSettingType.RIGHT_BINDING)
        } else {
            request.setPamphletOpenType(PamphletOpenSettingType.NONE)
        }

        // isShown is true only if the group and all its ancestors are visible and attached to a
        // window. So the active-sheet flag is written only when the sheet choice is actually
        // displayed.
        if (rgPrintSheet.isShown) {
            val rbActiveSheet: RadioButton = view.findViewById(R.id.rbActiveSheet)
            request.setExcelActiveSheet(rbActiveSheet.isChecked)
        }

        //PDFパスワード
        val pdfPass: EditText = view.findViewById(R.id.pdfPasswordText)
        // The text is sent as typed, including when the field is empty.
        request.setPassword(pdfPass.text.toString())

        return request
    }

    /**
     * Writes the page range into the request, with -1 standing for "no page given". When the
     * toggle is off, both ends are -1. Postcards use the single-page field for both ends, so
     * typing "3" gives start 3 and end 3. The other file types read separate start and end fields,
     * and each conversion passes -1 as its second argument.
     */
    private fun setPageSetting(request: UpdateFileInfoRequest) {
        val tbPageSpecify: ToggleButton = view.findViewById(R.id.tbPageSpecify)
        if (tbPageSpecify.isChecked) {
            if (isPostcard) {
                val etSinglePage: EditText = view.findViewById(R.id.etSinglePage)
                request.setStartPage(ConvertUtils.toInt(etSinglePage.text.toString(), -1))
                request.setEndPage(ConvertUtils.toInt(etSinglePage.text.toString(), -1))
            } else {
                val etPageStart: EditText = view.findViewById(R.id.etStartPage)
                request.setStartPage(ConvertUtils.toInt(etPageStart.text.toString(), -1))
                val etPageEnd: EditText = view.findViewById(R.id.etEndPage)
                request.setEndPage(ConvertUtils.toInt(etPageEnd.text.toString(), -1))
            }
        } else {
            request.setStartPage(-1)
            request.setEndPage(-1)
        }
    }

    /**
     * Injection has to come first, because fileEditPresenter is lateinit and reading it earlier
     * throws. Assigning it to the base-class presenter lets the inherited form handlers reach the
     * same instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NWPApplication.getInstance().di().inject(this)
        fileEditPresenter.setFragment(this)
        fileEditPresenter.onCreate()
        presenter = fileEditPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Stores the inflated layout in the inherited view field. Every findViewById in this class
        // reads from that field.
        view = inflater.inflate(R.layout.fragment_upload_setting, container, false)

        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        tvTitle.text = resources.getString(R.string.title_edit)

        val registerButton: RelativeLayout = view.findViewById(R.id.registerButton)
        val registerButtonText: TextView = registerButton.findViewById(R.id.tvRegisterButtonTitle)
        registerButtonText.text = resources.getString(R.string.edit_button_complete)
        // The calendar button and day label from the shared layout are hidden on this edit screen.
        setVisibleSafe(view.findViewById<ImageButton>(R.id.ivCalender), false)
        setVisibleSafe(view.findViewById<TextView>(R.id.tvDay), false)

        // Widgets are set up before the presenter's onCreateView, so the presenter fills widgets
        // that are already initialised.
        initWidget()
        fileEditPresenter.onCreateView()
        return view
    }

    override fun onStart() {
        super.onStart()
        sendTracker("FileEditFragment")
    }

    override fun onResume() {
        super.onResume()
        fileEditPresenter.onResume()
        // The flag is set only after the presenter's onResume has run.
        calledOnResume = true
    }

    /**
     * Switches to the postcard or normal layout before filling in the fields, so the right widgets
     * are visible. fileType is force-unwrapped, so a null type throws here. When AccountOperation
     * reports the account as disabled, the file-size row is hidden instead of filled. Focus then
     * moves to the title.
     */
    fun showBasicFileInfo(info: FileInfo, isPostcard: Boolean) {

        if (isPostcard) {
            switchLayoutPostcard(info.fileType!!)
        } else {
            switchLayout(info.fileType!!)
        }

        val ivThumbnail: ScalableImageView = view.findViewById(R.id.ivThumbnail)
        fileEditPresenter.getThumbnail(ivThumbnail)
        if (AccountOperation.getAccountDisable()) {
            setVisibleSafe(view.findViewById<TextView>(R.id.fileSizeTitleLabel), false)
            setVisibleSafe(view.findViewById<TextView>(R.id.tvFileSize), false)
        } else {
            setTextSafe(view.findViewById<TextView>(R.id.tvFileSize), FileInfoEditor.createFileSizeString(info.fileSize))
        }
        setVisibleSafe(view.findViewById<TextView>(R.id.printPagesTitleLabel), true)
        setVisibleSafe(view.findViewById<TextView>(R.id.tvPages), true)
        // Formats the page-count string resource with totalPages as its argument.
        setTextSafe(view.findViewById<TextView>(R.id.tvPages),
            String.format(
                getText(R.string.detail_label_pages_count).toString(), info.totalPages
            )
        )

        setTextSafe(view.findViewById<ClearFocusEditText>(R.id.etRegisterName), info.fileName)
        view.findViewById<TextView>(R.id.tvTitle).requestFocus()
    }

    /**
     * Loads stored document settings into the form. paperSizeResId is a radio-button id inside
     * rgPaperSize, not a size value. The page range is always loaded in non-postcard mode.
     */
    fun showDocumentFileInfo(paperSizeResId: Int, isPageSpecify: Boolean,
                             startPage: Int, endPage: Int, nupSetting: NupSettingType,
                             nupOrder: NupOrderType, nupBorder: Boolean, pamphletSetting: PamphletOpenSettingType) {
        // Clearing isImageType marks the form as showing document settings.
        isImageType = false

        setCheckRadioButtonSafe(view.findViewById(R.id.rgPaperSize), paperSizeResId)

        setPageInfoSetting(isPageSpecify, startPage, endPage, false)

        val nup = nupSetting == NupSettingType.TWO_UP
        val tbNup: ToggleButton = view.findViewById(R.id.tbNup)
        tbNup.isChecked = nup
        if (nup) {
            // Only TWO_UP uses the stored order and border. For one-up, the order goes back to
            // left-to-right and the border is turned off before the sub-settings are hidden.
            isOrderLeftToRight = nupOrder == NupOrderType.DEFAULT
            showOrder()
            val tbBorder: ToggleButton = view.findViewById(R.id.tbBorder)
            tbBorder.isChecked = nupBorder
        } else {
            isOrderLeftToRight = true
            showOrder()
            val tbBorder: ToggleButton = view.findViewById(R.id.tbBorder)
            tbBorder.isChecked = false
        }

        setVisibleNupSubSetting(nup)

        // 小冊子indexなしの場合は開き方の設定を無効にしておく
        val pamphlet = pamphletSetting != PamphletOpenSettingType.NONE
        // The pamphlet toggle and the open direction are written only for a non-NONE setting. For
        // NONE, only the sub-setting visibility changes.
        if (pamphlet) {
            val tbPamphlet: ToggleButton = view.findViewById(R.id.tbPamphlet)
            tbPamphlet.isChecked = pamphlet
            isOpenLeft = pamphletSetting == PamphletOpenSettingType.LEFT_BINDING
            showOpen()
        }
        setVisiblePamphletSubSetting(pamphlet)
    }

    /**
     * Fills the page-range widgets. The start page is always written as text, so -1 shows as "-1".
     * The end field is written only when endPage > 0: for example, endPage -1 leaves whatever the
     * field already held. Only the non-postcard branch syncs the visibility of the range inputs
     * with the toggle.
     */
    fun setPageInfoSetting(isPageSpecify: Boolean, startPage: Int, endPage: Int, isPostcard: Boolean) {
        val tbPageSpecify: ToggleButton = view.findViewById(R.id.tbPageSpecify)
        tbPageSpecify.isChecked = isPageSpecify
        if (isPostcard) {
            setTextSafe(view.findViewById<EditText>(R.id.etSinglePage), startPage.toString())
        } else {
            setTextSafe(view.findViewById<EditText>(R.id.etStartPage), startPage.toString())
            if (endPage > 0) {
                setTextSafe(view.findViewById<EditText>(R.id.etEndPage), endPage.toString())
            }

            val clPageSpecifyInput: ConstraintLayout = view.findViewById(R.id.clPageSpecifyInput)
            setVisibleSafe(clPageSpecifyInput, tbPageSpecify.isChecked)
        }
    }

    fun showExcelFileInfo(isActiveSheet: Boolean) {
        // Both radio buttons are set explicitly, so exactly one of all-sheets or active-sheet ends
        // up checked.
        val rbAllSheet: RadioButton = view.findViewById(R.id.rbAllSheet)
        rbAllSheet.isChecked = !isActiveSheet
        val rbActiveSheet: RadioButton = view.findViewById(R.id.rbActiveSheet)
        rbActiveSheet.isChecked = isActiveSheet
    }

    fun showPdfFileInfo(isPdfFitToPage: Boolean) {
        // The actual-size and fit-to-page buttons are set as a complementary pair.
        val rbActual: RadioButton = view.findViewById(R.id.rbActual)
        rbActual.isChecked = !isPdfFitToPage
        val rbFit: RadioButton = view.findViewById(R.id.rbFit)
        rbFit.isChecked = isPdfFitToPage

        val sizeSelectNotes: TextView = view.findViewById(R.id.sizeSelectNotes)
        // The size note is shown only when "actual size" is selected.
        setVisibleSafe(sizeSelectNotes, rbActual.isChecked)
    }

    //PDFロック(パスワード)
    fun showPdfPassword() {
        // This is one of three PDF password display states, each a different mix of visibility on
        // the same containers. Here the entry field is shown and the toggle hidden; the toggle is
        // checked before it is hidden. showPdfPasswordOn shows a read-only text field instead, and
        // showPdfPasswordHidden hides the whole section.
        val tbPdfPassword: ToggleButton = view.findViewById(R.id.tbPdfPassword)
        tbPdfPassword.isChecked = true

        setVisibleSafe(view.findViewById<ConstraintLayout>(R.id.clPdfPasswordOpen), true)
        setVisibleSafe(view.findViewById<ConstraintLayout>(R.id.clPdfPassword), true)
        setVisibleSafe(view.findViewById<ConstraintLayout>(R.id.clPdfPasswordTitle), true)
        setVisibleSafe(view.findViewById<View>(R.id.border7), true)

        setVisibleSafe(view.findViewById<EditText>(R.id.pdfPasswordText), true)
        setVisibleSafe(view.findViewById<ToggleButton>(R.id.tbPdfPassword), false)
        setVisibleSafe(view.findViewById<EditText>(R.id.pdfPasswordOnText), false)
    }

    fun showPdfPasswordOn() {
        setVisibleSafe(view.findViewById<ConstraintLayout>(R.id.clPdfPasswordOpen), true)
        setVisibleSafe(view.findViewById<ConstraintLayout>(R.id.clPdfPassword), true)
        setVisibleSafe(view.findViewById<ConstraintLayout>(R.id.clPdfPasswordTitle), true)
        setVisibleSafe(view.findViewById<View>(R.id.border7), true)

        setVisibleSafe(view.findViewById<EditText>(R.id.pdfPasswordText), false)
        setVisibleSafe(view.findViewById<Button>(R.id.bLock), false)
        setVisibleSafe(view.findViewById<ToggleButton>(R.id.tbPdfPassword), false)
        setVisibleSafe(view.findViewById<EditText>(R.id.pdfPasswordOnText), true)
        // Making the field unfocusable turns it into a display-only field that the user cannot
        // type into.
        view.findViewById<EditText>(R.id.pdfPasswordOnText).isFocusable = false
    }

    fun showPdfPasswordHidden() {
        setVisibleSafe(view.findViewById<ConstraintLayout>(R.id.clPdfPasswordOpen), false)
        setVisibleSafe(view.findViewById<ConstraintLayout>(R.id.clPdfPassword), false)
        setVisibleSafe(view.findViewById<ConstraintLayout>(R.id.clPdfPasswordTitle), false)
        setVisibleSafe(view.findViewById<View>(R.id.border7), false)

        setVisibleSafe(view.findViewById<EditText>(R.id.pdfPasswordText), false)
        setVisibleSafe(view.findViewById<ToggleButton>(R.id.tbPdfPassword), false)
        setVisibleSafe(view.findViewById<EditText>(R.id.pdfPasswordOnText), false)
    }

    override fun switchLayout(type: FileType) {
        super.switchLayout(type)
        // After the base-class layout switch, the thumbnail container is made visible for every
        // file type on the edit screen.
        setVisibleSafe(view.findViewById<ConstraintLayout>(R.id.llThumbnail), true)
    }

    override fun switchLayoutPostcard(type: FileType) {
        super.switchLayoutPostcard(type)
        // Does the same for the postcard layout, so the thumbnail is shown there as well.
        setVisibleSafe(view.findViewById<ConstraintLayout>(R.id.llThumbnail), true)
    }

    override fun pushBack() {
        // Returns early while isClickable is false. Otherwise it passes the press to the presenter
        // and then calls resetClickEvent.
        if (!isClickable) { return }
        fileEditPresenter.pushBack()
        resetClickEvent()
    }

    override fun pushRegisterButton() {
        // The register button on this screen leads to the presenter's confirm step instead of a
        // new registration.
        fileEditPresenter.pushConfirm()
    }

    override fun pushPreviewButton() {
        fileEditPresenter.showPreview()
    }

    override fun isPdf(): Boolean {
        // This answer decides whether inputFileInfo reads the fit-to-page group, and it comes from
        // the presenter rather than from the widgets.
        return fileEditPresenter.isPdf()
    }
}
