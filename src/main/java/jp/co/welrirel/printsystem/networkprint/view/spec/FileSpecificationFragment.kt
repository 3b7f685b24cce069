/*
 * A screen that shows upload limits for the document, photo or postcard file type picked in a
 * radio group. onCreate injects the presenter, hands this fragment to it and registers it.
 * onCreateView builds the layout only once and wires it up in initWidget. Each radio change resets
 * the scroll position and calls switchShow, whose show methods rewrite the shared text rows and
 * toggle which sections are visible. Every show method reads the account info and system spec
 * captured when the fragment is constructed.
 */
package jp.co.welrirel.printsystem.networkprint.view.spec

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import javax.inject.Inject
import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.core.response.SpecResponse
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.SystemSpecInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.usecase.FileInfoEditor
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils

/**
 * ファイル仕様の画面制御
 */
class FileSpecificationFragment : WithDialogFragment() {

    @Inject
    lateinit var fileSpecificationPresenter: FileSpecificationPresenter

    /**
     * Fetched once when the fragment object is constructed, before onCreate. The capacity text
     * reads this same instance for as long as the fragment lives.
     */
    private val info: AccountInfo = ActiveUserInfoManager.getActiveUserInfo()
    /**
     * The per-type size, page and file-count limits shown by every show method come from this one
     * spec.
     */
    private val spec: SpecResponse = SystemSpecInfoManager().getSystemSpec()
    /**
     * Used as a format pattern both for the total capacity row and for the per-file size row, so
     * both show the same unit.
     */
    private val dataSizeUnitStringId: Int = R.string.filespecification_unit_MB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NWPApplication.getInstance().di().inject(this)
        fileSpecificationPresenter.setFragment(this)
        fileSpecificationPresenter.onCreate()
        setPresenter(fileSpecificationPresenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // When a view already exists, for example when the fragment comes back from the back
        // stack, it is returned as is and only the back key handler is registered again.
        // initWidget and presenter.onCreateView are skipped, so the listeners, texts and radio
        // selection from the first build stay in place.
        view?.let { view ->
            setBackKeyEvent()
            return view
        }

        // attachToRoot is false because the returned view is attached to the container by the
        // fragment framework.
        view = inflater.inflate(R.layout.fragment_file_specification, container, false)
        initWidget()
        fileSpecificationPresenter.onCreateView()
        return view
    }

    override fun onResume() {
        super.onResume()
        fileSpecificationPresenter.onResume()
    }

    override fun pushBack() {
        // Back presses from the header icon and from the back key both go through the pushButton
        // guard.
        pushButton { fileSpecificationPresenter.pushBack() }
    }

    /**
     * ウィジット初期化
     */
    private fun initWidget() {
        setBackKeyEvent()

        view.findViewById<ImageView>(R.id.ibBack).setOnClickListener {
            pushBack()
        }

        view.findViewById<RadioGroup>(R.id.rgFileType)
            .setOnCheckedChangeListener { _, checkedId ->

                val scrollView = view.findViewById<ScrollView>(R.id.scrollView)
                // Switching type changes the content length, so the scroll position goes back to
                // the top before the new rows are filled.
                scrollView.scrollY = 0

                switchShow(checkedId)
            }
        // The account capacity is converted to MB and inserted into the unit pattern. If
        // getMbFileSize returned 2, the row would show the unit text with 2 substituted.
        view.findViewById<TextView>(R.id.tvUpperLimitTotalFileSize).text = String.format(
            getResourceText(dataSizeUnitStringId),
            FileInfoEditor.getMbFileSize(info.capacity)
        )

        // The pattern takes two arguments in this order: the page limit for non-A3 sizes, then the
        // limit for A3.
        view.findViewById<TextView>(R.id.tvUpperLimitPages).text = String.format(
            getResourceText(R.string.filespecification_upper_limit_pages),
            spec.maxDocumentPagesNotA3,
            spec.maxDocumentPagesA3
        )
        // Registering the listener does not fire it for the selection set in the layout, so that
        // initial selection is rendered here. If no button is checked, the id is -1 and nothing is
        // rendered.
        view.findViewById<RadioGroup>(R.id.rgFileType).let {
            switchShow(it.checkedRadioButtonId)
        }

        switchPeriodText(ActiveUserInfoManager.getActiveUserInfo().isBusinessOrBuzz)
    }

    private fun switchShow(checkedId: Int) {

        // A checkedId that matches none of the three buttons, such as -1 after the group is
        // cleared, leaves every row unchanged.
        when (checkedId) {
            view.findViewById<RadioButton>(R.id.rbDoc).id -> showDocInfo()
            view.findViewById<RadioButton>(R.id.rbPhoto).id -> showImageInfo()
            view.findViewById<RadioButton>(R.id.rbPostcard).id -> showPostcardInfo()
        }
    }

    /**
     * ドキュメントの情報を表示
     */
    private fun showDocInfo() {
        val fileFormat = getResourceText(R.string.filespecification_file_format_doc)
        val paperSize = getResourceText(R.string.filespecification_paper_size_doc)
        val printSide = getResourceText(R.string.filespecification_print_side_doc)
        val dataSizeUnit = getResourceText(dataSizeUnitStringId)
        val upperLimitFiles = getResourceText(R.string.filespecification_upper_limit_files)
        val dataSize = FileInfoEditor.getMbFileSize(spec.maxDocumentDataSize)

        view.findViewById<TextView>(R.id.tvFileFormat).text = fileFormat
        view.findViewById<TextView>(R.id.tvUpperLimitFileSize).text =
            String.format(dataSizeUnit, dataSize)

        // The outer container is shown. Inside it, documents show the page-limit row and hide the
        // image-size row.
        showClPagesAndImageSize(true)
        FragmentUtils.setVisibleSafe(
            view.findViewById<ConstraintLayout>(R.id.clUpperLimitPages),
            true
        )
        FragmentUtils.setVisibleSafe(
            view.findViewById<ConstraintLayout>(R.id.clImageSize),
            false
        )

        view.findViewById<TextView>(R.id.tvUpperLimitFiles).text =
            String.format(upperLimitFiles, spec.maxDocuments)

        view.findViewById<TextView>(R.id.tvPaperSize).text = paperSize

        // Documents have no paper-size note, so the note text set by a previous photo or postcard
        // selection is hidden.
        FragmentUtils.setVisibleSafe(
            view.findViewById<TextView>(R.id.tvNotePaperSize),
            false
        )

        view.findViewById<TextView>(R.id.tvPrintSide).text = printSide

        view.findViewById<ConstraintLayout>(R.id.clNoteOS).visibility = View.VISIBLE
    }

    /**
     * 画像の情報を表示
     */
    private fun showImageInfo() {
        val fileFormat = getResourceText(R.string.filespecification_file_format_image)
        val paperSize = getResourceText(R.string.filespecification_paper_size_image)
        val printSide = getResourceText(R.string.filespecification_print_side_image)
        val dataSizeUnit = getResourceText(dataSizeUnitStringId)
        val notePaperSize =
            getResourceText(R.string.filespecification_note_paper_size_image)
        val upperLimitFiles = getResourceText(R.string.filespecification_upper_limit_files)
        val dataSize = FileInfoEditor.getMbFileSize(spec.maxImageDataSize)

        view.findViewById<TextView>(R.id.tvFileFormat).text = fileFormat
        view.findViewById<TextView>(R.id.tvUpperLimitFileSize).text =
            String.format(dataSizeUnit, dataSize)

        // Photos show the same container as documents but with the opposite inner rows: image size
        // visible and page limits hidden.
        showClPagesAndImageSize(true)
        FragmentUtils.setVisibleSafe(
            view.findViewById<ConstraintLayout>(R.id.clUpperLimitPages),
            false
        )
        FragmentUtils.setVisibleSafe(
            view.findViewById<ConstraintLayout>(R.id.clImageSize),
            true
        )

        view.findViewById<TextView>(R.id.tvUpperLimitFiles).text =
            String.format(upperLimitFiles, spec.maxImages)

        view.findViewById<TextView>(R.id.tvPaperSize).text = paperSize

        view.findViewById<TextView>(R.id.tvNotePaperSize).text = notePaperSize
        FragmentUtils.setVisibleSafe(
            view.findViewById<TextView>(R.id.tvNotePaperSize),
            true
        )

        view.findViewById<TextView>(R.id.tvPrintSide).text = printSide

        // INVISIBLE keeps the section's space in the layout, so the content does not shift the way
        // it would with GONE.
        view.findViewById<ConstraintLayout>(R.id.clNoteOS).visibility = View.INVISIBLE
    }

    /**
     * ハガキの情報を表示
     */
    private fun showPostcardInfo() {
        val fileFormat = getResourceText(R.string.filespecification_file_format_postcard)
        val paperSize = getResourceText(R.string.filespecification_paper_size_postcard)
        val printSide = getResourceText(R.string.filespecification_print_side_postcard)
        val notePaperSize =
            getResourceText(R.string.filespecification_note_paper_size_postcard)
        val dataSizeUnit = getResourceText(dataSizeUnitStringId)
        val upperLimitFiles = getResourceText(R.string.filespecification_upper_limit_files)
        val dataSize = FileInfoEditor.getMbFileSize(spec.maxPostcardDataSize)

        view.findViewById<TextView>(R.id.tvFileFormat).text = fileFormat
        view.findViewById<TextView>(R.id.tvUpperLimitFileSize).text =
            String.format(dataSizeUnit, dataSize)

        // Hiding the whole container also hides whatever inner rows an earlier selection left
        // visible, so they are not touched here.
        showClPagesAndImageSize(false)

        view.findViewById<TextView>(R.id.tvUpperLimitFiles).text =
            String.format(upperLimitFiles, spec.maxPostcards)

        view.findViewById<TextView>(R.id.tvPaperSize).text = paperSize

        view.findViewById<TextView>(R.id.tvNotePaperSize).text = notePaperSize
        FragmentUtils.setVisibleSafe(
            view.findViewById<TextView>(R.id.tvNotePaperSize),
            true
        )

        view.findViewById<TextView>(R.id.tvPrintSide).text = printSide

        view.findViewById<ConstraintLayout>(R.id.clNoteOS).visibility = View.VISIBLE
    }

    /**
     * 印刷枚数、データサイズの場所表示の有無
     * @param isShow 表示・非表示
     */
    private fun showClPagesAndImageSize(isShow: Boolean) {
        FragmentUtils.setVisibleSafe(
            view.findViewById<ConstraintLayout>(R.id.clPagesAndImageSize),
            isShow
        )

        // The divider is toggled together with the container so that no stray border remains when
        // the section is hidden.
        FragmentUtils.setVisibleSafe(view.findViewById<View>(R.id.border4), isShow)
    }

    private fun pushButton(action: () -> Unit) {
        // When isClickable is false, the action is dropped rather than queued. The click state is
        // reset only after the action has run.
        if (isClickable()) {
            action()

            resetClickEvent()
        }
    }

    /**
     * テキストビューの文字列を切り替え
     * @param isForBiz Business向け   or 　Business向け以外
     */
    private fun switchPeriodText(isForBiz: Boolean) {
        val limitationPeriodText =
            getResourceText(R.string.filespecification_limitation_period)
        val limitationText = getResourceText(R.string.filespecification_limitation)

        // Accounts for which isBusinessOrBuzz is true get the plain limitation text. All other
        // accounts get the text that includes the limitation period.
        view.findViewById<TextView>(R.id.tvLimitation).text =
            if (isForBiz) limitationText else limitationPeriodText
    }
}
