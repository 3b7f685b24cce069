/*
 * Shows the screen where the user picks how to add an account (go back, add an existing account,
 * or register a new one) and passes each tap to an injected SelectAddAccountPresenter, which does
 * the navigation. onCreate injects dependencies and gives the presenter this fragment before any
 * view exists, so the presenter already holds the fragment when a click arrives. onCreateView
 * inflates the layout and attaches the three click listeners, and onStart reports the screen name
 * through sendTracker.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.add.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment

/**
 * アカウント選択画面
 */
class SelectAddAccountFragment : WithDialogFragment() {

    companion object {
        /**
         * インスタンス生成.
         */
        fun newInstance(): SelectAddAccountFragment {
            return SelectAddAccountFragment()
        }
    }

    /** プレゼンタ */
    @Inject
    lateinit var selectAccountPresenter: SelectAddAccountPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before the presenter is used, because reading the lateinit property
        // before it is set throws.
        NWPApplication.getInstance().di().inject(this)
        // This registration has to happen before any button press, because the presenter's
        // changeFragment dereferences the stored fragment with !!.
        selectAccountPresenter.setFragment(this)
        selectAccountPresenter.onCreate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated layout is stored in view first because initWidget reads it with !!.
        view = inflater.inflate(R.layout.fragment_select_add_account, container, false)
        initWidget()

        return view
    }

    override fun onStart() {
        super.onStart()
        sendTracker("SelectAddAccountFragment")
    }

    /**
     * ウィジェット初期化.
     */
    private fun initWidget() {
        val tvTitle = view!!.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = resources.getString(R.string.title_selectaccount)

        // 戻るボタン リンク設定
        val backButton = view!!.findViewById<LinearLayout>(R.id.ibBack)
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Each listener checks the inherited isClickable before acting and calls
                // resetClickEvent afterwards, so a tap that fails the check does nothing.
                if(!isClickable()){
                    return;
                }
                selectAccountPresenter.pushBack()
                resetClickEvent()
            }
        })

        val addExistAccount = view!!.findViewById<RelativeLayout>(R.id.rlAddExistAccount)
        addExistAccount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if(!isClickable()){
                    return;
                }
                selectAccountPresenter.pushAddExist()
                resetClickEvent()
            }
        })

        val addRegisterAccount = view!!.findViewById<RelativeLayout>(R.id.rlAddRegisterAccount)
        addRegisterAccount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if(!isClickable()){
                    return;
                }
                selectAccountPresenter.pushAddNew()
                resetClickEvent()
            }
        })
    }

}
