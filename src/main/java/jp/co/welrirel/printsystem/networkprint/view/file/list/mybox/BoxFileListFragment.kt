/*
 * Shows the files stored in the current share box as a swipeable list, with a box picker, a search
 * bar, a usage summary and menus for adding photos, documents and postcards. The fragment mostly
 * builds views and forwards taps, searches, dialog picks and activity results to the injected
 * BoxFileListPresenter, which calls back into updateFileList, setShareBoxInfo, switchListMessage,
 * tooltip and the other public methods to redraw. Search state is not a flag: it is read from the
 * visibility of the search view layout, which backEvent, switchListMessage and updateFileList rely
 * on. The isPostcard field records which add menu was opened last, so onDialogListSelected maps
 * the same index to different actions. A local broadcast on "updateListEvent" is registered in
 * onCreate and unregistered in onDestroy, and it tells the presenter whether the file list must be
 * reloaded.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.list.mybox

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.model.FileInfo
import jp.co.welrirel.printsystem.networkprint.entity.model.ShareBoxInfo
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager
import jp.co.welrirel.printsystem.networkprint.usecase.FileInfoEditor
import jp.co.welrirel.printsystem.networkprint.usecase.adapter.RecyclerState
import jp.co.welrirel.printsystem.networkprint.usecase.adapter.SwipeToDeleteCallback
import jp.co.welrirel.printsystem.networkprint.view.externalfilereceive.ExternalFileReceiveFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentRequestType
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.ListDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.ProgressDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.SelectableAlertDialogFragment

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class BoxFileListFragment : ExternalFileReceiveFragment(), ListDialogFragment.Callback, ProgressDialogFragment.Callback {

    /**
     * Adapter of the box picker list; it is rebuilt by setShareBoxInfo each time a non-empty box
     * list is applied and handed to the presenter when a box is picked.
     */
    internal var adapter: SelectBoxListAdapter? = null

    internal lateinit var ibBack : ImageView
    internal lateinit var listView : RecyclerView

    internal var isFromSetSelection = false
    private var isPostcard = false

    /**
     * Per-row states for the current file list; updateFileList clears it and then replaces it with
     * the list the presenter builds, and the same list is passed to the new recycler adapter.
     */
    var states: ArrayList<RecyclerState> = ArrayList()

    @Inject internal lateinit var boxFileListPresenter: BoxFileListPresenter

    /**
     * Reset to false by backEvent and by the update broadcast.
     */
    internal var isSearchResult = false

    /**
     * Injection has to run first because every later call in this method goes through
     * boxFileListPresenter, which is lateinit and would throw before inject.
     */
    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)

        NWPApplication.getInstance().di().inject(this)

        // The presenter gets this fragment before its own onCreate, so it can already call back
        // into the view methods there.
        boxFileListPresenter.setFragment(this)
        setNewInstance()
        boxFileListPresenter.onCreate()
        setPresenter(boxFileListPresenter)
        boxFileListPresenter.setExternalFileReceiveFragment(this)

        val nwpApplication = NWPApplication.getInstance()
        // Paired with the unregister call in onDestroy; both use the application context so the
        // same LocalBroadcastManager instance is used.
        LocalBroadcastManager.getInstance(nwpApplication.applicationContext)
                .registerReceiver(mMessageReceiver, IntentFilter("updateListEvent"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // When the view already exists it is returned as it is, so listeners, swipe handling and
        // the box picker are set up only once; only the back key handling is registered again.
        if (view != null) {
            setBackKeyEvent()
            return view
        }
        view = inflater.inflate(R.layout.fragment_show_box, container, false)
        val fragment = this
        val recyclerView = view.findViewById<RecyclerView>(R.id.showBoxFileList)
        recyclerView.layoutManager = LinearLayoutManager(fragment.context)

        // Swiping a file row never removes it directly: it opens the delete confirmation, and the
        // file is removed only if the user confirms it in showDeleteFileAlert.
        val swipeHandler = object : SwipeToDeleteCallback(fragment.context!!) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val recyclerView = view.findViewById<RecyclerView>(R.id.showBoxFileList)
                val adapter = recyclerView.adapter as BoxFileRecyclerViewAdapter
                val dataViewHolder = viewHolder as BoxFileListDataViewHolder
                val fileInfo = dataViewHolder.item
                if (fileInfo != null) {
                    fragment.showDeleteFileAlert(fileInfo)
                }
                // Rebinds the whole list so the swiped row is drawn again, whether or not a file
                // was attached to the holder.
                adapter.notifyDataSetChanged()
            }

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Any holder that is not a file data row gets zero swipe and drag flags, so only
                // file rows can be swiped.
                if (viewHolder !is BoxFileListDataViewHolder) {
                    return makeMovementFlags(0, 0)
                }
                return super.getMovementFlags(recyclerView, viewHolder)
            }
        }

        ItemTouchHelper(swipeHandler).attachToRecyclerView(view.findViewById(R.id.showBoxFileList))

        view.findViewById<ImageButton>(R.id.buttonSearch).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                fragment.boxFileListPresenter.pushSearchButton()
            }
        })

        view.findViewById<View>(R.id.buttonRefresh).let{
            // Like the other guarded buttons, this forwards the tap only while isClickable()
            // returns true and then calls resetClickEvent().
            it.setOnClickListener{
                if (fragment.isClickable()){
                    fragment.boxFileListPresenter.pushRefreshButton()
                    fragment.resetClickEvent()
                }
            }
        }

        view.findViewById<View>(R.id.ibBack).let{
            it.setOnClickListener{
                fragment.pushBack()
            }
        }

        view.findViewById<View>(R.id.scanListButton).let{
            it.setOnClickListener{
                if (fragment.isClickable()){
                    fragment.boxFileListPresenter.pushScanButton()
                    fragment.resetClickEvent()
                }
            }
        }

        // Scales the title's maximum width by the screen width in dp over 320; for example 1080 px
        // at density 3 is 360 dp, so the factor is 1.125 and a max width of 200 becomes 225.
        val density = resources.displayMetrics.density

        val size = resources.displayMetrics.widthPixels / density / 320

        val textView = view.findViewById<TextView>(R.id.showBoxTextTitle)
        textView.maxWidth = (textView.maxWidth * size).toInt()

        view.findViewById<ImageView>(R.id.fileAddButton).let{
            it.setOnClickListener{
                fragment.pushFileAddButton()
            }
        }

        view.findViewById<SearchView>(R.id.searchView).let{
            // The object implements both the androidx and the platform query listener interfaces;
            // only the androidx SearchView is given it here.
            it.setOnQueryTextListener(object : SearchView.OnQueryTextListener,android.widget.SearchView.OnQueryTextListener{
                // Submitting only drops focus, because searching already happens on every text
                // change below; returning false leaves SearchView's own submit handling in place.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    fragment.view.findViewById<SearchView>(R.id.searchView).clearFocus()
                    return false
                }

                override fun onQueryTextChange(query: String?): Boolean {
                    // Each change, including an empty query, is forwarded to the presenter; a null
                    // query is skipped.
                    query?.let {
                        fragment.boxFileListPresenter.pushSearch(it)
                    }
                    return false
                }

            })
        }
        view.findViewById<SearchView>(R.id.searchView).let{
            it.queryHint = getResourceText(R.string.search_hint)
        }

        view.findViewById<SearchView>(R.id.searchView).let{
            // The close button of the search view is given a new click listener that runs the same
            // path as the back button, backEvent, with no click guard.
            it.findViewById<View>(R.id.search_close_btn).let{
                it.setOnClickListener{
                    fragment.backEvent()
                }
            }
        }

        // The box picker and the usage text are filled as soon as the view is first built, before
        // the presenter pushes any file list.
        val shareBoxList = ShareBoxInfoManager.getShareBoxList()
        setShareBoxInfo(shareBoxList)
        updateStatus()
        return view
    }

    /**
     * Skipped while the fragment has no activity or is detaching. A non-empty list makes the title
     * tappable, shows the down arrow and rebuilds the picker; an empty list shows the default
     * title and removes the title, list and background handlers.
     */
    fun setShareBoxInfo(shareBoxList: ArrayList<ShareBoxInfo>) {
        if (activity == null || isOnDetach) {
            return
        }
        FragmentUtils.setVisibleSafe(view.findViewById(R.id.ivArrowDown), !shareBoxList.isEmpty())
        if (!shareBoxList.isEmpty()) {
            // The title shows the name of the box ShareBoxInfoManager currently reports as shown,
            // not the first entry of the list.
            setNavTitle(ShareBoxInfoManager.getShowBoxInfo().name)

            view.findViewById<View>(R.id.rlBoxTitle).setOnClickListener{
                pushBoxTitle()
            }

            adapter = SelectBoxListAdapter(activity!!.applicationContext,
                    R.layout.item_box_list, shareBoxList, ShareBoxInfoManager.getShowBoxInfo())
            view.findViewById<ListView>(R.id.lvSelectBox).adapter = adapter
            view.findViewById<ListView>(R.id.lvSelectBox).choiceMode = ListView.CHOICE_MODE_SINGLE
            view.findViewById<ListView>(R.id.lvSelectBox).onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    // The presenter gets the picker adapter and the tapped position, and the
                    // picker is closed afterwards in either case.
                    boxFileListPresenter.onSelectedBoxList(adapter, parent, position)
                    switchShowBoxList(false)
                }
            }
            view.findViewById<View>(R.id.ivBoxListBackground).setOnClickListener{
                switchShowBoxList(false)
            }

        } else {
            setNavTitle(getResourceText(R.string.title_showbox))
            view.findViewById<View>(R.id.rlBoxTitle).setOnClickListener(null)

            // reset ListView
            view.findViewById<ListView>(R.id.lvSelectBox).adapter = null

            // make ListView background untappable
            view.findViewById<View>(R.id.ivBoxListBackground).setOnClickListener(null)
        }
    }

    override fun pushBack() {
        if (!isClickable()) {
            return
        }

        // Runs only if isClickable() returns true, then calls resetClickEvent(), so it follows the
        // same tap guard as the toolbar buttons.
        backEvent()
        resetClickEvent()
    }

    override fun onCanceled() {
        boxFileListPresenter.onCanceled()
    }

    internal fun backEvent() {
        // The presenter is told whether the search view is open at the time of the back press.
        boxFileListPresenter.pushBack(isSearchViewVisible())
        isSearchResult = false
    }

    override fun onStart() {
        super.onStart()
        sendTracker("BoxFileListFragment")
    }

    override fun onResume() {
        super.onResume()
        boxFileListPresenter.onResume()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only RESULT_OK results are handled; the plain gallery and document requests pass false
        // and the postcard variants pass true as the postcard flag, and any other code or result
        // is ignored.
        if ((FragmentRequestType.INTENT_GALLERY.`as`(requestCode) ||
                        FragmentRequestType.INTENT_DOCUMENT.`as`(requestCode)) && resultCode == Activity.RESULT_OK) {
            boxFileListPresenter.receiveFileInfo(data, false)
        } else if ((FragmentRequestType.INTENT_GALLERY_POSTCARD.`as`(requestCode) ||
                FragmentRequestType.INTENT_DOCUMENT_POSTCARD.`as`(requestCode)) &&
                resultCode == Activity.RESULT_OK) {
            boxFileListPresenter.receiveFileInfo(data, true)
        } else if (FragmentRequestType.FRAGMENT_DETAIL.`as`(requestCode) && resultCode == Activity.RESULT_OK) {
            boxFileListPresenter.onActivityResultFromDetail(data)
        }
    }

    /**
     * Listens for the "updateListEvent" local broadcast; a missing "updateList" extra counts as
     * false, and any non-null intent also clears isSearchResult.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null) {
                isSearchResult=false
                boxFileListPresenter.setExecUpdateFileList(intent.getBooleanExtra("updateList", false))
            }
        }
    }

    override fun onStop() {
        super.onStop()
        boxFileListPresenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        val nwpApplication = NWPApplication.getInstance()
        LocalBroadcastManager.getInstance(nwpApplication.applicationContext)
                .unregisterReceiver(mMessageReceiver)
    }

    /**
     * isPostcard was set by the menu that opened the dialog. The file menu has four labels (image,
     * document, postcard, return) and the postcard menu three, so the last, return index matches
     * no branch and does nothing.
     */
    override fun onDialogListSelected(index: Int) {
        updateClickTime()
        if (isPostcard) {
            when (index) {
                0 -> showPhotoPrint()
                1 -> pushAddDocument()
            }
        } else {
            when (index) {
                0 -> showPhotoPrint()
                1 -> pushAddDocument()
                2 -> pushPostcard()
            }
        }
    }

    /**
     * A null list shows the empty message and sets a null adapter on the list. Otherwise the
     * message area is switched first, the row states are built from the list and a new adapter
     * with the click listeners replaces the old one.
     */
    fun updateFileList(list: ArrayList<FileInfo>?) {
        if (activity == null || isOnDetach) {
            return
        }
        states.clear()
        val fileAdapter = if (list != null) {
            switchListMessage(list.size)
            states = boxFileListPresenter.createStates(list)
            val adapter = BoxFileRecyclerViewAdapter(list, states)
            setClickEvent(adapter)
            adapter
        } else {
            switchListMessage(0)
            null
        }
        // The usage summary is redrawn whenever the file list is replaced.
        updateStatus()
        val listView = view.findViewById<RecyclerView>(R.id.showBoxFileList)
        listView.adapter = fileAdapter

        if(fileAdapter != null){
            fileAdapter.notifyDataSetChanged()
        }
    }

    fun updateStatus() {
        val activeUserInfo = ActiveUserInfoManager.getActiveUserInfo()
        // Used space is capacity minus free space; for example capacity 100 and free space 30 give
        // 70, and both values are turned into size text by FileInfoEditor.
        val usedSize = java.lang.Long.valueOf(activeUserInfo.capacity.toLong() - activeUserInfo.freeSpace)
        var text = String.format(
                NWPApplication.getInstance().resources.getString(R.string.showbox_total_data),
                activeUserInfo.images,
                activeUserInfo.documents,
                activeUserInfo.postcards).toString()

        val text2 = String.format(NWPApplication.getInstance().resources.getString(R.string.showbox_capacity_data),
                FileInfoEditor.createTotalFileSizeString(usedSize),
                FileInfoEditor.createTotalFileSizeString(
                        activeUserInfo.capacity.toLong())).toString()

        text += text2
        // The scan line is added only when a scan page limit exists; a maxScanPages of 0 leaves
        // the text with the file counts and capacity parts only.
        if (activeUserInfo.maxScanPages != 0) {
            val text3 = String.format(
                    NWPApplication.getInstance().resources.getString(R.string.showbox_scan_data),
                    activeUserInfo.scannedPages,
                    activeUserInfo.maxScanPages).toString()
            text += text3
        }
        view.let {
            it.findViewById<TextView>(R.id.boxStatus).text = text
        }

    }

    /**
     * Both row and footer taps are guarded by isClickable(), hide the keyboard for the tapped view
     * and then call resetClickEvent() after handing over to the presenter.
     */
    private fun setClickEvent(fileListAdapter: BoxFileRecyclerViewAdapter) {
        val fragment = this
        fileListAdapter.setOnItemClickListener(object : BoxFileRecyclerViewAdapter.OnItemClickListener{
            override fun onClick(v: View, data: FileInfo) {
                if(!fragment.isClickable()){
                    return
                }
                closeSoftKeyboard(v)
                boxFileListPresenter.showDetailView(data)
                fragment.resetClickEvent()
            }
        })

        fileListAdapter.setOnFooterClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(!fragment.isClickable()){
                    return
                }
                closeSoftKeyboard(v)
                boxFileListPresenter.pushShowOperationButon()
                fragment.resetClickEvent()
            }
        })
    }

    /**
     * With zero files the list and search button are hidden and the empty view is shown, its text
     * depending on whether a search is open; any other count reverses this and always hides the
     * tooltip.
     */
    fun switchListMessage(fileNum: Int) {
        if (fileNum == 0) {
            view.let{
                var listView = it.findViewById<RecyclerView>(R.id.showBoxFileList)
                listView.visibility = View.GONE
                var errorMessage = it.findViewById<RelativeLayout>(R.id.emptyView).findViewById<TextView>(R.id.noFileMessage)
                errorMessage.text = getString(
                        if (isSearchViewVisible()) R.string.showbox_label_file_not_found
                        else R.string.showbox_label_box_empty)
                it.findViewById<RelativeLayout>(R.id.emptyView).apply {
                    visibility = View.VISIBLE
                }

                it.findViewById<RelativeLayout>(R.id.toolbar).let {
                    it.findViewById<ImageButton>(R.id.buttonSearch).visibility = View.GONE
                }
                // The tooltip GIF is shown for an empty box only; an empty search result does not
                // show it.
                if(!isSearchViewVisible()) {
                    it.findViewById<GifImageView>(R.id.boxTooltip).visibility = View.VISIBLE
                }
            }
        } else {
            view.let{
                var listView = it.findViewById<RecyclerView>(R.id.showBoxFileList)
                listView.visibility = View.VISIBLE
                var emptyView = it.findViewById<RelativeLayout>(R.id.emptyView)
                emptyView.visibility = View.GONE
                it.findViewById<GifImageView>(R.id.boxTooltip).visibility = View.GONE

                it.findViewById<RelativeLayout>(R.id.toolbar).let {
                    it.findViewById<ImageButton>(R.id.buttonSearch).visibility = View.VISIBLE
                }
            }
        }
    }

    fun setNavTitle(boxName: String) {
            view.let {
                val subTitle = it.findViewById<TextView>(R.id.showBoxTextTitle)
                subTitle.text = boxName
            }
    }

    /**
     * Any shown box key other than "MyBox" gives the general box name; this name goes into the
     * delete confirmation text.
     */
    fun getShowAlertBoxName(): String {
        return if (ShareBoxInfoManager.getShowBoxKey() != "MyBox") {
            resources.getString(R.string.top_box)
        } else {
            resources.getString(R.string.top_mybox)
        }
    }

    /**
     * This changes the window's soft input mode to always hidden, unlike closeSoftKeyboard, which
     * hides the keyboard for one view's window.
     */
    fun closeKeyboard() {
        if (activity != null) {
            activity!!.window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    /**
     * A null view does nothing, but the activity is still dereferenced first, so it must be
     * attached.
     */
    fun closeSoftKeyboard(v: View?) {
        val inputMethodManager = activity!!
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (v != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    v.windowToken, 0)
        }
    }

    /**
     * The add-document, add-image and show-document calls pass the isPostcard value set by
     * whichever menu was opened last.
     */
    fun pushAddDocument() {
        boxFileListPresenter.pushAddDocumentButton(isPostcard)
    }

    fun showPhotoPrint() {
        boxFileListPresenter.pushAddImage(isPostcard)
    }

    fun showDocumentFile() {
        boxFileListPresenter.showDocumentFile(isPostcard)
    }

    /**
     * Showing does not change visibility: an already visible tooltip is left alone; otherwise the
     * GIF is stopped, set to play once and reset. Hiding only sets the view to GONE.
     */
    fun tooltip(isShow: Boolean) {
        if (isShow) {
            val tooltip = view.findViewById<GifImageView>(R.id.boxTooltip)
            if (tooltip.visibility == View.VISIBLE) {
                return
            }
            view.let {
                val gifFromResource = it.findViewById<GifImageView>(R.id.boxTooltip)
                        .drawable as GifDrawable
                gifFromResource.loopCount = 1
                gifFromResource.stop()
                gifFromResource.reset()
            }
        } else {
            view.let {
                val gifView = it.findViewById<GifImageView>(R.id.boxTooltip)
                gifView.visibility = View.GONE
            }
        }
    }

    fun showScanButton(isShow: Boolean) {
        if (isShow) {
            view.let {
                val scanButton = it.findViewById<ImageView>(R.id.scanListButton)
                scanButton.visibility = View.VISIBLE
            }
        } else {
            view.let {
                val scanButton = it.findViewById<ImageView>(R.id.scanListButton)
                scanButton.visibility = View.GONE
            }
        }
    }

    /**
     * Fragment changes are forwarded to the presenter without any click guard.
     */
    fun changeFragment(f: FragmentType) {
        boxFileListPresenter.changeFragment(f)
    }

    /**
     * The message is filled with the file name and the box name from getShowAlertBoxName. The
     * positive callback is set right after the dialog is shown and calls updateClickTime before
     * asking the presenter to delete the file.
     */
    private fun showDeleteFileAlert(item: FileInfo) {
        val showAlertBoxName = getShowAlertBoxName()
        val message = String.format(
                getText(R.string.alert_confirm_file_delete).toString(),
                item.fileName,
                showAlertBoxName
        )

        showSelectableAlertDialog(
                message, R.string.button_ok, R.string.button_cancel,
                R.drawable.modal_delete,
                R.string.alert_title_delete_file, this)

        setPositiveCallback(object : SelectableAlertDialogFragment.PositiveCallback() {
            override fun callBack() {
                super.callBack()
                updateClickTime()
                boxFileListPresenter.deleteFile(item)
            }
        })
    }

    private fun pushBoxTitle() {
        if(!isClickable()){
            return
        }

        switchShowBoxList(true)
        resetClickEvent()
    }

    /**
     * Shows or hides the picker's background and list together, through the null-safe helper.
     */
    private fun switchShowBoxList(isShow: Boolean) {
            FragmentUtils.setVisibleSafe(view!!.findViewById(R.id.ivBoxListBackground), isShow)
            FragmentUtils.setVisibleSafe(view!!.findViewById(R.id.lvSelectBoxList), isShow)
    }

    /**
     * Called on every focus change, whatever hasFocus is, and always asks for the tooltip to be
     * shown.
     */
    fun onWindowFocusChanged(hasFocus: Boolean) {
        Log.d("BoxFileListFragment", "onWindowFocusChanged")
        tooltip(true)
    }

    /**
     * Sets isPostcard to false before showing the four-item menu whose picks onDialogListSelected
     * handles.
     */
    fun pushFileAddButton(){
        isPostcard = false
        closeSoftKeyboard(view!!.findViewById(R.id.fileAddButton))
        showListDialog(
                null,
                arrayOf(
                        getText(R.string.showbox_register_image).toString(),
                        getText(R.string.showbox_register_document).toString(),
                        getText(R.string.showbox_register_postcard).toString(),
                        getText(R.string.alert_item_menu_retrun).toString()
                ),
                intArrayOf(R.drawable.box_photo_icon,R.drawable.box_file_icon,R.drawable.box_postcard_icon)
                ,this
        )
    }

    fun pushPostcard() {
        boxFileListPresenter.pushAddPostcardButton()
    }

    /**
     * Sets isPostcard to true so the two add actions in onDialogListSelected work in postcard
     * mode; its return item is index 2.
     */
    fun showPostcardMenu(){
        isPostcard = true

        closeSoftKeyboard(view!!.findViewById(R.id.fileAddButton))
        showListDialog(
                null,
                arrayOf(
                        getText(R.string.showbox_register_postcard_image).toString(),
                        getText(R.string.showbox_register_postcard_document).toString(),
                        getText(R.string.alert_item_menu_retrun).toString()
                ),
                intArrayOf(R.drawable.box_photo_icon,R.drawable.box_file_icon)
                ,this
        )
    }

    fun backAction(){
        pushBack()
    }

    /**
     * Opening makes the layout visible before expanding the search view, so isSearchViewVisible is
     * true from then on; closing collapses it, hides the layout and switches the window to hidden
     * keyboard mode.
     */
    fun showSearchView(isShow: Boolean){
        if(isShow){
            view.findViewById<RelativeLayout>(R.id.searchViewLayout).apply {
                visibility = View.VISIBLE
            }
            view.findViewById<SearchView>(R.id.searchView).onActionViewExpanded()

            // 検索ビューを開いた時に入力欄をクリア
            view.findViewById<SearchView>(R.id.searchView).setQuery("", false)
        } else {
            view.findViewById<SearchView>(R.id.searchView).onActionViewCollapsed()
            view.findViewById<RelativeLayout>(R.id.searchViewLayout).apply {
                visibility = View.GONE
            }
            closeKeyboard()
        }
    }

    /**
     * The layout's visibility is the only record of whether search is open; backEvent,
     * switchListMessage and the empty message text all read it here.
     */
    fun isSearchViewVisible(): Boolean {
        return view.findViewById<RelativeLayout>(R.id.searchViewLayout).run {
            visibility == View.VISIBLE
        }
    }

    companion object {
        fun newInstance():BoxFileListFragment{
            return BoxFileListFragment()
        }
    }
}
