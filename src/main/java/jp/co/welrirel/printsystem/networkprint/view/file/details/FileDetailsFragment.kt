/*
 * Shows the details of one print file and switches the screen between a processing state, a
 * full-detail success state and two error layouts, plus a thumbnail area with image, progress and
 * error states. The injected FileDetailsPresenter is bound in onCreate and also stored as the base
 * class presenter. Screen updates go out through the sendMessageFor* methods, which pack a Bundle
 * under fixed keys with a UiOperateHandler code. processMessage reads those same keys back and
 * calls the matching display or show method. Button taps all pass the isClickable gate, call one
 * presenter action, then resetClickEvent. A local "updateInfoEvent" broadcast is registered in
 * onCreate and removed in onDestroy.
 */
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

    /**
     * Filled by the injection in onCreate. It must be injected before setFragment and onCreate are
     * called on it, and before the broadcast receiver can fire.
     */
    @Inject
    internal lateinit var fileDetailsPresenter: FileDetailsPresenter

    /** Receives requests to update the file info */
    private val mMessageReceiver = object : BroadcastReceiver() {
        // Only a null intent is ignored. An intent without the "updateInfo" extra still reaches
        // the presenter, as false from getBooleanExtra's default.
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.getBooleanExtra("updateInfo", false)?.let {
                fileDetailsPresenter.setExecUpdateFileInfo(it)
            }
        }
    }

    /**
     * Looks the thumbnail up in the layout held in view, so it is only usable after onCreateView
     * has inflated that layout.
     */
    fun getThumbnailView(): ImageView =
        view.findViewById<ScalableImageView>(R.id.ivThumbnail)

    /**
     * The steps run in a fixed order: inject, then hand the fragment to the presenter, then its
     * onCreate, then expose it as the base presenter. The receiver is registered on the
     * application context so that the same LocalBroadcastManager instance can unregister it in
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NWPApplication.getInstance().di().inject(this)
        fileDetailsPresenter.setFragment(this)
        fileDetailsPresenter.onCreate()
        presenter = fileDetailsPresenter
        LocalBroadcastManager.getInstance(NWPApplication.getInstance().applicationContext)
            .registerReceiver(mMessageReceiver, IntentFilter("updateInfoEvent"))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When a layout was already inflated, it is returned unchanged and only the back key
        // handling is set again. This skips initWidget, so click listeners are not attached twice
        // and the displayed details are kept.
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
        // Reports the screen under the fixed name "FileDetailsFragment" each time the fragment
        // starts.
        sendTracker("FileDetailsFragment")
    }

    override fun onResume() {
        super.onResume()
        fileDetailsPresenter.onResume()
    }

    /**
     * Polling is stopped on detach, which comes before onDestroy.
     */
    override fun onDetach() {
        super.onDetach()
        fileDetailsPresenter.stopPolling()
    }

    /**
     * The receiver is removed first, then the thumbnail image is dropped through release.
     */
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
        // Both the drawable and the bitmap are set to null so that neither keeps the image. The
        // guard lets this run even when no layout was inflated.
        if (view != null) {
            view.findViewById<ScalableImageView>(R.id.ivThumbnail).setImageDrawable(
                null
            )
            view.findViewById<ScalableImageView>(R.id.ivThumbnail).setImageBitmap(
                null
            )
        }
    }

    /**
     * Each action button follows the same pattern: return early when isClickable is false, call
     * one presenter action, then resetClickEvent. The back row uses pushBack, which applies the
     * same gate.
     */
    private fun initWidget() {
        setBackKeyEvent()
        val ibBack =
            view.findViewById<LinearLayout>(R.id.ibBack)
        ibBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                pushBack()
            }
        })
        val bEdit = view.findViewById<Button>(R.id.bEdit)
        bEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isClickable) {
                    return
                }
                fileDetailsPresenter.pushEdit()
                resetClickEvent()
            }
        })
        val ibDelete = view.findViewById<ImageButton>(R.id.ibDelete)
        ibDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isClickable) {
                    return
                }
                fileDetailsPresenter.pushDelete()
                resetClickEvent()
            }
        })
        val ibPreview = view.findViewById<ImageButton>(R.id.ibPreview)
        ibPreview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isClickable) {
                    return
                }
                fileDetailsPresenter.pushPreview()
                resetClickEvent()
            }
        })

        // The next-file and previous-file arrows are shown or hidden by switchShowNextFileButton
        // and switchShowBackFileButton.
        val ibNextFiled = view.findViewById<ImageView>(R.id.ibNextFile)
        ibNextFiled.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isClickable) {
                    return
                }
                fileDetailsPresenter.pushNextFile()
                resetClickEvent()
            }
        })

        val ibBackFiled = view.findViewById<ImageView>(R.id.ibBackFile)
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
        // Uses the same isClickable gate as the layout buttons, so a back press is ignored while
        // that gate is closed.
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
        // Delegates to pushBack, so a back action triggered from outside the fragment obeys the
        // same click gate.
        pushBack()
    }

    /**
     * Set File Info
     */
    private fun displayFileInfo(fileInfo: FileInfo?) {
        // Nothing happens for a null info or a fragment that is not attached. A null status or any
        // status other than OK, PROCESSING, FAILED or ERROR also leaves the screen unchanged.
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
                    // For FAILED and ERROR the errorCode must be non-null, or the !! throws. The
                    // presenter then builds the error message, which passes false as its second
                    // argument.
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

    /**
     * Requires an attached activity and a non-null status and fileType, because of the !! on those
     * values. The status message text is cleared in the OK state.
     */
    private fun displaySuccessInfo(fileInfo: FileInfo) {
        // Enable
        FragmentUtils.setEnableButtonSafe(view.findViewById<Button>(R.id.bEdit), true)

        FragmentUtils.setTextSafe(
            view.findViewById<TextView>(R.id.tvFileName),
            fileInfo.fileName
        )
        FragmentUtils.setTextSafe(
            view.findViewById<TextView>(R.id.tvExpire),
            FileInfoEditor.getExpire(activity!!.applicationContext, fileInfo)
        )
        FragmentUtils.setImageSafe(
            view.findViewById<ImageView>(R.id.ivStatusIcon),
            fileInfo.status!!.resourceId
        )
        FragmentUtils.setTextSafe(
            view.findViewById<TextView>(R.id.tvStatus),
            getText(fileInfo.status!!.stringId).toString()
        )
        FragmentUtils.setTextSafe(
            view.findViewById<TextView>(R.id.tvStatusMessage),
            ""
        ) // nothing
        FragmentUtils.setTextSafe(
            view.findViewById<TextView>(R.id.tvType),
            getText(FragmentUtils.getFileCategory(fileInfo.fileType)).toString()
        )
        FragmentUtils.setPrintTypeTextView(
            view.findViewById<TextView>(R.id.showBoxLabelPrintType),
            fileInfo.fileType
        )
        FragmentUtils.setTextSafe(
            view.findViewById<TextView>(R.id.tvOriginalFileName),
            fileInfo.originalFileName
        )
        // Runs before the page-count text so that a zero page count is shown as 1. It changes the
        // fileInfo object itself.
        setImagePage(fileInfo)
        FragmentUtils.setTextSafe(
            view.findViewById<TextView>(R.id.tvPageCount),
            java.lang.String.format(
                getText(R.string.detail_label_pages_count).toString(),
                fileInfo.totalPages
            )
        )
        // Postcards show a fixed label and images show "<not selected>". Documents show paperSize,
        // which must be non-null. A type that matches none of the three keeps whatever text was
        // shown before.
        if (fileInfo.fileType!!.isPostCard) {
            FragmentUtils.setTextSafe(
                view.findViewById<TextView>(R.id.tvPaperSize),
                getText(R.string.paper_size_postcard).toString()
            )
        } else if (fileInfo.fileType!!.isImage) {
            FragmentUtils.setTextSafe(
                view.findViewById<TextView>(R.id.tvPaperSize),
                "<" + getText(R.string.detail_label_paper_size_not_selected)
                    .toString() + ">"
            )
        } else if (fileInfo.fileType!!.isDocument) {
            FragmentUtils.setTextSafe(
                view.findViewById<TextView>(R.id.tvPaperSize),
                fileInfo.paperSize!!.size
            )
        }

        FragmentUtils.setTextSafe(
            view.findViewById<TextView>(R.id.tvRegisteredDate),
            FileInfoEditor.getDate(fileInfo.createDate)
        )

        FragmentUtils.setTextSafe(
            view.findViewById<TextView>(R.id.tvPrintCount),
            fileInfo.printedCount.toString(),
        )

        // All detail rows are made visible first, then each display* call below hides the rows
        // that do not apply. Calling those methods before this line would have their hiding
        // undone.
        switchShowFileInfoOnlyStatus(false)
        displayPageRange(fileInfo)
        displayFileSize(fileInfo)
        displayNupSetting(fileInfo)
        displayPamphlet(fileInfo)
        displayPassword(fileInfo)
    }

    /**
     * Only zero is raised to 1, so a file reporting 0 pages shows 1 page. Negative values pass
     * through unchanged.
     */
    private fun setImagePage(fileInfo: FileInfo) {
        if (fileInfo.totalPages == 0) {
            fileInfo.totalPages = 1
        }
        if (fileInfo.previewPages == 0) {
            fileInfo.previewPages = 1
        }
    }

    private fun displayPageRange(fileInfo: FileInfo?) {
        // The range row is hidden for images, for a startPage of -1 and for files that are not
        // updatable. fileType!! is reached only when fileInfo is non-null.
        if (fileInfo == null || fileInfo.fileType!!.isImage || fileInfo.startPage == -1 || !fileInfo.isUpdatable) {
            FragmentUtils.setVisibleSafe(view.findViewById<RelativeLayout>(R.id.trPageRange), false)
            return
        }
        FragmentUtils.setVisibleSafe(view.findViewById<RelativeLayout>(R.id.trPageRange), true)
        // Postcards format only the start page. For other files, an endPage of -1 selects the
        // start-only format. Otherwise both pages go into the range format, for example start 2
        // and end 5 are passed as "2" and "5".
        if (fileInfo.fileType!!.isPostCard) {
            FragmentUtils.setTextSafe(
                view.findViewById<TextView>(R.id.tvPageRange),
                java.lang.String.format(
                    getString(R.string.detail_label_print_ranges3),
                    fileInfo.startPage.toString()
                )
            )
        } else {
            if (fileInfo.endPage == -1) {
                FragmentUtils.setTextSafe(
                    view.findViewById<TextView>(R.id.tvPageRange),
                    java.lang.String.format(
                        getString(R.string.detail_label_print_ranges2),
                        fileInfo.startPage.toString()
                    )
                )
                return
            }
            FragmentUtils.setTextSafe(
                view.findViewById<TextView>(R.id.tvPageRange),
                java.lang.String.format(
                    getString(R.string.detail_label_print_ranges),
                    fileInfo.startPage.toString(), fileInfo.endPage.toString()
                )
            )
        }
    }

    private fun displayFileSize(fileInfo: FileInfo) {
        // The size row is hidden whenever AccountOperation.getAccountDisable() returns true.
        // Otherwise it shows the formatted fileSize.
        if (AccountOperation.getAccountDisable()) {
            FragmentUtils.setVisibleSafe(view.findViewById<RelativeLayout>(R.id.trSize), false)
        } else {
            FragmentUtils.setVisibleSafe(view.findViewById<RelativeLayout>(R.id.trSize), true)
            FragmentUtils.setTextSafe(
                view.findViewById<TextView>(R.id.tvSize),
                FileInfoEditor.createFileSizeString(fileInfo.fileSize)
            )
        }
    }

    /**
     * trNupSetting is never made visible here. It relies on switchShowFileInfoOnlyStatus(false)
     * having shown it, and this method only hides it when nupSetting is null.
     */
    private fun displayNupSetting(fileInfo: FileInfo?) {
        if (fileInfo == null) {
            return
        }
        if (fileInfo.nupSetting == null) {
            FragmentUtils.setVisibleSafe(view.findViewById<RelativeLayout>(R.id.trNupSetting), false)
            FragmentUtils.setVisibleSafe(view.findViewById<RelativeLayout>(R.id.trNupBorder), false)
            FragmentUtils.setVisibleSafe(view.findViewById<RelativeLayout>(R.id.trNupOrder), false)
        } else {
            FragmentUtils.setTextSafe(
                view.findViewById<TextView>(R.id.tvNupSetting),
                getText(fileDetailsPresenter.getNupSettingResource(fileInfo)).toString()
            )
            // The border and order rows appear only for non-image files whose N-up setting is
            // something other than ONE_UP.
            if (fileInfo.fileType!!.isImage || fileInfo.nupSetting == NupSettingType.ONE_UP) {
                FragmentUtils.setVisibleSafe(view.findViewById<RelativeLayout>(R.id.trNupBorder), false)
                FragmentUtils.setVisibleSafe(view.findViewById<RelativeLayout>(R.id.trNupOrder), false)
            } else {
                FragmentUtils.setVisibleSafe(view.findViewById<RelativeLayout>(R.id.trNupBorder), true)
                FragmentUtils.setVisibleSafe(view.findViewById<RelativeLayout>(R.id.trNupOrder), true)
                FragmentUtils.setTextSafe(
                    view.findViewById<TextView>(R.id.tvNupBorder),
                    getText(fileDetailsPresenter.getNupBorderResource(fileInfo)).toString()
                )
                FragmentUtils.setTextSafe(
                    view.findViewById<TextView>(R.id.tvNupOrder),
                    getText(fileDetailsPresenter.getNupOrderResource(fileInfo)).toString()
                )
            }
        }
    }

    private fun displayPamphlet(fileInfo: FileInfo) {
        // The pamphlet row is hidden when there is no pamphlet setting or the file is an image.
        if (fileInfo.pamphletSetting == null || fileInfo.fileType!!.isImage) {
            FragmentUtils.setVisibleSafe(view.findViewById<RelativeLayout>(R.id.rlPamphlet), false)
        } else {
            FragmentUtils.setVisibleSafe(view.findViewById<RelativeLayout>(R.id.rlPamphlet), true)
            FragmentUtils.setTextSafe(
                view.findViewById<TextView>(R.id.tvPamphlet),
                getText(fileDetailsPresenter.getPamphletStringResource(fileInfo)).toString()
            )
        }
    }

    private fun displayPassword(fileInfo: FileInfo) {
        // PDF detection uses the type derived from originalFileName, not fileInfo.fileType. A file
        // is treated as a PDF only when its original name yields a PDF type.
        val fileType = FileType.getFileTypeFromFileName(fileInfo.originalFileName)
        if (!fileType.isPdf) {
            FragmentUtils.setVisibleSafe(view.findViewById<RelativeLayout>(R.id.rlPassword), false)
            return
        }
        FragmentUtils.setVisibleSafe(view.findViewById<RelativeLayout>(R.id.rlPassword), true)
        FragmentUtils.setTextSafe(
            view.findViewById<TextView>(R.id.tvPassword),
            getText(fileDetailsPresenter.getPasswordStringResource(fileInfo)).toString()
        )

    }

    /**
     * Set Thumbnail Success
     */
    private fun setThumbnailSuccess() {
        // Shows the image, hides the error text and keeps the info block visible. It calls init on
        // the thumbnail view and then enables Edit.
        showThumbnailView()
        FragmentUtils.setVisibleSafe(view.findViewById<TextView>(R.id.tvErrorMessage), false)
        FragmentUtils.setVisibleSafe(view.findViewById<LinearLayout>(R.id.llFileInfo), true)
        view.findViewById<ScalableImageView>(R.id.ivThumbnail).init()
        switchEditEnabled(true)
    }

    /**
     * Disables Edit, shows the progress bar and the PROCESSING icon, and writes the message in
     * black. It then hides every detail row so that only the status remains.
     */
    private fun showProcessingView(message: String) {
        FragmentUtils.setEnableButtonSafe(view.findViewById<Button>(R.id.bEdit), false)
        FragmentUtils.setTextColorSage(
            view.findViewById<TextView>(R.id.tvStatusMessage),
            Color.BLACK
        )
        showProgressView()
        FragmentUtils.setImageSafe(
            view.findViewById<ImageView>(R.id.ivStatusIcon),
            FileStatus.PROCESSING.resourceId
        )
        FragmentUtils.setVisibleSafe(view.findViewById<LinearLayout>(R.id.llFileInfo), true)
        FragmentUtils.setTextSafe(
            view.findViewById<TextView>(R.id.tvStatusMessage),
            message
        )
        switchShowFileInfoOnlyStatus(true)
    }

    /**
     * With true, every view in the list is hidden, leaving only the status; with false, every one
     * is shown. The array accepts null entries, which are passed to setVisibleSafe unchanged.
     */
    private fun switchShowFileInfoOnlyStatus(isFileStatusOnly: Boolean) {
        val views = arrayOf<View?>(
            view.findViewById<View>(R.id.statusViewFrame),
            view.findViewById<ImageButton>(R.id.ibPreview),
            view.findViewById<TextView>(R.id.tvStatus),
            view.findViewById<TextView>(R.id.tvExpire),
            view.findViewById<RelativeLayout>(R.id.kindView),
            view.findViewById<RelativeLayout>(R.id.fileNameView),
            view.findViewById<RelativeLayout>(R.id.jobNameView),
            view.findViewById<RelativeLayout>(R.id.printPageView),
            view.findViewById<RelativeLayout>(R.id.trPageRange),
            view.findViewById<RelativeLayout>(R.id.trSize),
            view.findViewById<RelativeLayout>(R.id.paperSizeView),
            view.findViewById<RelativeLayout>(R.id.registerDateView),
            view.findViewById<RelativeLayout>(R.id.printCountView),
            view.findViewById<RelativeLayout>(R.id.trNupSetting),
            view.findViewById<RelativeLayout>(R.id.trNupBorder),
            view.findViewById<RelativeLayout>(R.id.trNupOrder),
            view.findViewById<RelativeLayout>(R.id.rlPamphlet),
            view.findViewById<RelativeLayout>(R.id.rlPassword),
        )
        for (v in views) {
            FragmentUtils.setVisibleSafe(v, !isFileStatusOnly)
        }
    }

    /**
     * Show Error Message without file info
     */
    private fun showErrorView(message: String, isUpdatable: Boolean) {
        // This layout hides the whole info block and shows the message alone in tvErrorMessage, in
        // the error color. Edit is enabled only when isUpdatable is true.
        FragmentUtils.setEnableButtonSafe(view.findViewById<Button>(R.id.bEdit), isUpdatable)
        FragmentUtils.setTextColorSage(
            view.findViewById<TextView>(R.id.tvErrorMessage),
            resources.getColor(R.color.colorNameErrorLabel)
        )
        setErrorFileInfo(message)
    }

    /**
     * Error Message
     */
    private fun showPrintErrorView(message: String, isUpdatable: Boolean) {
        // Unlike showErrorView, this keeps the info block with its status row visible and writes
        // the message into tvStatusMessage.
        FragmentUtils.setEnableButtonSafe(view.findViewById<Button>(R.id.bEdit), isUpdatable)
        FragmentUtils.setTextColorSage(
            view.findViewById<TextView>(R.id.tvStatusMessage),
            resources.getColor(R.color.colorNameErrorLabel)
        )
        // An updatable file shows the FAILED icon; a non-updatable one shows the ERROR icon.
        val resourceId =
            (if (isUpdatable) FileStatus.FAILED.resourceId else FileStatus.ERROR.resourceId)
        FragmentUtils.setImageSafe(
            view.findViewById<ImageView>(R.id.ivStatusIcon),
            resourceId
        )
        FragmentUtils.setTextSafe(
            view.findViewById<TextView>(R.id.tvStatusMessage),
            message
        )
        FragmentUtils.setVisibleSafe(view.findViewById<LinearLayout>(R.id.llFileInfo), true) // Show File Status
        showThumbnailView()
        switchShowFileInfoOnlyStatus(true)
    }

    /**
     * Show Thumbnail display
     */
    private fun showThumbnailView() {
        // The thumbnail area has three views. This method, showProgressView, setThumbnailStart and
        // setThumbnailError each leave exactly one of them visible.
        FragmentUtils.setVisibleSafe(view.findViewById<ScalableImageView>(R.id.ivThumbnail), true)
        FragmentUtils.setVisibleSafe(view.findViewById<TextView>(R.id.tvThumbnailError), false)
        FragmentUtils.setVisibleSafe(view.findViewById<ProgressBar>(R.id.pbThumbnail), false)
    }

    /**
     * Show ProgressView
     */
    private fun showProgressView() {
        // Shows the same progress state as setThumbnailStart but is reached from the processing
        // layout.
        FragmentUtils.setVisibleSafe(view.findViewById<ProgressBar>(R.id.pbThumbnail), true)
        FragmentUtils.setVisibleSafe(view.findViewById<TextView>(R.id.tvThumbnailError), false)
        FragmentUtils.setVisibleSafe(view.findViewById<ScalableImageView>(R.id.ivThumbnail), false)
    }

    /**
     * Set Error Message
     */
    private fun setErrorFileInfo(message: String) {
        FragmentUtils.setVisibleSafe(view.findViewById<LinearLayout>(R.id.llFileInfo), false)
        FragmentUtils.setTextSafe(
            view.findViewById<TextView>(R.id.tvErrorMessage),
            message
        )
        FragmentUtils.setVisibleSafe(view.findViewById<TextView>(R.id.tvErrorMessage), true)
        showThumbnailView()
    }

    /**
     * The only public entry to the progress state; it shows the progress bar and hides the image
     * and the error text.
     */
    fun setThumbnailStart() {
        FragmentUtils.setVisibleSafe(view.findViewById<ScalableImageView>(R.id.ivThumbnail), false)
        FragmentUtils.setVisibleSafe(view.findViewById<TextView>(R.id.tvThumbnailError), false)
        FragmentUtils.setVisibleSafe(view.findViewById<ProgressBar>(R.id.pbThumbnail), true)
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
        // Shows the error text, hides the image and the progress bar, and replaces the image with
        // transparent. Edit is still enabled after a failed thumbnail load.
        FragmentUtils.setVisibleSafe(view.findViewById<ScalableImageView>(R.id.ivThumbnail), false)
        FragmentUtils.setVisibleSafe(view.findViewById<ProgressBar>(R.id.pbThumbnail), false)
        FragmentUtils.setVisibleSafe(view.findViewById<TextView>(R.id.tvThumbnailError), true)
        view.findViewById<ScalableImageView>(R.id.ivThumbnail).setImageResource(
            android.R.color.transparent
        )
        switchEditEnabled(true)
    }

    private fun switchEditEnabled(isEnable: Boolean) {
        FragmentUtils.setEnableButtonSafe(view.findViewById<Button>(R.id.bEdit), isEnable)
    }

    /**
     * Switch Go To Next File Button
     */
    fun switchShowNextFileButton(isShow: Boolean) {
        // Toggles the visibility of the next-file arrow only. Its click handler stays attached
        // while the arrow is hidden.
        FragmentUtils.setVisibleSafe(view.findViewById<ImageView>(R.id.ibNextFile), isShow)
    }

    /**
     * Switch Go To Back File Button
     */
    fun switchShowBackFileButton(isShow: Boolean) {
        FragmentUtils.setVisibleSafe(view.findViewById<ImageView>(R.id.ibBackFile), isShow)
    }

    /**
     * Set Get Thumbnail Success/Failed
     */
    fun sendMessageForFileDetailThumbnail(isSuccess: Boolean) {
        // The key "fileDetailFragment" must match the key read for FILE_DETAIL_THUMBNAIL in
        // processMessage.
        val bundle = Bundle().apply {
            putSerializable("fileDetailFragment", isSuccess)
        }
        sendMessage(UiOperateHandler.FILE_DETAIL_THUMBNAIL, bundle)
    }

    /**
     * Display File Info
     */
    fun sendMessageForDisplayFileInfo(fileInfo: FileInfo) {
        // The key "fileDetailDisplayFileInfo" is read back for FILE_DETAIL_DISPLAYFILEINFO.
        // FileInfo travels in the Bundle as a Serializable.
        val bundle = Bundle().apply {
            putSerializable("fileDetailDisplayFileInfo", fileInfo)
        }
        sendMessage(UiOperateHandler.FILE_DETAIL_DISPLAYFILEINFO, bundle)
    }

    /**
     * Handling Process File
     */
    fun sendMessageForProcess() {
        // Carries no data; the processing text is chosen in processMessage.
        sendMessage(UiOperateHandler.FILE_DETAIL_PROCESS, Bundle())
    }

    /**
     * Setting Message Handler
     */
    fun sendMessageForErrorView(message: String, isUpdatable: Boolean, isShowFileStatus: Boolean) {
        val bundle = Bundle()
        // Both keys are read back for both error codes, so each error message must carry both
        // values.
        bundle.putSerializable("fileDetailErrorMessage", message)
        bundle.putSerializable("fileDetailUpdatable", isUpdatable)
        // FILE_DETAIL_PRINTERRORVIEW shows the error alongside the file status (showPrintErrorView).
        // FILE_DETAIL_ERRORVIEW replaces the file info with the message (showErrorView).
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
        // Each code reads its own keys. The casts are non-null, so a missing or mistyped value
        // throws instead of being skipped. Codes not handled here go to the base class.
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

            // Shows the same converting layout that displayFileInfo uses for the PROCESSING
            // status.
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
