package jp.co.welrirel.printsystem.networkprint.view.file.details

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.constants.NupSettingType
import jp.co.welrirel.printsystem.networkprint.entity.model.FileInfo
import jp.co.welrirel.printsystem.networkprint.repository.util.FileStatus
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType
import jp.co.welrirel.printsystem.networkprint.usecase.FileInfoEditor
import jp.co.welrirel.printsystem.networkprint.usecase.UiOperateHandler
import jp.co.welrirel.printsystem.networkprint.usecase.account.AccountOperation
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.custom.imageview.ScalableImageView
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils

class FileDetailsFragment : WithDialogFragment() {

    @Inject
    internal lateinit var fileDetailsPresenter: FileDetailsPresenter

    /** Receives requests to update the file info */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A null intent is ignored. When the extra is absent, false is passed on to the
            // presenter.
            intent?.getBooleanExtra("updateInfo", false)?.let {
                fileDetailsPresenter.setExecUpdateFileInfo(it)
            }
        }
    }

    fun getThumbnailView(): ImageView =
        view.findViewById<View>(R.id.ivThumbnail) as ScalableImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NWPApplication.getInstance().di().inject(this)
        fileDetailsPresenter.setFragment(this)
        fileDetailsPresenter.onCreate()
        presenter = fileDetailsPresenter
        // This registration is tied to the fragment instance and is removed in onDestroy. Both
        // calls must use the same LocalBroadcastManager instance, obtained from the application
        // context.
        LocalBroadcastManager.getInstance(NWPApplication.getInstance().applicationContext)
            .registerReceiver(mMessageReceiver, IntentFilter("updateInfoEvent"))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When a view is already held from an earlier call, it is returned as is without inflating
        // again, so widget state and click listeners survive; only the back-key handling is set up
        // again.
        if (view != null) {
            setBackKeyEvent()
            return view
        }
        view = inflater.inflate(R.layout.fragment_file_details, container, false)
        initWidget()
        return view
    }

    override fun onStart() {
        super.onStart()
        sendTracker("FileDetailsFragment")
    }

    override fun onResume() {
        super.onResume()
        fileDetailsPresenter.onResume()
    }

    /**
     * Polling stops as soon as the fragment leaves its activity, before onDestroy runs.
     */
    override fun onDetach() {
        super.onDetach()
        fileDetailsPresenter.stopPolling()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(NWPApplication.getInstance().applicationContext)
            .unregisterReceiver(mMessageReceiver)
        release()
    }

    private fun release() {
        clearThumbnail()
    }

    /**
     * Clear Thumbnail
     */
    fun clearThumbnail() {
        // Both the drawable and the bitmap are cleared. A call made before any view exists does
        // nothing.
        if (view != null) {
            (view.findViewById<View>(R.id.ivThumbnail) as ScalableImageView).setImageDrawable(
                null
            )
            (view.findViewById<View>(R.id.ivThumbnail) as ScalableImageView).setImageBitmap(
                null
            )
        }
    }

    private fun initWidget() {
        setBackKeyEvent()
        val ibBackDrawable =
            view.findViewById<View>(R.id.ibBack) as LinearLayout
        ibBackDrawable.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                pushBack()
            }
        })
        val bEdit = view.findViewById<View>(R.id.bEdit) as Button
        bEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Taps are dropped while isClickable is false. resetClickEvent follows every tap
                // that is handled.
                if (!isClickable) {
                    return
                }
                fileDetailsPresenter.pushEdit()
                resetClickEvent()
            }
        })
        val ibDelete = view.findViewById<View>(R.id.ibDelete) as ImageButton
        ibDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isClickable) {
                    return
                }
                fileDetailsPresenter.pushDelete()
                resetClickEvent()
            }
        })
        val ibPreview = view.findViewById<View>(R.id.ibPreview) as ImageButton
        ibPreview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isClickable) {
                    return
                }
                fileDetailsPresenter.pushPreview()
                resetClickEvent()
            }
        })

        val ibNextFiled = view.findViewById<View>(R.id.ibNextFile) as ImageView
        ibNextFiled.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isClickable) {
                    return
                }
                fileDetailsPresenter.pushNextFile()
                resetClickEvent()
            }
        })

        val ibBackFiled = view.findViewById<View>(R.id.ibBackFile) as ImageView
        ibBackFiled.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isClickable) {
                    return
                }
                fileDetailsPresenter.pushBackFile()
                resetClickEvent()
            }
        })
    }

    /**
     * Process ‘Back’ Button
     */
    override fun pushBack() {
        if (!isClickable) {
            return
        }
        fileDetailsPresenter.pushBack()
        resetClickEvent()
    }

    /**
     * Press Back Button
     */
    fun backAction() {
        // This goes through pushBack, so the same isClickable guard applies.
        pushBack()
    }

    /**
     * Set File Info
     */
    private fun displayFileInfo(fileInfo: FileInfo?) {
        // Null info, or a fragment that is no longer added, is ignored, because getText and
        // activity need an attached fragment. A null status, or any status not handled below,
        // leaves the screen unchanged.
        if (fileInfo == null || !isAdded) {
            return
        }
        val fileStatus = fileInfo.status
        if (fileStatus != null) {
            when (fileStatus) {
                FileStatus.OK -> {
                    displaySuccessInfo(fileInfo)
                }
                FileStatus.PROCESSING -> {
                    showProcessingView(getText(R.string.detail_label_file_converting).toString())
                    return
                }

                FileStatus.FAILED, FileStatus.ERROR -> {
                    // FAILED and ERROR files are expected to carry an errorCode. The non-null
                    // assertion throws if one arrives without it.
                    val errorCode = fileInfo.errorCode!!
                    fileDetailsPresenter.showPrintErrorMessage(fileInfo, false, errorCode)
                    return
                }
                else -> {
                    return
                }
            }
        }
    }

    private fun displaySuccessInfo(fileInfo: FileInfo) {
        // Enable
        FragmentUtils.setEnableButtonSafe((view.findViewById<View>(R.id.bEdit) as Button), true)

        FragmentUtils.setTextSafe(
            (view.findViewById<View>(R.id.tvFileName)) as TextView?,
            fileInfo.fileName
        )
        FragmentUtils.setTextSafe(
            (view.findViewById<View>(R.id.tvExpire)) as TextView?,
            FileInfoEditor.getExpire(activity!!.applicationContext, fileInfo)
        )
        FragmentUtils.setImageSafe(
            (view.findViewById<View>(R.id.ivStatusIcon)) as ImageView?,
            fileInfo.status!!.resourceId
        )
        FragmentUtils.setTextSafe(
            (view.findViewById<View>(R.id.tvStatus)) as TextView?,
            getText(fileInfo.status!!.stringId).toString()
        )
        FragmentUtils.setTextSafe(
            (view.findViewById<View>(R.id.tvStatusMessage)) as TextView?,
            ""
        ) // nothing
        FragmentUtils.setTextSafe(
            (view.findViewById<View>(R.id.tvType)) as TextView?,
            getText(FragmentUtils.getFileCategory(fileInfo.fileType)).toString()
        )
        FragmentUtils.setPrintTypeTextView(
            (view.findViewById<View>(R.id.showBoxLabelPrintType)) as TextView?,
            fileInfo.fileType
        )
        FragmentUtils.setTextSafe(
            (view.findViewById<View>(R.id.tvOriginalFileName)) as TextView?,
            fileInfo.originalFileName
        )
        // This must run before the page count is formatted. It rewrites totalPages and
        // previewPages of 0 to 1 on the FileInfo instance itself, so a file reporting 0 pages is
        // shown as 1 page.
        setImagePage(fileInfo)
        FragmentUtils.setTextSafe(
            (view.findViewById<View>(R.id.tvPageCount)) as TextView?,
            java.lang.String.format(
                getText(R.string.detail_label_pages_count).toString(),
                fileInfo.totalPages
            )
        )
        // fileType must be non-null here. Postcards show a fixed paper size, and images show the
        // "not selected" label in angle brackets. Documents show their paperSize, which must then
        // be non-null. Any other type keeps whatever text tvPaperSize already had.
        if (fileInfo.fileType!!.isPostCard) {
            FragmentUtils.setTextSafe(
                (view.findViewById<View>(R.id.tvPaperSize)) as TextView?,
                getText(R.string.paper_size_postcard).toString()
            )
        } else if (fileInfo.fileType!!.isImage) {
            FragmentUtils.setTextSafe(
                (view.findViewById<View>(R.id.tvPaperSize)) as TextView?,
                "<" + getText(R.string.detail_label_paper_size_not_selected)
                    .toString() + ">"
            )
        } else if (fileInfo.fileType!!.isDocument) {
            FragmentUtils.setTextSafe(
                (view.findViewById<View>(R.id.tvPaperSize)) as TextView?,
                fileInfo.paperSize!!.size
            )
        }

        FragmentUtils.setTextSafe(
            (view.findViewById<View>(R.id.tvRegisteredDate)) as TextView?,
            FileInfoEditor.getDate(fileInfo.createDate)
        )

        FragmentUtils.setTextSafe(
            (view.findViewById<View>(R.id.tvPrintCount)) as TextView?,
            fileInfo.printedCount.toString(),
        )

        // All detail rows are made visible first, and the display calls below then hide the rows
        // that do not apply. Reversing this order would show rows such as page range or pamphlet
        // again after they were hidden.
        switchShowFileInfoOnlyStatus(false)
        displayPageRange(fileInfo)
        displayFileSize(fileInfo)
        displayNupSetting(fileInfo)
        displayPamphlet(fileInfo)
        displayPassword(fileInfo)
    }

    private fun setImagePage(fileInfo: FileInfo) {
        if (fileInfo.totalPages == 0) {
            fileInfo.totalPages = 1
        }
        if (fileInfo.previewPages == 0) {
            fileInfo.previewPages = 1
        }
    }

    private fun displayPageRange(fileInfo: FileInfo?) {
        // The page range row is hidden for images, when startPage is -1 (no range set), and when
        // the file is not updatable. For postcards only the start page is shown. An endPage of -1
        // means an open end: startPage 3 and endPage -1 use the ranges2 format with "3", while 3
        // and 7 use the two-value format.
        if (fileInfo == null || fileInfo.fileType!!.isImage || fileInfo.startPage == -1 || !fileInfo.isUpdatable) {
            FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.trPageRange)) as RelativeLayout?, false)
            return
        }
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.trPageRange)) as RelativeLayout?, true)
        if (fileInfo.fileType!!.isPostCard) {
            FragmentUtils.setTextSafe(
                (view.findViewById<View>(R.id.tvPageRange)) as TextView?,
                java.lang.String.format(
                    getString(R.string.detail_label_print_ranges3),
                    fileInfo.startPage.toString()
                )
            )
        } else {
            if (fileInfo.endPage == -1) {
                FragmentUtils.setTextSafe(
                    (view.findViewById<View>(R.id.tvPageRange)) as TextView?,
                    java.lang.String.format(
                        getString(R.string.detail_label_print_ranges2),
                        fileInfo.startPage.toString()
                    )
                )
                return
            }
            FragmentUtils.setTextSafe(
                (view.findViewById<View>(R.id.tvPageRange)) as TextView?,
                java.lang.String.format(
                    getString(R.string.detail_label_print_ranges),
                    fileInfo.startPage.toString(), fileInfo.endPage.toString()
                )
            )
        }
    }

    private fun displayFileSize(fileInfo: FileInfo) {
        // File size is hidden when the account is disabled.
        if (AccountOperation.getAccountDisable()) {
            FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.trSize)) as RelativeLayout?, false)
        } else {
            FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.trSize)) as RelativeLayout?, true)
            FragmentUtils.setTextSafe(
                (view.findViewById<View>(R.id.tvSize)) as TextView?,
                FileInfoEditor.createFileSizeString(fileInfo.fileSize)
            )
        }
    }

    private fun displayNupSetting(fileInfo: FileInfo?) {
        if (fileInfo == null) {
            return
        }
        // In the else branch only the text of trNupSetting is set, never its visibility. The row
        // stays visible only because switchShowFileInfoOnlyStatus(false) showed it earlier.
        if (fileInfo.nupSetting == null) {
            FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.trNupSetting)) as RelativeLayout?, false)
            FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.trNupBorder)) as RelativeLayout?, false)
            FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.trNupOrder)) as RelativeLayout?, false)
        } else {
            FragmentUtils.setTextSafe(
                (view.findViewById<View>(R.id.tvNupSetting)) as TextView?,
                getText(fileDetailsPresenter.getNupSettingResource(fileInfo)).toString()
            )
            // Border and order settings apply only to multi-page layouts of non-image files. For
            // images and for one-up they are hidden.
            if (fileInfo.fileType!!.isImage || fileInfo.nupSetting == NupSettingType.ONE_UP) {
                FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.trNupBorder)) as RelativeLayout?, false)
                FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.trNupOrder)) as RelativeLayout?, false)
            } else {
                FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.trNupBorder)) as RelativeLayout?, true)
                FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.trNupOrder)) as RelativeLayout?, true)
                FragmentUtils.setTextSafe(
                    (view.findViewById<View>(R.id.tvNupBorder)) as TextView?,
                    getText(fileDetailsPresenter.getNupBorderResource(fileInfo)).toString()
                )
                FragmentUtils.setTextSafe(
                    (view.findViewById<View>(R.id.tvNupOrder)) as TextView?,
                    getText(fileDetailsPresenter.getNupOrderResource(fileInfo)).toString()
                )
            }
        }
    }

    private fun displayPamphlet(fileInfo: FileInfo) {
        if (fileInfo.pamphletSetting == null || fileInfo.fileType!!.isImage) {
            FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.rlPamphlet)) as RelativeLayout?, false)
        } else {
            FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.rlPamphlet)) as RelativeLayout?, true)
            FragmentUtils.setTextSafe(
                (view.findViewById<View>(R.id.tvPamphlet)) as TextView?,
                getText(fileDetailsPresenter.getPamphletStringResource(fileInfo)).toString()
            )
        }
    }

    private fun displayPassword(fileInfo: FileInfo) {
        // PDF detection uses the extension of originalFileName, not fileInfo.fileType, so a file
        // stored under another type still shows the password row if its original name is a PDF.
        val fileType = FileType.getFileTypeFromFileName(fileInfo.originalFileName)
        if (!fileType.isPdf) {
            FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.rlPassword)) as RelativeLayout?, false)
            return
        }
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.rlPassword)) as RelativeLayout?, true)
        FragmentUtils.setTextSafe(
            (view.findViewById<View>(R.id.tvPassword)) as TextView?,
            getText(fileDetailsPresenter.getPasswordStringResource(fileInfo)).toString()
        )

    }

    /**
     * Set Thumbnail Success
     */
    private fun setThumbnailSuccess() {
        // A successful thumbnail also hides any earlier error message and shows the file info
        // block again.
        showThumbnailView()
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.tvErrorMessage)) as TextView?, false)
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.llFileInfo)) as LinearLayout?, true)
        (view.findViewById<View>(R.id.ivThumbnail) as ScalableImageView).init()
        switchEditEnabled(true)
    }

    /**
     * The processing state disables Edit, shows the thumbnail progress bar, and reduces the screen
     * to the status message.
     */
    private fun showProcessingView(message: String) {
        FragmentUtils.setEnableButtonSafe((view.findViewById<View>(R.id.bEdit)) as Button?, false)
        FragmentUtils.setTextColorSage(
            (view.findViewById<View>(R.id.tvStatusMessage)) as TextView?,
            Color.BLACK
        )
        showProgressView()
        FragmentUtils.setImageSafe(
            (view.findViewById<View>(R.id.ivStatusIcon)) as ImageView?,
            FileStatus.PROCESSING.resourceId
        )
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.llFileInfo)) as LinearLayout?, true)
        FragmentUtils.setTextSafe(
            (view.findViewById<View>(R.id.tvStatusMessage)) as TextView?,
            message
        )
        switchShowFileInfoOnlyStatus(true)
    }

    /**
     * Every view in this list is hidden in the status-only states (processing and error with
     * status) and shown again for a successful file. A new detail row must be added here, or it
     * will stay visible during processing and error states.
     */
    private fun switchShowFileInfoOnlyStatus(isFileStatusOnly: Boolean) {
        val views = arrayOf<View?>(
            view.findViewById<View>(R.id.statusViewFrame),
            view.findViewById<View>(R.id.ibPreview) as ImageButton,
            view.findViewById<View>(R.id.tvStatus) as TextView,
            view.findViewById<View>(R.id.tvExpire) as TextView,
            view.findViewById<View>(R.id.kindView) as RelativeLayout,
            view.findViewById<View>(R.id.fileNameView) as RelativeLayout,
            view.findViewById<View>(R.id.jobNameView) as RelativeLayout,
            view.findViewById<View>(R.id.printPageView) as RelativeLayout,
            view.findViewById<View>(R.id.trPageRange) as RelativeLayout,
            view.findViewById<View>(R.id.trSize) as RelativeLayout,
            view.findViewById<View>(R.id.paperSizeView) as RelativeLayout,
            view.findViewById<View>(R.id.registerDateView) as RelativeLayout,
            view.findViewById<View>(R.id.printCountView) as RelativeLayout,
            view.findViewById<View>(R.id.trNupSetting) as RelativeLayout,
            view.findViewById<View>(R.id.trNupBorder) as RelativeLayout,
            view.findViewById<View>(R.id.trNupOrder) as RelativeLayout,
            view.findViewById<View>(R.id.rlPamphlet) as RelativeLayout,
            view.findViewById<View>(R.id.rlPassword) as RelativeLayout,
        )
        for (v in views) {
            FragmentUtils.setVisibleSafe(v, !isFileStatusOnly)
        }
    }

    /**
     * Show Error Message without file info
     */
    private fun showErrorView(message: String, isUpdatable: Boolean) {
        // This error form hides the whole file info block and shows the message in tvErrorMessage
        // instead. Edit stays enabled only if the file is updatable.
        FragmentUtils.setEnableButtonSafe((view.findViewById<View>(R.id.bEdit)) as Button?, isUpdatable)
        FragmentUtils.setTextColorSage(
            (view.findViewById<View>(R.id.tvErrorMessage)) as TextView?,
            resources.getColor(R.color.colorNameErrorLabel)
        )
        setErrorFileInfo(message)
    }

    /**
     * Error Message
     */
    private fun showPrintErrorView(message: String, isUpdatable: Boolean) {
        FragmentUtils.setEnableButtonSafe((view.findViewById<View>(R.id.bEdit)) as Button?, isUpdatable)
        FragmentUtils.setTextColorSage(
            (view.findViewById<View>(R.id.tvStatusMessage)) as TextView?,
            resources.getColor(R.color.colorNameErrorLabel)
        )
        // An updatable file gets the FAILED icon, and any other file gets the ERROR icon.
        val resourceId =
            (if (isUpdatable) FileStatus.FAILED.resourceId else FileStatus.ERROR.resourceId)
        FragmentUtils.setImageSafe(
            (view.findViewById<View>(R.id.ivStatusIcon)) as ImageView?,
            resourceId
        )
        FragmentUtils.setTextSafe(
            (view.findViewById<View>(R.id.tvStatusMessage)) as TextView?,
            message
        )
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.llFileInfo)) as LinearLayout?, true) // Show File Status
        // The thumbnail stays visible here while the detail rows are hidden, so a thumbnail loaded
        // earlier remains on screen next to the error status.
        showThumbnailView()
        switchShowFileInfoOnlyStatus(true)
    }

    /**
     * Show Thumbnail display
     */
    private fun showThumbnailView() {
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.ivThumbnail)) as ScalableImageView?, true)
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.tvThumbnailError)) as TextView?, false)
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.pbThumbnail)) as ProgressBar?, false)
    }

    /**
     * Show ProgressView
     */
    private fun showProgressView() {
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.pbThumbnail)) as ProgressBar?, true)
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.tvThumbnailError)) as TextView?, false)
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.ivThumbnail)) as ScalableImageView?, false)
    }

    /**
     * Set Error Message
     */
    private fun setErrorFileInfo(message: String) {
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.llFileInfo)) as LinearLayout?, false)
        FragmentUtils.setTextSafe(
            (view.findViewById<View>(R.id.tvErrorMessage)) as TextView?,
            message
        )
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.tvErrorMessage)) as TextView?, true)
        showThumbnailView()
    }

    /**
     * Shows only the progress bar while the thumbnail is being fetched.
     */
    fun setThumbnailStart() {
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.ivThumbnail)) as ScalableImageView?, false)
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.tvThumbnailError)) as TextView?, false)
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.pbThumbnail)) as ProgressBar?, true)
    }

    /**
     * Set Information
     */
    private fun setThumbnailDownload(isSuccess: Boolean) {
        if (isSuccess) {
            setThumbnailSuccess()
        } else {
            setThumbnailError()
        }
    }

    /**
     * Set Error Message When Occur Error
     */
    private fun setThumbnailError() {
        // On a thumbnail failure the image is replaced with a transparent color and the error text
        // is shown. Edit is still enabled, because the file details themselves are usable.
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.ivThumbnail)) as ScalableImageView?, false)
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.pbThumbnail)) as ProgressBar?, false)
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.tvThumbnailError)) as TextView?, true)
        (view.findViewById<View>(R.id.ivThumbnail) as ScalableImageView).setImageResource(
            android.R.color.transparent
        )
        switchEditEnabled(true)
    }

    private fun switchEditEnabled(isEnable: Boolean) {
        FragmentUtils.setEnableButtonSafe((view.findViewById<View>(R.id.bEdit)) as Button?, isEnable)
    }

    /**
     * Switch Go To Next File Button
     */
    fun switchShowNextFileButton(isShow: Boolean) {
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.ibNextFile)) as ImageView?, isShow)
    }

    /**
     * Switch Go To Back File Button
     */
    fun switchShowBackFileButton(isShow: Boolean) {
        FragmentUtils.setVisibleSafe((view.findViewById<View>(R.id.ibBackFile)) as ImageView?, isShow)
    }

    /**
     * Set Get Thumbnail Success/Failed
     */
    fun sendMessageForFileDetailThumbnail(isSuccess: Boolean) {
        // The message codes 10–14 and the bundle keys used in these senders must stay in step with
        // the cases in processMessage.
        val bundle = Bundle().apply {
            putSerializable("fileDetailFragment", isSuccess)
        }
        sendMessage(UiOperateHandler.FILE_DETAIL_THUMBNAIL, bundle)
    }

    /**
     * Display File Info
     */
    fun sendMessageForDisplayFileInfo(fileInfo: FileInfo) {
        val bundle = Bundle().apply {
            putSerializable("fileDetailDisplayFileInfo", fileInfo)
        }
        sendMessage(UiOperateHandler.FILE_DETAIL_DISPLAYFILEINFO, bundle)
    }

    /**
     * Handling Process File
     */
    fun sendMessageForProcess() {
        sendMessage(UiOperateHandler.FILE_DETAIL_PROCESS, Bundle())
    }

    /**
     * Setting Message Handler
     */
    fun sendMessageForErrorView(message: String, isUpdatable: Boolean, isShowFileStatus: Boolean) {
        val bundle = Bundle()
        bundle.putSerializable("fileDetailErrorMessage", message)
        bundle.putSerializable("fileDetailUpdatable", isUpdatable)
        // Code 13 shows the error alongside the file status (showPrintErrorView). Code 14 replaces
        // the file info with the message (showErrorView).
        if (isShowFileStatus) {
            sendMessage(UiOperateHandler.FILE_DETAIL_PRINTERRORVIEW, bundle)
        } else {
            sendMessage(UiOperateHandler.FILE_DETAIL_ERRORVIEW, bundle)
        }

    }

    /**
     * Process Message
     */
    override fun processMessage(msg: Message) {
        when (msg.what) {
            UiOperateHandler.FILE_DETAIL_THUMBNAIL -> {
                val isSuccess =
                    msg.data.getSerializable("fileDetailFragment") as Boolean
                setThumbnailDownload(isSuccess)
            }

            UiOperateHandler.FILE_DETAIL_DISPLAYFILEINFO -> {
                val fileInfo =
                    msg.data.getSerializable("fileDetailDisplayFileInfo") as FileInfo
                displayFileInfo(fileInfo)
            }

            UiOperateHandler.FILE_DETAIL_PROCESS -> showProcessingView(getText(R.string.detail_label_file_converting).toString())

            UiOperateHandler.FILE_DETAIL_PRINTERRORVIEW -> {
                val mErrorMessage =
                    msg.data.getSerializable("fileDetailErrorMessage") as String
                val mUpdatable =
                    msg.data.getSerializable("fileDetailUpdatable") as Boolean
                showPrintErrorView(mErrorMessage, mUpdatable)
            }

            UiOperateHandler.FILE_DETAIL_ERRORVIEW -> {
                val mErrorMessage =
                    msg.data.getSerializable("fileDetailErrorMessage") as String
                val mUpdatable =
                    msg.data.getSerializable("fileDetailUpdatable") as Boolean
                showErrorView(mErrorMessage, mUpdatable)
            }
            else -> super.processMessage(msg)
        }
    }
}
