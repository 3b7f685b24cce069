/*
 * Hosts a four-page tutorial in a ViewPager, with page indicator dots, a close button and, on the
 * last page, a start button. In onCreate the fragment is injected and the presenter is bound to
 * it, and onCreateView builds the pager and reports every page change to the presenter. setDot and
 * slideToAbove update the indicator and buttons for a given page. When isSettings is true, close
 * and back go back through the presenter; otherwise close finishes the tutorial and the back key
 * does nothing.
 */
package jp.co.welrirel.printsystem.networkprint.view.tutorial

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import javax.inject.Inject
import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment

/**
 * チュートリアル画面　Fragment
 */
class TutorialFragment : WithDialogFragment() {

    /**
     * Set only by the injection in onCreate, so nothing may use it before that call.
     */
    @Inject
    lateinit var tutorialPresenter : TutorialPresenter

    /**
     * Each of these holds the page fragment the pager adapter created most recently for that
     * position.
     */
    var tutorialStep1: TutorialStepFragment? = null
    var tutorialStep2: TutorialStepFragment? = null
    var tutorialStep3: TutorialStepFragment? = null
    var tutorialStep0: TutorialStepFragment? = null
    internal var isSettings = false

    override fun pushBack() {
        // Outside settings mode the back key is consumed with no action.
        if(isSettings) {
            if(isClickable) {
                tutorialPresenter.pushBack()
                resetClickEvent()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        sendTracker("TutorialFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run first, because the next lines use the injected presenter.
        NWPApplication.getInstance().`di`().inject(this)
        tutorialPresenter.setFragment(this)
        tutorialPresenter.onCreate()
        this.setPresenter(tutorialPresenter)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns the view built earlier instead of inflating again, so the adapter and listeners
        // below are attached only once.
        if(view != null) {
            return view
        }
        view = inflater.inflate(R.layout.fragment_tutorial, container, false)

        // Uses the child fragment manager because the pages are fragments nested inside this one.
        val adapter = ScreenSlidePagerAdapter(childFragmentManager)
        val pager = this.view.findViewById<ViewPager>(R.id.tutorialPager)
        pager.adapter = adapter

        this.view.findViewById<ViewPager>(R.id.tutorialPager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                Log.e("TutorialActivity", "onPageSelected : $position")
                tutorialPresenter.setSelected(position)
            }

        })

        this.view.findViewById<RelativeLayout>(R.id.tutorialClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The click is ignored while isClickable is false, and resetClickEvent runs before
                // the presenter is called.
                if(isClickable) {
                    resetClickEvent()
                    if (isSettings) {
                        tutorialPresenter.pushBack()
                    }
                    else {
                        tutorialPresenter.finishTutorial()
                    }
                }
            }
        })

        setBackKeyEvent()

        tutorialPresenter.onCreateView()

        return view
    }

    override fun onResume() {
        super.onResume()
        tutorialPresenter.onResume()
    }

    /**
     * Enables only the page indicator dot of the given page.
     */
    fun setDot(page:Int) {
        // Dot order matches page index 0 to 3; for page 2 only iv_page_2 stays enabled and the
        // other three are disabled.
        val dots: Array<ImageView> = arrayOf(
                this.view?.findViewById(R.id.iv_page_0) as ImageView,
                this.view?.findViewById(R.id.iv_page_1) as ImageView,
                this.view?.findViewById(R.id.iv_page_2) as ImageView,
                this.view?.findViewById(R.id.iv_page_3) as ImageView)

        for(i in 0 until dots.size){
            dots[i].isEnabled = (i == page)
        }
    }

    /**
     * On the last page outside the settings, shows the start button instead of the close button.
     */
    fun slideToAbove(page: Int) {
        // For example, page 3 outside settings shows the start button and removes the close
        // button, while page 3 in settings, or any other page, hides start and shows close.
        if(page == 3 && !isSettings) {
            val layoutStart = this.view.findViewById<RelativeLayout>(R.id.rlStartButton)
            layoutStart.visibility = View.VISIBLE

            // Gives the same start button layout a listener that finishes the tutorial.
            layoutStart.setOnClickListener(object : View.OnClickListener{
                // The listener is set again each time this branch runs and replaces the one set
                // before.
                override fun onClick(view: View?) {
                    tutorialPresenter.finishTutorial()
                }
            })

            val layoutClose = this.view.findViewById<RelativeLayout>(R.id.tutorialClose)
            layoutClose.visibility = View.GONE
        }
        else {
            val layoutStart = this.view.findViewById<RelativeLayout>(R.id.rlStartButton)
            // INVISIBLE keeps the start button's space in the layout, whereas GONE on the last
            // page removes the close button's space.
            layoutStart.visibility = View.INVISIBLE

            val layoutClose = this.view.findViewById<RelativeLayout>(R.id.tutorialClose)
            layoutClose.visibility = View.VISIBLE
        }
    }

    /**
     * The state adapter creates pages on demand and may destroy and rebuild them, so each call to
     * getItem overwrites the matching tutorialStep field.
     */
    private inner class ScreenSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int = tutorialPresenter.NUM_PAGES

        override fun getItem(position: Int): Fragment {
            if(position ==1){
                tutorialStep1 = tutorialPresenter.getTutorialFragment(tutorialPresenter.TUTORIAL_1)
                return tutorialStep1!!
            }
            if(position ==2){
                tutorialStep2 = tutorialPresenter.getTutorialFragment(tutorialPresenter.TUTORIAL_2)
                return tutorialStep2!!
            }
            if(position ==3){
                tutorialStep3 = tutorialPresenter.getTutorialFragment(tutorialPresenter.TUTORIAL_3)
                return tutorialStep3!!
            }
            // Positions 1, 2 and 3 map to TUTORIAL_1 to TUTORIAL_3, and any other position,
            // including 0, gets TUTORIAL_0.
            tutorialStep0 = tutorialPresenter.getTutorialFragment(tutorialPresenter.TUTORIAL_0)
            return tutorialStep0!!
        }
    }



}
