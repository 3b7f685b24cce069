/*
 * Builds the settings screen, wiring each row to a SettingPresenter method and exposing display
 * methods that the presenter calls back. onCreate injects the presenter and registers this
 * fragment with it, then onCreateView inflates the layout once, hooks up the listeners and tells
 * the presenter the view exists. Every tap passes through the isClickable/resetClickEvent gate so
 * that repeated taps run one action at a time. The version and license dialogs are kept in fields
 * so that onDetach can dismiss any that are still showing.
 */
package jp.co.welrirel.printsystem.networkprint.view.setting

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import javax.inject.Inject
import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.usecase.account.AccountOperation
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AppInfoDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.LicenseDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.SelectableAlertDialogFragment

/**
 * 設定画面
 */
class SettingFragment : WithDialogFragment() {

    /**
     * Filled in by the DI call in onCreate; reading it before that call throws, because it is
     * lateinit.
     */
    @Inject
    lateinit var settingPresenter: SettingPresenter

    /**
     * Holds the latest version dialog so onDetach can dismiss it; it is replaced on each
     * showVersionInfoDialog call.
     */
    internal var versionInfoDialog: AppInfoDialogFragment? = null
    /**
     * Holds the latest license dialog for the same dismissal in onDetach.
     */
    internal var licenseDialog: LicenseDialogFragment? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before the next line, since setFragment is the first read of the
        // lateinit presenter.
        NWPApplication.getInstance().di().inject(this)
        settingPresenter.setFragment(this)
        settingPresenter.onCreate()
        setPresenter(settingPresenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // When the view already exists, listeners are not added a second time and
        // presenter.onCreateView is not repeated; only the back key handling is registered again.
        if (view != null) {
            // 作成済みのビューを再利用し、バックキーのイベントを再設定
            setBackKeyEvent()
            return view
        }

        // Inflated with attachToRoot false so that the fragment system adds the view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_setting, container, false)

        initWidget()
        settingPresenter.onCreateView()

        return view
    }

    override fun onDetach() {
        super.onDetach()

        // Calls onDismiss on the dialog fragment directly, only when it is in dialog mode and its
        // Dialog has been created; otherwise nothing happens.
        versionInfoDialog?.let {
            if (it.showsDialog) {
                it.dialog?.let { dialog ->
                    it.onDismiss(dialog)
                }
            }
        }

        licenseDialog?.let {
            if (it.showsDialog) {
                it.dialog?.let { dialog ->
                    it.onDismiss(dialog)
                }
            }
        }
    }

    private fun initWidget() {
        // 「終了」をアンダーライン表示に
        val tvLogout: TextView = view.findViewById(R.id.tvLogout)
        // The OR keeps any paint flags already set and adds only the underline bit.
        val underlineFlg = tvLogout.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvLogout.paintFlags = underlineFlg
        // ActionBar
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getResourceText(R.string.title_setting)
        // Backボタン
        setBackKeyEvent()
        val ibBack = view.findViewById<LinearLayout>(R.id.ibBack)
        ibBack.setOnClickListener {
            pushButton {
                settingPresenter.pushBack()
            }
        }
        // User(お客様)情報 ニックネーム
        setUserName()
        // User(お客様)情報
        val rlUserInformation = view.findViewById<RelativeLayout>(R.id.rlUserInformation)
        rlUserInformation.setOnClickListener {
            pushButton {
                settingPresenter.pushUserInformation()
            }
        }
        // パスワード変更
        if (AccountOperation.getAccountDisable()) {
            val rlChangePW = view.findViewById<RelativeLayout>(R.id.rlChangePW)
            FragmentUtils.setVisibleSafe(rlChangePW, false)
            val rlChangePWDiv = view.findViewById<RelativeLayout>(R.id.rlChangePWDiv)
            FragmentUtils.setVisibleSafe(rlChangePWDiv, false)
        } else {
            val rlChangePW = view.findViewById<RelativeLayout>(R.id.rlChangePW)
            rlChangePW.setOnClickListener {
                pushButton {
                    settingPresenter.pushChangePW()
                }
            }
        }
        // 店舗検索
        val sbStoreSearch = view.findViewById<Switch>(R.id.sbStoreSearch)
        // Android also fires this listener when isChecked is set in code and the value changes, so
        // setStoreSearchSetting can lead here too, gated by pushButton.
        sbStoreSearch.setOnCheckedChangeListener { _, isChecked ->
            pushButton {
                settingPresenter.switchStoreSearchSetting(isChecked)
            }
        }
        // 利用可能ファイル一覧
        val rlAvailableFile = view.findViewById<RelativeLayout>(R.id.rlAvailableFile)
        rlAvailableFile.setOnClickListener {
            pushButton {
                settingPresenter.pushAvailableFile()
            }
        }

        // 利用料金
        val rlUsageFee = view.findViewById<RelativeLayout>(R.id.rlUsageFee)
        rlUsageFee.setOnClickListener {
            pushButton {
                settingPresenter.pushUsageFee()
            }
        }
        // ネットワークプリントサービス
        val rlNwpService = view.findViewById<RelativeLayout>(R.id.rlNwpService)
        rlNwpService.setOnClickListener {
            pushButton {
                settingPresenter.pushNwpService()
            }
        }

        // FAQ（チャットボット）
        val rlFAQChatBot = view.findViewById<RelativeLayout>(R.id.rlFAQChatBot)
        rlFAQChatBot.setOnClickListener {
            pushButton {
                settingPresenter.pushFAQChatBot()
            }
        }


        // FAQ
        val rlFAQ = view.findViewById<RelativeLayout>(R.id.rlFAQ)
        rlFAQ.setOnClickListener {
            pushButton {
                settingPresenter.pushFAQ()
            }
        }

        // チュートリアル
        val rlTutorial = view.findViewById<RelativeLayout>(R.id.rlTutorial)
        rlTutorial.setOnClickListener {
            pushButton {
                settingPresenter.pushTutorial()
            }
        }

        // 画面操作の手順（複数ページのコピー）
        val rlOperationMultiCopy = view.findViewById<RelativeLayout>(R.id.rlOperationMultiCopy)
        rlOperationMultiCopy.setOnClickListener {
            pushButton {
                settingPresenter.pushOperationMultiCopy()
            }
        }

        // お問い合わせ
        val rlInquiries = view.findViewById<RelativeLayout>(R.id.rlInquiries)
        rlInquiries.setOnClickListener {
            pushButton {
                settingPresenter.pushInquiries()
            }
        }

        // お知らせ
        val rlInfo = view.findViewById<RelativeLayout>(R.id.rlInfo)
        rlInfo.setOnClickListener {
            pushButton {
                settingPresenter.pushInfo()
            }
        }

        // バージョン情報
        val rlVersion = view.findViewById<RelativeLayout>(R.id.rlVersion)
        rlVersion.setOnClickListener {
            pushButton {
                settingPresenter.pushVersion()
            }
        }

        // 終了
        val rlLogout = view.findViewById<RelativeLayout>(R.id.rlLogout)
        rlLogout.setOnClickListener {
            pushButton {
                settingPresenter.pushLogout()
            }
        }
    }

    /**
     * Runs the action only while isClickable is true, then calls resetClickEvent; a tap made while
     * the gate is closed is dropped, not queued.
     */
    fun pushButton(action: () -> Unit) {
        if (isClickable()) {
            action()
            resetClickEvent()
        }
    }

    override fun onResume() {
        super.onResume()

        settingPresenter.onResume()
    }

    /**
     * お客様のニックネーム設定
     */
    fun setUserName() {
        // Shows the displayName of the current active user; the presenter can call this again to
        // refresh the nickname.
        val activeUserInfo = ActiveUserInfoManager.getActiveUserInfo()
        // ニックネーム
        val tvNickNameText = view.findViewById<TextView>(R.id.tvNickNameText)
        tvNickNameText.text = activeUserInfo.displayName
    }

    /**
     * Sets the switch to the state the presenter supplies; see the listener set up in initWidget.
     */
    fun setStoreSearchSetting(isOn: Boolean){
        val storeSearchSwitch = view.findViewById<Switch>(R.id.sbStoreSearch)
        storeSearchSwitch.isChecked = isOn
    }

    /**
     * バックボタンのクリック
     */
    override fun pushBack() {
        // Follows the same gate as pushButton, written inline because this overrides the base back
        // handling.
        if (!isClickable()) {
            // クリックイベントが起動中
            return
        }
        settingPresenter.pushBack()
        resetClickEvent()
    }

    /**
     * ログアウトの警告
     */
    fun showLogoutAlert() {
        // The dialog is shown first and the OK callback set right after; only OK leads to
        // presenter.logout, while cancel adds no action here.
        showSelectableAlertDialog(
            R.string.alert_message_logout,
            R.string.button_ok,
            R.string.button_cancel,
            R.drawable.modal_logout,
            R.string.alert_title_logout,
            this
        )
        setPositiveCallback(object : SelectableAlertDialogFragment.PositiveCallback() {
            override fun callBack() {
                settingPresenter.logout()
            }
        })
    }

    /**
     * バージョン情報表示
     */
    fun showVersionInfoDialog() {
        // A new dialog instance is made on each call, and the earlier reference is overwritten.
        versionInfoDialog = AppInfoDialogFragment.newInstance()
        versionInfoDialog?.let {
            // The license button inside the version dialog opens the license dialog on top of it.
            it.setLicenseCallback(object : AppInfoDialogFragment.LicenseButtonCallback() {
                override fun callBack() {
                    showLicenseDialog()
                }
            })
        }
        // fragmentManager!! throws if the fragment is not attached at this point; both dialogs use
        // the same tag.
        versionInfoDialog?.show(fragmentManager!!, "alertDialog")
    }

    /**
     * ライセンス情報表示
     */
    private fun showLicenseDialog() {
        // The gate here stops a repeated tap on the license button from opening several license
        // dialogs.
        if (!isClickable()) {
            // クリックイベントが起動中
            return
        }
        licenseDialog = LicenseDialogFragment.newInstance()
        licenseDialog?.show(fragmentManager!!, "alertDialog")
        resetClickEvent()
    }

    fun showNoticeBadge(isShow: Boolean){
        val ivNotice = view.findViewById<ImageView>(R.id.ivNotice)
        // GONE removes the badge from layout, so it takes up no space while hidden.
        ivNotice.visibility = if (isShow){
            View.VISIBLE
        }else{
            View.GONE
        }
    }
}
