/*
 * Inflates one tutorial page from the layout id in its arguments and controls the GIF on that
 * page. TutorialPresenter.getTutorialFragment supplies the id. Step constants and the bundle key
 * are read from fresh TutorialPresenter instances. Step 0 starts its own animation in onResume,
 * while TutorialPresenter.setAnimation calls setGif for the selected page.
 */
package jp.co.welrirel.printsystem.networkprint.view.tutorial

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import jp.co.welrirel.printsystem.networkprint.R

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

/**
 * TutorialFragment individual step fragment.
 */
class TutorialStepFragment : Fragment() {
    private var layoutId = -1
    private var tutorialView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A missing bundle gives -1 and a missing key gives 0, so both fall back to the step 0
        // layout below.
        layoutId = arguments?.getInt(TutorialPresenter().BUNDLE_LAYOUTID) ?: -1
        if (layoutId <= 0) {
            Log.e("TutorialStepFragment", "Handling as default layout")
            layoutId = R.layout.fragment_tutorial_step00
        }

        // The view is kept so setGif can find the image views later; until this runs it is null,
        // and setGif does nothing.
        tutorialView = inflater.inflate(layoutId, container, false)

        return tutorialView
    }

    override fun onStart() {
        super.onStart()

        Log.i("TutorialFragment", " onStart ")

        // This only logs which step the layout belongs to.
        when (layoutId) {
            TutorialPresenter().TUTORIAL_0 -> Log.i("TutorialFragment", "Tutorial 0 ")
            TutorialPresenter().TUTORIAL_1 -> Log.i("TutorialFragment", "Tutorial 1 ")
            TutorialPresenter().TUTORIAL_2 -> Log.i("TutorialFragment", "Tutorial 2 ")
            TutorialPresenter().TUTORIAL_3 -> Log.i("TutorialFragment", "Tutorial 3 ")
            else -> Log.i("TutorialFragment", "no snackbar needed ")
        }
    }

    override fun onResume() {
        super.onResume()

        // Step 0 is the page shown first, so it starts its own animation; other steps are started
        // through setAnimation.
        if (layoutId == R.layout.fragment_tutorial_step00) {
            setGif(0)
        }
    }

    /**
     * Show run animation.
     */
    fun setGif(page: Int) {
        // The page number, not this fragment's layout, picks the view id; if the layout lacks that
        // id, findViewById returns null and nothing happens.
        var imageView: GifImageView? = null
        if (page == TutorialPresenter().STEP_1) {
            imageView = tutorialView?.findViewById<GifImageView>(R.id.iv_step_01_animation)
        } else if (page == TutorialPresenter().STEP_2) {
            imageView = tutorialView?.findViewById<GifImageView>(R.id.iv_step_02_animation)
        } else if (page == TutorialPresenter().STEP_3) {
            imageView = tutorialView?.findViewById<GifImageView>(R.id.iv_step_03_animation)
        } else {
            imageView = tutorialView?.findViewById<GifImageView>(R.id.iv_step_00_animation)
        }

        imageView?.let {
            // Throws ClassCastException if the view's drawable is not a GifDrawable.
            val gifDrawable = it.drawable as GifDrawable

            // The GIF plays once, and stop followed by reset restarts it from the first frame.
            gifDrawable.loopCount = 1
            gifDrawable.stop()
            gifDrawable.reset()
        }
    }
}
