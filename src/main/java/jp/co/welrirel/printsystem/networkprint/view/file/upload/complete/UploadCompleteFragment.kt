/*
 * Shows the upload completion screen and forwards its button presses to an injected
 * UploadCompletePresenter. onCreate injects the presenter, binds it to this fragment and calls its
 * onCreate before onCreateView runs. onCreateView inflates the layout and wires the widgets first,
 * then calls the presenter's onCreateView, which calls back into showPrintSetting and so needs the
 * view to exist. Both button taps and the back key pass through the isClickable guard, then call
 * resetClickEvent. Detaching the fragment deletes the "tmpFiles" temporary folder.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.upload.complete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.constants.UploadFileType
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager
import jp.co.welrirel.printsystem.networkprint.usecase.FileOperation
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils

/**
 * アップロード完了画面のFragment
 */
class UploadCompleteFragment : WithDialogFragment() {
    /** プレゼンター */
    @Inject
    lateinit var uploadCompletePresenter: UploadCompletePresenter

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 依存性注入
        NWPApplication.getInstance().di().inject(this)

        // The presenter needs the fragment before its onCreate, which reads this fragment's
        // arguments.
        uploadCompletePresenter.setFragment(this)
        uploadCompletePresenter.onCreate()
        // The injected presenter is also stored in the inherited presenter property.
        presenter = uploadCompletePresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_upload_complete, container, false)

        // ウィジット設定
        initWidget()
        // Called after view is assigned, because the presenter calls showPrintSetting, which looks
        // up views in it.
        uploadCompletePresenter.onCreateView()

        return view
    }

    override fun onStart() {
        super.onStart()
        // Sends the tracker event with TRACER_NAME every time the fragment starts.
        sendTracker(TRACER_NAME)
    }

    override fun onDetach() {
        super.onDetach()
        // Removes the temporary folder "tmpFiles" whenever the fragment detaches.
        FileOperation.deleteTempFolder("tmpFiles")
    }

    /**
     * ウィジット設定
     */
    private fun initWidget() {
        // 「ﾌﾟﾘﾝﾄ ｵﾍﾟﾚｰｼｮﾝ」ボタン
        val operationButton: ConstraintLayout =
            view.findViewById<ConstraintLayout>(R.id.bCopierOperation)
        operationButton.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Taps are ignored while isClickable is false; resetClickEvent runs only after a
                // tap that went through.
                if (isClickable) {
                    uploadCompletePresenter.pushOpeButton()
                    resetClickEvent()
                }
            }
        })

        // 「ﾎﾞｯｸｽへ戻る」ボタン
        val backBoxLayout: RelativeLayout =
            view.findViewById<RelativeLayout>(R.id.bReturnBox)
        backBoxLayout.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // The box button uses the same guarded path as the back key.
                pushBack()
            }
        })

        // 「ﾎﾞｯｸｽへ戻る」ボタン文言
        val boxNameLabel: TextView =
            view.findViewById<TextView>(R.id.bReturnBoxText)
        // The label text depends on whether any shared boxes exist.
        boxNameLabel.text = getText(getBoxNameLabel())

        // バックキー設定
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // The view is made focusable and given focus before setBackKeyEvent is called.
        setBackKeyEvent()
    }

    /**
     * 「ﾎﾞｯｸｽへ戻る」ボタン文言
     * @return 文言ID
     */
    private fun getBoxNameLabel(): Int {
        // An empty shared box list selects the my-box label; one or more entries select the
        // generic box label.
        return if (ShareBoxInfoManager.getShareBoxList().isEmpty()) {
            R.string.upcomplete_button_return_mybox
        } else {
            R.string.upcomplete_button_return_box
        }
    }

    /**
     * バックキーイベント
     */
    override fun pushBack() {
        // Ignored while isClickable is false, the same guard as the operation button.
        if (!isClickable) {
            return
        }
        uploadCompletePresenter.pushReturnBox()
        resetClickEvent()
    }

    /**
     * 戻る処理
     */
    fun backAction() {
        pushBack()
    }

    /**
     * ﾌﾟﾘﾝﾄ設定表示
     * @param uploadFileType ﾌｧｲﾙﾀｲﾌﾟ
     */
    fun showPrintSetting(uploadFileType: UploadFileType) {
        // PAMPHLET and DEFAULT hide the message view; POSTCARD shows it with completion message 4.
        // Any other type leaves the view as it is.
        when (uploadFileType) {
            UploadFileType.PAMPHLET -> {
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.Upload_Completion_Message_Pamphlet), false)
            }
            UploadFileType.POSTCARD -> {
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.Upload_Completion_Message_Pamphlet), true)
                FragmentUtils.setTextSafe(view.findViewById<TextView>(R.id.Upload_Completion_Message_Pamphlet), getString(R.string.upcomplete_label_completion_message_4))
            }
            UploadFileType.DEFAULT -> {
                FragmentUtils.setVisibleSafe(view.findViewById(R.id.Upload_Completion_Message_Pamphlet), false)
            }
            else -> {}
        }
    }

    companion object {
        /** TRACER名 */
        private val TRACER_NAME = "UploadCompleteFragment"
    }
}
