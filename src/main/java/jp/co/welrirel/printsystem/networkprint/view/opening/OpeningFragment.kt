/*
 * Shows a splash view that, about 1.1 s after the screen resumes, gets a circle background sized
 * to the display height and then shrinks to nothing, after which the presenter chooses the next
 * screen. onCreate injects the presenter, binds it to this fragment and registers it, and each
 * onResume asks the presenter to start the animation. isStartAnimation stops a second setup while
 * the fragment stays resumed, and onPause clears it so a later resume runs the animation again.
 * When the shrink ends, the splash view is hidden and the presenter's endOpening takes over.
 */
package jp.co.welrirel.printsystem.networkprint.view.opening

import android.content.res.Resources
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment

 /**
 * オープニングフラグメント
 */
class OpeningFragment : WithDialogFragment() {

    @Inject
    lateinit var openingPresenter: OpeningPresenter

    /**
     * Guards onFinish of the timer so the splash is set up and animated once per resume; onPause
     * resets it.
     */
    var isStartAnimation = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the next line, since reading a lateinit property before it
        // is assigned throws.
        NWPApplication.getInstance().di().inject(this)
        openingPresenter.setFragment(this)
        //画面生成
        openingPresenter.onCreate()
        setPresenter(openingPresenter)
    }

    override  fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_opening, container, false)
        openingPresenter.onCreateView()

        setBackKeyEvent()

        return view
    }

    companion object {
        fun newInstance() = OpeningFragment()
    }


    override fun onStart() {
        super.onStart()
        sendTracker("OpeningFragment")
    }

    override fun onResume() {
        super.onResume()
        // The presenter calls back into startAnimation, so the splash runs on every resume.
        openingPresenter.onResume()
    }

    /**
     *  onPauseメソッド
     */
    override fun onPause() {
        super.onPause()
        isStartAnimation = false
    }

    /**
     *  アニメーション開始
     */
    fun startAnimation() {

        // With 1100 ms total and a 600 ms interval, onTick does nothing and all the work waits for
        // onFinish, about 1.1 s after start().
        object : CountDownTimer(1100, 600) {
            override fun onTick(millisUntilFinished: Long) {
            }
            override fun onFinish() {
                // Returns quietly if the fragment has no view any more when the timer ends.
                var params = getView()?.findViewById<LinearLayout>(R.id.splashScreen)?.layoutParams ?: return
                if (isStartAnimation) return
                isStartAnimation = true

                // Both sides take the display height from Resources.getSystem(), so the splash
                // becomes a square as tall as the whole screen, which the circle background then
                // fills.
                params.width = Resources.getSystem().displayMetrics.heightPixels
                params.height = Resources.getSystem().displayMetrics.heightPixels

                Log.d("height", "val: " + params.height)
                Log.d("width", "val: " + params.width)

                requireView().findViewById<LinearLayout>(R.id.splashScreen).requestLayout()
                requireView().findViewById<LinearLayout>(R.id.splashScreen)
                    .setBackgroundDrawable(activity?.resources?.getDrawable(R.drawable.circle))

                // pos[1] receives the icon's top y coordinate on screen in pixels.
                var pos:IntArray = IntArray(2)
                requireView().findViewById<ImageView>(R.id.splashIcon)?.getLocationOnScreen(pos)
                // Shrinks from full size to zero around the view's horizontal centre and,
                // vertically, around the icon's screen y used as an absolute offset inside the
                // view; for example, an icon top at 800 px pivots 800 px below the view's top.
                val scaleAnimation = ScaleAnimation(
                    1f, 0f,  // X方向 始点から終点のサイズ
                    1f, 0f,  // Y方向 始点から終点のサイズ
                    Animation.RELATIVE_TO_SELF, 0.5f, // X方向 基準点のサイズ
                    Animation.ABSOLUTE,            pos[1].toFloat()     // Y方向 基準点のサイズ
                )
                scaleAnimation.duration = 1000

                scaleAnimation.setAnimationListener(object: Animation.AnimationListener{
                    // Hiding the splash keeps it from snapping back to full size when the
                    // animation ends, then navigation is handed to the presenter.
                    override fun onAnimationEnd(animation: Animation) {
                        val splashScreen = getView()?.findViewById<LinearLayout>(R.id.splashScreen) ?: return
                        splashScreen.visibility = View.GONE
                        openingPresenter.endOpening()
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationStart(animation: Animation) {
                    }
                })
                requireView().findViewById<LinearLayout>(R.id.splashScreen).startAnimation(scaleAnimation)
            }
        }.start()
    }

}
