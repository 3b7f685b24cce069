/*
 * Turns the button presses of SelectAddAccountFragment into fragment navigation. The fragment
 * registers itself through setFragment, and each push method maps to a FragmentType.
 * changeFragment then pops the back stack, finishes the activity, or replaces the container with
 * the add-existing or register screen. The lifecycle hooks do nothing.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.add.select

import androidx.fragment.app.Fragment

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.view.account.add.exist.AddExistingAccountFragment
import jp.co.welrirel.printsystem.networkprint.view.account.add.register.RegisterAccountFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter

/**
 * アカウント選択画面.
 */
class SelectAddAccountPresenter : BasePresenter{

    /** フラグメント. */
    private var fragment: SelectAddAccountFragment? = null

    override fun setFragment(f: Fragment) {
        // The cast throws ClassCastException if any other fragment type is passed.
        this.fragment = f as SelectAddAccountFragment
    }

    override fun onCreate() {
    }

    override fun onCreateView() {
    }

    override fun onResume() {
    }

    /**
     * 画面遷移.
     * @param f 遷移先画面のフラグメント.
     */
    override fun changeFragment(f: FragmentType) {
        // This throws if setFragment was never called or the fragment currently has no fragment
        // manager.
        val fragmentManager = fragment!!.fragmentManager!!

        val fragmentTransaction = fragmentManager.beginTransaction()

        when (f) {
            // With one or more back-stack entries, only the top entry is popped. With zero entries
            // there is nothing to return to in this activity, so the activity is finished.
            FragmentType.BACK -> if (fragmentManager.backStackEntryCount > 0) {
                fragmentManager.popBackStack()
            } else {
                fragment!!.activity!!.finish()
            }
            FragmentType.ADD_EXISTING_ACCOUNT -> {
                fragmentTransaction.replace(R.id.fragment_container, AddExistingAccountFragment())
                // Adding to the back stack lets a later BACK from the next screen pop back to this
                // selection screen.
                fragmentTransaction.addToBackStack(null)
            }
            FragmentType.REGISTER_ACCOUNT -> {
                fragmentTransaction.replace(R.id.fragment_container, RegisterAccountFragment())
                fragmentTransaction.addToBackStack(null)
            }
            else -> {
            }
        }

        // commit runs for every case. For BACK and unmatched types the transaction is empty.
        fragmentTransaction.commit()
    }

    /**
     * 戻るボタンを押下した時の処理.
     */
    fun pushBack() {
        changeFragment(FragmentType.BACK)
    }

    /**
     * 既存アカウントを登録するボタンを押下した時の処理.
     */
    internal fun pushAddExist() {
        changeFragment(FragmentType.ADD_EXISTING_ACCOUNT)
    }

    /**
     * 新規アカウントを登録するボタンを押下した時の処理.
     */
    internal fun pushAddNew() {
        changeFragment(FragmentType.REGISTER_ACCOUNT)
    }
}
