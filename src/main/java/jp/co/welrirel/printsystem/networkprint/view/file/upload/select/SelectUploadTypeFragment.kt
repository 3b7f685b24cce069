/*
 * Shows two upload choices and a back button, and passes the chosen one to the presenter. onCreate
 * injects the presenter and wires it to this fragment before onCreateView runs. onCreateView
 * inflates the layout once, attaches the listeners and asks the presenter to fill in the screen.
 * The clUploadTypeView row calls pushUploadButton(false) and the clPostCardTypeView row calls
 * pushUploadButton(true). Both go through pushButton, which drops taps while isClickable is false.
 * Resume events and progress-dialog cancel events are also forwarded to the presenter.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.upload.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.ProgressDialogFragment

class SelectUploadTypeFragment: WithDialogFragment(), ProgressDialogFragment.Callback {
    @Inject
    lateinit var selectUploadTypePresenter: SelectUploadTypePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the presenter field is used on the next lines, because reading an unset
        // lateinit field throws.
        NWPApplication.getInstance().di().inject(this)

        this.selectUploadTypePresenter.setFragment(this)
        this.selectUploadTypePresenter.onCreate()
        super.setPresenter(this.selectUploadTypePresenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // 他Fragmentから戻った場合、viewが存在する
        if (this.view != null) {
            super.setBackKeyEvent()
            return this.view
        }

        // This is reached only on first creation. A returning fragment keeps its listeners and
        // title through the reused view, and presenter.onCreateView is not called again.
        this.view = inflater.inflate(R.layout.fragment_select_upload_type,
            container, false)

        this.initWidget()

        this.selectUploadTypePresenter.onCreateView()
        return this.view
    }

    /**
     * Runs on every resume, including a return from another fragment where onCreateView skipped
     * all setup. On such a return it is the presenter's per-visit hook.
     */
    override fun onResume() {
        super.onResume()
        this.selectUploadTypePresenter.onResume()
    }

    /**
     * Implementing ProgressDialogFragment.Callback means a progress dialog that reports to this
     * fragment delivers its cancellation here.
     */
    override fun onCanceled() {
         this.selectUploadTypePresenter.onCanceled()
    }

    fun initWidget() {
        super.setBackKeyEvent()

        this.view!!.findViewById<LinearLayout>(R.id.ibBack).setOnClickListener {
            this.pushBack()
        }
        this.view!!.findViewById<TextView>(R.id.tvTitle).text = getResourceText(R.string.title_upsetting)

        this.view!!.findViewById<ConstraintLayout>(R.id.clUploadTypeView).setOnClickListener {
            // The flag tells which row was chosen: false for clUploadTypeView, true for the
            // postcard row.
            this.pushButton {
                this.selectUploadTypePresenter.pushUploadButton(false)
            }
        }

        this.view!!.findViewById<ConstraintLayout>(R.id.clPostCardTypeView).setOnClickListener {
            this.pushButton {
                this.selectUploadTypePresenter.pushUploadButton(true)
            }
        }

    }

    /**
     * true picks the document label and false the image label; for example,
     * setPrintTypeButtonText(false) sets tvUploadType to select_upload_type_image.
     */
    fun setPrintTypeButtonText(isDocument: Boolean) {
        this.view!!.findViewById<TextView>(R.id.tvUploadType).text =
            (if (isDocument) {
                getResourceText(R.string.select_upload_type_document)
            } else {
                getResourceText(R.string.select_upload_type_image)
            })
    }

    override fun pushBack() {
        if (!isClickable) return
        this.selectUploadTypePresenter.pushBack()
        resetClickEvent()
    }

    /**
     * This is the shared guard for both upload rows. The action runs only while isClickable is
     * true, and resetClickEvent follows it, in the same order pushBack uses.
     */
    private fun pushButton(action: () -> Unit){
        if (!isClickable) return
        action()
        resetClickEvent()
    }
}
