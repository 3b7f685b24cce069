/*
 * Reads the file described in the fragment's arguments, shows it as a preview, and handles leaving
 * the screen. setFragment must run before onCreate, because onCreate reads the UploadFileInfo from
 * the fragment's "FILE_INFO" argument. onCreateView then sets the title from the file's original
 * name and starts the load. ReadPreviewImage draws into the fragment's PhotoView, and its callback
 * turns the spinner off and the image on. Going back pops the fragment back stack, or finishes the
 * activity when the stack is empty.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.upload.preview

import android.util.Log

import androidx.fragment.app.Fragment

import java.io.File

import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfo
import jp.co.welrirel.printsystem.networkprint.usecase.image.ReadPreviewImage
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter

class UploadPreviewPresenter: BasePresenter {
    private var fragment: UploadPreviewFragment? = null
    private var fileInfo: UploadFileInfo? = null

    override fun onCreate() {
        // A missing argument or an unset fragment leaves fileInfo null, since the cast targets a
        // nullable type; loadPreview then only hides the spinner.
        this.fileInfo = fragment?.arguments?.getSerializable("FILE_INFO") as UploadFileInfo?
    }

    override fun onCreateView() {
        this.fragment?.let {
            it.setTitle(this.fileInfo?.originalName)
        }
        this.loadPreview()
    }

    override fun setFragment(f: Fragment?) {
        // The cast throws for null or for any other fragment type.
        this.fragment = f as UploadPreviewFragment
    }

    override fun onResume() {
    }

    fun pushBack() {
        this.changeFragment(FragmentType.BACK)
    }

    override fun changeFragment(f: FragmentType?) {
        // Returns without doing anything when the fragment is unset or not attached, because
        // fragmentManager is null then.
        val fragmentManager = fragment?.fragmentManager ?: return
        val fragmentTransaction = fragmentManager.beginTransaction()

        // Example: with one back-stack entry, the previous fragment comes back; with zero entries,
        // the hosting activity closes.
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
        } else {
            fragment!!.activity!!.finish()
        }

        fragmentTransaction.commit()
    }

    private fun loadPreview() {
        // The spinner stays visible and the image stays hidden until the load callback fires. If
        // fileInfo is null or the file is missing, the spinner is hidden and the image stays hidden.
        this.fragment?.setProgressVisibility(true)
        this.fragment?.setPreviewVisibility(false)
        this.fileInfo?.let {
            // A missing file hides the spinner instead of starting a load.
            if (File(it.localFilePath).exists()) {
                val photo = this.fragment!!.getPreviewView()
                val previewImage = ReadPreviewImage(photo)
                // The callback reads the fragment field when the load finishes, not when it
                // starts.
                previewImage.setCallback(object : ReadPreviewImage.ReadPreviewImageCallback() { override fun callBack() { Log.i("loadPreview", "Success")
                    this@UploadPreviewPresenter.fragment?.setProgressVisibility(false)
                    this@UploadPreviewPresenter.fragment?.setPreviewVisibility(true)} })
                previewImage.execute(it.localFilePath)
            } else {
                this.fragment?.setProgressVisibility(false)
            }
        } ?: this.fragment?.setProgressVisibility(false)
    }
}
