/*
 * Presenter for the file specification screen whose only working action is popping the back stack
 * of the fragment passed to setFragment.
 */
package jp.co.welrirel.printsystem.networkprint.view.spec

import androidx.fragment.app.Fragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter

class FileSpecificationPresenter: BasePresenter {

    private var fragment : FileSpecificationFragment? = null

    override fun setFragment(fragment: Fragment?) {
        // The cast throws for null or for any fragment that is not a FileSpecificationFragment.
        this.fragment = fragment as FileSpecificationFragment
    }

    override fun onCreate() {

    }

    override fun onCreateView() {

    }

    override fun changeFragment(name: FragmentType?) {

    }

    fun pushBack() {
        // Does nothing if no fragment has been set or the fragment has no fragment manager.
        fragment?.fragmentManager?.popBackStack()
    }

    override fun onResume() {
    }


}
