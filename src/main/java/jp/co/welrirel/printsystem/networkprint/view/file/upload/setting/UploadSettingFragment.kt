/*
 * Presents the settings screen for a file being uploaded and turns the state of its widgets into
 * an UploadFileInfo on demand. onCreate injects the presenter, hands it this fragment and
 * registers it with the base class; onCreateView then inflates the layout once and reuses that
 * view on later calls. Button presses and lifecycle events are forwarded to the presenter, which
 * pushes data back through showFileInfo and showThumbnail and reads the user's choices through
 * inputFileInfo, where each settings helper in turn fills one new object.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.upload.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfo
import jp.co.welrirel.printsystem.networkprint.entity.constants.NupOrderType
import jp.co.welrirel.printsystem.networkprint.entity.constants.NupSettingType
import jp.co.welrirel.printsystem.networkprint.entity.constants.PamphletOpenSettingType
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.util.ConvertUtils
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType
import jp.co.welrirel.printsystem.networkprint.repository.util.PaperSize
import jp.co.welrirel.printsystem.networkprint.usecase.image.ReadPreviewImage
import jp.co.welrirel.printsystem.networkprint.view.custom.ClearFocusEditText
import jp.co.welrirel.printsystem.networkprint.view.custom.imageview.ScalableImageView
import jp.co.welrirel.printsystem.networkprint.view.file.regist.RegistFileFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.ProgressDialogFragment

/**
 * @brief アップロードファイル設定画面
 */
class UploadSettingFragment : RegistFileFragment(), ProgressDialogFragment.Callback {
    /**
     * Filled by the injection call in onCreate, and every other method goes through it, so none of
     * them may run before onCreate.
     */
    @Inject
    internal lateinit var uploadSettingPresenter: UploadSettingPresenter

    /**
     * アップロードファイル情報を取得する
     *
     * @return アップロードファイル情報
     */
    val inputFileInfo: UploadFileInfo get() {
        val fileName = view.findViewById<ClearFocusEditText>(R.id.etRegisterName).text.toString()
        // In postcard mode the paper size radio group is not read and the size is fixed; otherwise
        // the checked button id is mapped to a size, and the declared type allows null.
        val paperSize: PaperSize? = if (isPostcard) {
            PaperSize.POST_CARD
        } else {
            val radioGroup: RadioGroup = view.findViewById(R.id.rgPaperSize)
            PaperSize.getSizeFromUpsettingId(radioGroup.checkedRadioButtonId)
        }

        val info = UploadFileInfo()
        info.name = fileName
        info.paperSize = paperSize
        // Print type and fit-to-page are reported only when their sections are visible, so a
        // hidden section gives null instead of whichever radio button is still checked there.
        if (view.findViewById<ConstraintLayout>(R.id.clPrintSheet).visibility == View.VISIBLE) {
            info.setPrinttypeFromResourceId((view.findViewById<RadioGroup>(R.id.rgPrintSheet)).checkedRadioButtonId)
        } else {
            info.printType = null
        }
        if (view.findViewById<ConstraintLayout>(R.id.clPageFit).visibility == View.VISIBLE) {
            info.setFittopageFromResourceId((view.findViewById<RadioGroup>(R.id.rgPageFit)).checkedRadioButtonId)
        } else {
            info.fitToPage = null
        }

        // setExpire and setPassword write their field only when a value is present, so in other
        // cases the object keeps its own default for that field.
        setPageSpecifyParam(info)
        setNUpSettings(info)
        setPamphletSettings(info)
        setExpire(info)
        setPassword(info)
        return info
    }

    /**
     * -1 marks an unspecified page: both ends are -1 when the toggle is off, and -1 is also the
     * fallback passed to ConvertUtils.toInt for text it cannot convert.
     */
    private fun setPageSpecifyParam(info: UploadFileInfo) {
        val toggleButton: ToggleButton = view.findViewById(R.id.tbPageSpecify)
        if (toggleButton.isChecked) {
            if (isPostcard) {
                // The postcard layout has a single page field, read for both ends, so entering 3
                // gives the range 3 to 3.
                info.startPage = ConvertUtils.toInt(view.findViewById<EditText>(R.id.etSinglePage).text.toString(), -1)
                info.endPage = ConvertUtils.toInt(view.findViewById<EditText>(R.id.etSinglePage).text.toString(), -1)
            } else {
                info.startPage = ConvertUtils.toInt(view.findViewById<EditText>(R.id.etStartPage).text.toString(), -1)
                info.endPage = ConvertUtils.toInt(view.findViewById<EditText>(R.id.etEndPage).text.toString(), -1)
            }
        } else {
            info.startPage = -1
            info.endPage = -1
        }
    }

    private fun setNUpSettings(info: UploadFileInfo) {
        val toggleButton: ToggleButton = view.findViewById(R.id.tbNup)
        // Only two-up is offered; the order comes from the inherited left-to-right flag, and the
        // border toggle is read only while N-up is on.
        if (toggleButton.isChecked) {
            info.nupSetting = NupSettingType.TWO_UP
            info.nupOrder = if (isOrderLeftToRight)
                NupOrderType.DEFAULT
            else
                NupOrderType.R_L
            info.setNupBorder((view.findViewById<ToggleButton>(R.id.tbBorder)).isChecked)
        } else {
            info.nupSetting = NupSettingType.ONE_UP
            info.nupOrder = NupOrderType.DEFAULT
            info.setNupBorder(false)
        }
    }

    private fun setPamphletSettings(info: UploadFileInfo) {
        val toggleButton: ToggleButton = view.findViewById(R.id.tbPamphlet)
        if (toggleButton.isChecked) {
            // Binding side follows the inherited isOpenLeft flag; with the toggle off the type is
            // NONE.
            info.pamphletOpenType = if (isOpenLeft) PamphletOpenSettingType.LEFT_BINDING else PamphletOpenSettingType.RIGHT_BINDING
        } else {
            info.pamphletOpenType = PamphletOpenSettingType.NONE
        }
    }

    private fun setPassword(info: UploadFileInfo) {
        val pdfPassword = (view.findViewById<EditText>(R.id.pdfPasswordText)).text.toString()
        // The password is stored only when its toggle is on and the field is not empty.
        if (!pdfPassword.isNullOrEmpty() && (view.findViewById<ToggleButton>(R.id.tbPdfPassword)).isChecked) {
            info.password = pdfPassword
        }
    }

    private fun setExpire(info: UploadFileInfo) {
        val expireDays = (view.findViewById<TextView>(R.id.tvDay)).text.toString()
        // The label must hold digits only when visible, since Integer.parseInt throws
        // NumberFormatException otherwise.
        if (!expireDays.isNullOrEmpty() && view.findViewById<TextView>(R.id.tvDay).visibility == View.VISIBLE) {
            info.expire = Integer.parseInt(expireDays)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to come before the presenter calls below, which use the injected instance.
        NWPApplication.getInstance().di().inject(this)
        uploadSettingPresenter.setFragment(this)
        uploadSettingPresenter.onCreate()
        setPresenter(uploadSettingPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When the view already exists, it is returned as it is, so widget state is kept and
        // initWidget and the presenter's onCreateView are not run again; only the back key
        // handling is set up anew.
        if (view != null) {
            setBackKeyEvent()
            return view
        }

        view = inflater.inflate(R.layout.fragment_upload_setting, container, false)

        // 共有ボックス一覧が空の場合は登録ボタン、それ以外の場合は次へボタンの文言を表示する。
        view!!.findViewById<TextView>(R.id.tvRegisterButtonTitle).text =
            if (ShareBoxInfoManager.getShareBoxList().isEmpty()) {
                getResourceText(R.string.upsetting_label_register_button)
            } else {
                getResourceText(R.string.upsetting_label_next_button)
            }

        initWidget()

        uploadSettingPresenter.onCreateView()

        return view
    }

    override fun onStart() {
        super.onStart()

        // The screen name is sent to the tracker each time the fragment starts.
        sendTracker("UploadSettingFragment")
    }

    override fun onResume() {
        super.onResume()

        uploadSettingPresenter.onResume()

        // Set after the presenter has handled onResume.
        calledOnResume = true
    }

    /**
     * 処理が中断された場合に呼び出される
     */
    override fun onCanceled() {
        uploadSettingPresenter.onCanceled()
    }

    /**
     * 選択状態に応じてレイアウトを切り替える
     *
     * @param info ファイル情報
     * @param isPostcard はがきにより画面遷移した際のフラグ
     */
    fun showFileInfo(info: UploadFileInfo, isPostcard: Boolean) {
        FragmentUtils.setTextSafe(view.findViewById<ClearFocusEditText>(R.id.etRegisterName), info.name)
        FragmentUtils.setTextSafe(view.findViewById<TextView>(R.id.tvFileSize),info.fileInfo)
        // The file type, taken from the original file name, selects the layout, with a separate
        // layout set for postcards.
        val fileType = FileType.getFileTypeFromFileName(info.originalName)
        if (isPostcard) {
            switchLayoutPostcard(fileType)
        } else {
            switchLayout(fileType)
        }

        // Evaluated after the layout switch, so it sees the layout chosen for this file type.
        view.findViewById<RelativeLayout>(R.id.registerButton).isEnabled = isRegistrable()

        view.findViewById<TextView>(R.id.tvTitle).requestFocus()
    }

    /**
     * プレビュー画像を表示する
     *
     * @param info ファイル情報
     */
    fun showThumbnail(info: UploadFileInfo) {

        //サムネイル表示
        ReadPreviewImage(view.findViewById<ScalableImageView>(R.id.ivThumbnail)).execute(info.localFilePath)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The presenter's image cache is removed before the thumbnail view is cleared in release.
        uploadSettingPresenter.removeImageCache()

        release()
    }

    /**
     * 解放
     */
    private fun release() {

        // Clears the thumbnail first as a drawable and then as a bitmap; each step is skipped when
        // the view or the image view is absent.
        if (view != null) {
            val thumbnail: ScalableImageView? =
                view!!.findViewById(R.id.ivThumbnail)
            if (thumbnail != null) {
                thumbnail.setImageDrawable(null)
            }
        }

        if (view != null) {
            val thumbnail: ScalableImageView? =
                view!!.findViewById(R.id.ivThumbnail)
            if (thumbnail != null) {
                thumbnail.setImageBitmap(null)
            }
        }
    }

    /**
     * 画面遷移
     */
    override fun pushBack() {
        // Returns without effect while isClickable is false; after forwarding to the presenter,
        // resetClickEvent is called.
        if (!isClickable) {
            return
        }
        uploadSettingPresenter.pushBack()

        resetClickEvent()
    }

    /**
     * Public entry point that runs the same guarded back handling as pushBack.
     */
    fun backAction() {
        pushBack()
    }

    /**
     * 登録ボタン押下時の処理
     */
    override fun pushRegisterButton() {
        uploadSettingPresenter.pushRegisterButton()
    }

    override fun pushPreviewButton() {
        uploadSettingPresenter.showPreview()
    }

    /**
     * Whether the file is a PDF is decided by the presenter, not by this fragment.
     */
    override fun isPdf(): Boolean {
        return uploadSettingPresenter.isPdf()
    }

    companion object {

        /**
         * Takes no arguments; the file data reaches the screen through the presenter via
         * showFileInfo.
         */
        fun newInstance(): UploadSettingFragment {
            return UploadSettingFragment()
        }
    }
}
