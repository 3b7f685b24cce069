/*
 * Shows the account list screen and hands each user action to AccountListPresenter. onCreate
 * injects and links the presenter. onCreateView builds the view once and returns the same view
 * afterwards. The presenter pushes data back through updateUserList, which builds a new adapter
 * each time. Taps on rows, the footer, the back button and the delete dialog pass through the
 * isClickable and resetClickEvent guard. Swiping an account row asks for confirmation before the
 * presenter deletes.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.UserInfo
import jp.co.welrirel.printsystem.networkprint.usecase.adapter.SwipeToDeleteCallback
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.SelectableAlertDialogFragment

class AccountListFragment: WithDialogFragment() {
    @Inject
    lateinit var accountListPresenter: AccountListPresenter

    internal var iRegister: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before the presenter is used, because accountListPresenter is
        // lateinit and filled in by the DI component.
        NWPApplication.getInstance().di().inject(this)
        accountListPresenter.setFragment(this)
        accountListPresenter.onCreate()
        presenter = accountListPresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the view already exists, it is returned as it is and only the back-key handling is
        // set again. This means initWidget and the presenter's onCreateView run only on the first
        // build.
        if (view != null) {
            setBackKeyEvent()
            return view
        }
        view = inflater.inflate(
            R.layout.fragment_account_list,
            container,
            false
        )
        initWidget()
        accountListPresenter.onCreateView()
        return view
    }

    override fun onStart() {
        super.onStart()
        sendTracker("AccountListFragment")
    }

    override fun onResume() {
        super.onResume()
        accountListPresenter.onResume()
    }

    fun updateUserList(userList: ArrayList<UserInfo>?) {
        // A null userList leaves this null, which removes any adapter from the RecyclerView and
        // shows an empty list.
        var accountListAdapter: AccountListAdapter? = null
        userList?.let {
            val items: List<UserInfo> = it
            // states comes from the presenter and its body entries index into items, so both must
            // come from the same list.
            val states = accountListPresenter.createStates(items)
            accountListAdapter = AccountListAdapter(items, states)
            setClickEvent(accountListAdapter!!)
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.accountList)
        recyclerView.adapter = accountListAdapter
        accountListAdapter?.notifyDataSetChanged()
    }

    private fun setClickEvent(accountListAdapter: AccountListAdapter) {
        accountListAdapter.setOnItemClickListener(object : AccountListAdapter.OnItemClickListener {
            override  fun onClick(view: View, data: UserInfo) {
                // 連打防止対策
                if(!isClickable()) {
                    // The isClickable check here and the resetClickEvent call after the presenter
                    // call form the repeated-tap guard. The footer, back and dialog handlers share
                    // the same guard.
                    return
                }
                accountListPresenter.setSelectedUserInfo(data)
                accountListPresenter.pushAccountInfo()
                resetClickEvent()
            }
        })
        accountListAdapter.setOnFooterClickListener(object : View.OnClickListener {
            override  fun onClick(v: View) {
                // 連打防止対策
                if(!isClickable()) {
                    return
                }
                accountListPresenter.pushRegister()
                resetClickEvent()
            }
        })
    }

    private fun initWidget() {
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getResourceText(R.string.title_accountlist)

        // バックキー制御
        setBackKeyEvent()
        val ibBack = view.findViewById<LinearLayout>(R.id.ibBack)
        // 戻るボタンリスナー定義
        ibBack.setOnClickListener {
            pushBack()
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.accountList)
        recyclerView.layoutManager = LinearLayoutManager(context)

        //SwipeToDeleteの実装
        val swipeToDeleteCallback = object : SwipeToDeleteCallback(context!!) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The adapter is looked up again at swipe time because updateUserList replaces it
                // on every data update.
                val recyclerView = view.findViewById<RecyclerView>(R.id.accountList)
                val adapter = recyclerView.adapter as AccountListAdapter
                // This cast holds because getMovementFlags gives holders other than
                // AccountDataHolder no swipe directions.
                val viewHolderCast = viewHolder as AccountDataHolder
                viewHolderCast.item?.also {
                    accountListPresenter.setSelectedUserInfo(it)
                    showAccountDeleteAlert()
                }
                // Rebinding every row redraws the swiped row in its place, whether or not the user
                // later confirms the delete.
                adapter.notifyDataSetChanged()
            }

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Header and footer rows get zero flags, so they can't be dragged or swiped.
                return if (viewHolder !is AccountDataHolder) {
                    makeMovementFlags(0, 0)
                } else {
                    super.getMovementFlags(recyclerView, viewHolder)
                }
            }
        }
        val itemTouchHelper = ItemTouchHelper(swipeToDeleteCallback)
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * 戻るイベント時の処理
     * 戻るボタン、物理ボタンからの呼び出し
     */
    override fun pushBack() {
        // 連打防止対策
        if(!isClickable()) {
            return
        }
        accountListPresenter.pushBack()
        resetClickEvent()
    }

    /**
     * 戻るボタンクリック時の処理
     */
    fun backAction() {
        pushBack()
    }

    /**
     * アカウント削除アラートを表示
     */
    private fun showAccountDeleteAlert() {
        // アラート表示
        showSelectableAlertDialog(
            getResourceText(R.string.alert_confirm_account_delete),
            R.string.button_ok,
            R.string.button_cancel,
            R.drawable.modal_delete,
            R.string.alert_title_delete_account,
            this
        )

        // アラートポジティブ処理
        setPositiveCallback(object : SelectableAlertDialogFragment.PositiveCallback() {
            override fun callBack() {
                // 連打防止対策
                if (!isClickable()) {
                    return
                }
                // executeDelete takes no argument. The account picked in onSwiped was handed to
                // the presenter just before this dialog opened.
                accountListPresenter.executeDelete()
                resetClickEvent()
            }
        })
    }
}
