/*
 * Decides which screen follows the opening animation and performs the fragment swap. The fragment
 * binds itself through setFragment, and onResume starts its animation. When the animation ends,
 * endOpening chooses a FragmentType and passes it to the fragment's sendMessageForChangeFragment.
 * changeFragment builds and commits the replace transaction.
 */
package jp.co.welrirel.printsystem.networkprint.view.opening

import android.util.Log

import androidx.fragment.app.Fragment

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.usecase.account.ApplicationSetting
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.loginfront.LoginFrontFragment
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter
import jp.co.welrirel.printsystem.networkprint.view.tutorial.TutorialFragment

/**
 * オープニングプレゼンター
 */
class OpeningPresenter : BasePresenter {
    private var openingFragment: OpeningFragment? = null

    override fun setFragment(fragment: Fragment) {
        this.openingFragment = fragment as OpeningFragment
    }

    override fun onCreate() {

    }

    override fun onCreateView() {

    }

    /**
     *  onResumeメソッド
     */
    override fun onResume() {
        openingFragment?.startAnimation()
    }

    /**
     *  アニメーション終了時に呼び出されるメソッド
     */
    fun endOpening() {
        // True from isShowTutorial() leads to the login front screen; false leads to the tutorial.
        if (ApplicationSetting.isShowTutorial()) {
            openingFragment?.sendMessageForChangeFragment(FragmentType.LOGIN_FRONT_FRAGMENT)
        } else {
            openingFragment?.sendMessageForChangeFragment(FragmentType.TUTORIAL_FRAGMENT)
        }
    }

    override fun changeFragment(f: FragmentType){
        // Nothing happens when the fragment has no fragment manager.
        var fragmentManager = openingFragment?.fragmentManager ?: return
        var transaction = fragmentManager.beginTransaction()
        var nextFragment:Fragment? = null

        when (f) {
            FragmentType.LOGIN_FRONT_FRAGMENT -> {
                nextFragment = LoginFrontFragment()
                // No addToBackStack is called, so Back cannot return to the opening screen after
                // the replace.
                transaction.replace(R.id.fragment_container, nextFragment)
            }
            FragmentType.TUTORIAL_FRAGMENT -> {
                nextFragment = TutorialFragment()
                transaction.replace(R.id.fragment_container, nextFragment)
            }
            else -> {
                Log.i("OpeningPresenter", " changeFragment other ")
            }
        }
        // For any other type the transaction is committed with no operations in it.
        transaction.commit()

    }



}
