/*
 * Shows a full-screen preview image of an uploaded file, with a title, a back button and a
 * progress spinner. onCreate injects the presenter, hands it this fragment and registers it with
 * the base class, so the presenter is ready before onCreateView calls into it. The presenter then
 * drives the screen through the public setters and the PhotoView getter. These all look views up
 * in the inflated layout, so they only work after onCreateView has set view.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.upload.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.github.chrisbanes.photoview.PhotoView

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils

class UploadPreviewFragment: WithDialogFragment() {
    @Inject
    internal lateinit var uploadPreviewPresenter: UploadPreviewPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run first, because the lateinit presenter field read on the next lines
        // throws if it is still unset.
        NWPApplication.getInstance().di().inject(this)

        this.uploadPreviewPresenter.setFragment(this)
        this.uploadPreviewPresenter.onCreate()
        super.setPresenter(this.uploadPreviewPresenter)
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

        // Inflation happens once and the result is kept in view. A later onCreateView returns the
        // same hierarchy without calling the presenter again, so the preview is not reloaded.
        this.view = inflater.inflate(R.layout.fragment_upload_preview, container, false)
        super.setBackKeyEvent()

        this.view!!.findViewById<ImageView>(R.id.ibBack).setOnClickListener {
            this.pushBack()
        }

        this.uploadPreviewPresenter.onCreateView()

        return this.view

    }

    override fun pushBack() {
        // Taps are dropped while isClickable is false; resetClickEvent runs only after the
        // presenter has handled the back press.
        if (!isClickable) return
        this.uploadPreviewPresenter.pushBack()
        resetClickEvent()
    }

    fun setTitle(title: String?) {
        view!!.findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun setProgressVisibility(isShow: Boolean) {
        FragmentUtils.setVisibleSafe(view!!.findViewById<ProgressBar>(R.id.progressBar), isShow)
    }

    fun setPreviewVisibility(isShow: Boolean) {
        // INVISIBLE rather than GONE keeps the PhotoView's space in the layout while it is hidden.
        view!!.findViewById<PhotoView>(R.id.ivPreviewPhoto).visibility =
            if (isShow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The presenter hands this view to the image loader; the call throws if the view is not
     * inflated yet.
     */
    fun getPreviewView(): PhotoView {
        return view!!.findViewById(R.id.ivPreviewPhoto)
    }

}
