/*
 * Handles the operation screen's portal buttons and Back for OperationFragment. A portal choice is
 * passed back to the fragment, which scrolls to the matching section. Back pops the fragment back
 * stack. The lifecycle hooks do nothing.
 */
package jp.co.welrirel.printsystem.networkprint.view.operation

import androidx.fragment.app.Fragment

import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter

/**
 * 説明画面（操作：プリンターの物理ボタン操作でユーザー番号入力）プレゼンター
 */
class OperationPresenter : BasePresenter {
    private var fragment: OperationFragment? = null

    override fun setFragment(fragment: Fragment) {
        this.fragment = fragment as OperationFragment
    }

    /**
     * 戻る処理
     */
    fun pushBack() {
        changeFragment(FragmentType.BACK)
    }

    /**
     *  操作ボタン押下処理
     */
    fun pushOperationButton(isNewOperation:Boolean){

        // Clicks before setFragment or without a bound fragment are ignored.
        val frag = fragment ?: return
        if(isNewOperation)
            frag.pushNewOperationButton()
        else
            frag.pushOldOperationButton()
    }

    /**
     * The FragmentType argument is never read; every call does the same back navigation.
     */
    override fun changeFragment(f: FragmentType){
        val fragmentManager = fragment?.fragmentManager ?: return
        val transaction = fragmentManager.beginTransaction()

        // popBackStack is queued rather than immediate, and with an empty stack nothing is popped,
        // though the empty transaction is still committed.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack()
        }
        transaction.commit()
    }

    override fun onCreate() {

    }

    override fun onCreateView() {

    }

    override fun onResume() {

    }

}
