/*
 * Shows the news (notice) screen. onCreate injects the presenter, hands it this fragment and sets
 * it as the inherited presenter. The layout is inflated once and reused on later onCreateView
 * calls. After that, the presenter decides what to show: it loads news on the first resume and
 * calls back into showEmptyView or showListView, which switch between the empty placeholder and
 * the list. Back taps go through pushBack, which is gated by isClickable and lets the presenter do
 * the navigation.
 */
package jp.co.welrirel.printsystem.networkprint.view.information

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import javax.inject.Inject
import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.core.response.NewsResponse
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter

class InformationFragment : WithDialogFragment() {
    @Inject
    lateinit var informationPresenter: InformationPresenter

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run first, because informationPresenter is lateinit and reading it
        // before inject throws.
        NWPApplication.getInstance().di().inject(this)
        informationPresenter.setFragment(this)
        informationPresenter.onCreate()
        // The inherited presenter field is set only after the injected presenter has been given
        // this fragment and run its onCreate.
        presenter = informationPresenter
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept across calls. On a later onCreateView only the back-key
        // handling is set up again, and both initWidget and the presenter's onCreateView are
        // skipped, so they run only on the first inflation.
        if (view != null) {
            setBackKeyEvent()
            return view
        }

        view = inflater.inflate(R.layout.fragment_notice, container, false)

        initWidget()
        informationPresenter.onCreateView()
        return view
    }

    override fun onStart() {
        super.onStart()
        sendTracker("InformationFragment")
    }

    override fun onResume() {
        super.onResume()
        informationPresenter.onResume()
    }

    private fun initWidget() {
        //タイトル
        val info: TextView = view!!.findViewById(R.id.tvTitle)
        info.text = this.getResourceText(R.string.title_info)

        //バック
        setBackKeyEvent()
        val backButton = view!!.findViewById<LinearLayout>(R.id.ibBack)
        // The on-screen back button goes through the same gated pushBack as the back key.
        backButton.setOnClickListener { pushBack() }
    }

    override fun pushBack() {
        // While isClickable is false the tap is ignored. resetClickEvent is called only after the
        // presenter has handled the back.
        if (!isClickable) {
            return
        }
        informationPresenter.pushBack()
        resetClickEvent()
    }

    /**
     * 空のビューを表示
     */
    fun showEmptyView() {
        // Shows the empty placeholder and hides the list; showListView does the reverse.
        val emptyView: RelativeLayout = view!!.findViewById(R.id.emptyView)
        emptyView.visibility = View.VISIBLE

        val infoView: LinearLayout = view!!.findViewById(R.id.llNoticeList)
        infoView.visibility = View.GONE
    }

    fun showListView(infoList: ArrayList<NewsResponse.News>) {
        // A new adapter is built on every call and replaces any earlier one. context!! throws if
        // the fragment is not attached.
        val adapter = NoticeListAdapter(context!!, R.layout.item_notice_info, infoList)
        val listView = view!!.findViewById<ListView>(R.id.lvNoticeList)
        listView.adapter = adapter
        adapter.notifyDataSetChanged()

        val emptyView: RelativeLayout = view!!.findViewById(R.id.emptyView)
        emptyView.visibility = View.GONE

        val infoView: LinearLayout = view!!.findViewById(R.id.llNoticeList)
        infoView.visibility = View.VISIBLE
    }
}
