/*
 * Drives the tutorial screen for the TutorialFragment it is given. It builds one
 * TutorialStepFragment per layout resource. On each page selection it moves the dot indicator,
 * slides to the page and starts that step's GIF. setFragment must be called first; until then, any
 * method that needs the fragment does nothing. finishTutorial records the tutorial flag and opens
 * the login front screen, and pushBack pops the back stack, both through changeFragment.
 */
package jp.co.welrirel.printsystem.networkprint.view.tutorial

import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.usecase.account.ApplicationSetting
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.loginfront.LoginFrontFragment
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter

class TutorialPresenter : BasePresenter {

    val NUM_PAGES = 4
    /**
     * These are page indices used by setAnimation and TutorialStepFragment.setGif; page 0 or any
     * other value falls through to step 0.
     */
    val STEP_1 = 1
    val STEP_2 = 2
    val STEP_3 = 3

    val TUTORIAL_0 = R.layout.fragment_tutorial_step00
    val TUTORIAL_1 = R.layout.fragment_tutorial_step01
    val TUTORIAL_2 = R.layout.fragment_tutorial_step02
    val TUTORIAL_3 = R.layout.fragment_tutorial_step03

    /**
     * This is the bundle key under which getTutorialFragment stores the layout id;
     * TutorialStepFragment reads it from a new TutorialPresenter instance.
     */
    var BUNDLE_LAYOUTID = "layout_id"
    private var tutorialFragment: TutorialFragment? = null

    override fun setFragment(fragment: Fragment) {
        // Throws ClassCastException if the fragment is not a TutorialFragment.
        tutorialFragment = fragment as TutorialFragment
    }

    fun setFragment(fragment: TutorialFragment) {
        tutorialFragment = fragment
    }

    override fun onCreate() {
        // With no attached fragment or no arguments, isSettings keeps its current value.
        val tutorialFragment = tutorialFragment ?: return
        val arguments = tutorialFragment.arguments ?: return
        tutorialFragment.isSettings = arguments.getBoolean("isSettings", false)
    }

    override fun onCreateView() {
        // The first view always starts on page 0.
        setSelected(0)
    }

    override fun changeFragment(f: FragmentType) {

        // Nothing happens when no fragment is set or it has no fragment manager.
        tutorialFragment?.getFragmentManager()?.let { fragmentManager ->
            val ft = fragmentManager.beginTransaction()

            when (f) {
                FragmentType.LOGIN_FRONT_FRAGMENT -> {
                    val loginFrontFragment = LoginFrontFragment()
                    ft.replace(R.id.fragment_container, loginFrontFragment)
                }
                FragmentType.BACK -> {
                    // Pops only when an entry exists, so an empty back stack is left alone; the
                    // empty transaction below is still committed.
                    if (fragmentManager.backStackEntryCount > 0) {
                        fragmentManager.popBackStack()
                    }
                }
                else -> Log.i("TutorialPresenter", " changeFragment other ")
            }

            ft.commit()
        }
    }

    fun finishTutorial() {
        // The flag is stored before the login front fragment replaces the contents of
        // fragment_container.
        ApplicationSetting.setShowTutorial(true)
        changeFragment(FragmentType.LOGIN_FRONT_FRAGMENT)
    }

    fun setSelected(page: Int) {
        tutorialFragment?.setDot(page)
        tutorialFragment?.slideToAbove(page)

        setAnimation(page)
    }

    fun getTutorialFragment(tutorialRes: Int): TutorialStepFragment {
        Log.i("TutorialPresenter", " getTutorialFragment ")

        val bundle = Bundle()
        val stepFragment = TutorialStepFragment()
        // Unknown ids fall back to step 0; for example, passing 0 yields a fragment whose bundle
        // holds TUTORIAL_0.
        when (tutorialRes) {
            TUTORIAL_1 -> bundle.putInt(BUNDLE_LAYOUTID, TUTORIAL_1)
            TUTORIAL_2 -> bundle.putInt(BUNDLE_LAYOUTID, TUTORIAL_2)
            TUTORIAL_3 -> bundle.putInt(BUNDLE_LAYOUTID, TUTORIAL_3)
            else -> bundle.putInt(BUNDLE_LAYOUTID, TUTORIAL_0)
        }
        stepFragment.arguments = bundle
        return stepFragment
    }

    fun setAnimation(page: Int) {

        // Page 1 calls tutorialStep1.setGif(1), and page 0 or any out-of-range page goes to
        // tutorialStep0; nothing runs while that step reference is null.
        if (page == STEP_1) {
            tutorialFragment?.tutorialStep1?.setGif(page)
        } else if (page == STEP_2) {
            tutorialFragment?.tutorialStep2?.setGif(page)
        } else if (page == STEP_3) {
            tutorialFragment?.tutorialStep3?.setGif(page)
        } else {
            tutorialFragment?.tutorialStep0?.setGif(page)
        }
    }

    fun pushBack() {
        changeFragment(FragmentType.BACK)
    }

    override fun onResume() {}
}
