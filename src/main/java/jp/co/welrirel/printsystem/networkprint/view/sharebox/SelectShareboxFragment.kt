/*
 * Shows a list of share boxes for the user to pick one and confirm. onCreate injects the presenter
 * and wires it to this fragment. onCreateView inflates the layout once and routes the back,
 * confirm and list-item clicks to the presenter, which later fills the list through
 * displayBoxList. Resume and progress-dialog cancel events are forwarded to the presenter as well.
 */
package jp.co.welrirel.printsystem.networkprint.view.sharebox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.model.ShareBoxInfo
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.ProgressDialogFragment
import javax.inject.Inject

/**
 * 共有ボックス選択画面
 */
class SelectShareboxFragment : WithDialogFragment(), ProgressDialogFragment.Callback {
    /**
     * Supplied by dependency injection in onCreate; using it before then throws because it is
     * lateinit.
     */
    @Inject
    lateinit var selectShareboxPresenter: SelectShareboxPresenter

    /**
     * Replaced on every displayBoxList call and null when no list was given. Item clicks pass it
     * to the presenter.
     */
    internal var adapter: ShareboxListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the presenter is used in the next lines.
        NWPApplication.getInstance().di().inject(this)
        selectShareboxPresenter.setFragment(this)
        selectShareboxPresenter.onCreate()
        setPresenter(selectShareboxPresenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated and wired only when no view is held yet; later calls reuse it, so
        // listeners are attached once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_select_sharebox, container, false)

            initWidget()
        }

        // Unlike widget setup, this runs on every onCreateView call.
        selectShareboxPresenter.onCreateView()
        return view
    }

    override fun onStart() {
        super.onStart()
        this.sendTracker("SelectShareboxFragment")
    }

    override fun onResume() {
        super.onResume()
        selectShareboxPresenter.onResume()
    }

    override fun onCanceled() {
        // Comes from ProgressDialogFragment.Callback and is forwarded unchanged.
        selectShareboxPresenter.onCanceled()
    }

    /**
     * ボックス一覧画面に表示するListViewを作成
     */
    fun displayBoxList(boxList: ArrayList<ShareBoxInfo>?) {
        //アダプターの作成
        if (boxList != null) {
            // The adapter also receives the box info that ShareBoxInfoManager.getShowBoxInfo()
            // returns.
            val shareBoxInfo = ShareBoxInfoManager.getShowBoxInfo()
            adapter = ShareboxListAdapter(
                activity!!.applicationContext,
                R.layout.item_box_select,
                boxList,
                shareBoxInfo
            )
        } else {
            // A null list clears the ListView adapter, leaving the list empty.
            adapter = null
        }

        view.findViewById<ListView>(R.id.shareboxBoxList).adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    private fun initWidget() {
        //ヘッダー
        val title = view.findViewById<TextView>(R.id.tvTitle)
        title.text = getResourceText(R.string.title_sharebox)

        // 戻るボタン
        view.findViewById<LinearLayout>(R.id.ibBack).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // A click is ignored while isClickable is false; resetClickEvent runs only after
                // the presenter has handled it.
                if (!isClickable) {
                    //もしクリックできなければ何もしない
                    return
                }
                selectShareboxPresenter.pushBack()
                resetClickEvent()
            }
        })

        // 確定ボタン
        view.findViewById<RelativeLayout>(R.id.registerButton).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!isClickable) {
                        return
                    }
                    selectShareboxPresenter.pushConfirm()
                    resetClickEvent()
                }
            })

        // Single choice mode lets at most one row be checked.
        view.findViewById<ListView>(R.id.shareboxBoxList).choiceMode =
            ListView.CHOICE_MODE_SINGLE

        view.findViewById<ListView>(R.id.shareboxBoxList).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Selection logic lives in the presenter. Unlike the two buttons, item clicks
                    // have no isClickable guard.
                    selectShareboxPresenter.selectBox(adapter, parent, position)
                }
            }
    }
}
