/*
 * Shows the app version read from DeviceInfo and offers two ways out. Tapping the licence text
 * runs the callback set through setLicenseCallback and then dismisses, while tapping the OK area
 * only dismisses. The dialog is not cancelable, so the back button and taps outside leave it open.
 * The callback lives in a plain field, so it exists only on the instance it was set on.
 */
package jp.co.welrirel.printsystem.networkprint.view.fragment.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.DeviceInfo

/**
 * アプリ情報ダイアログフラグメント
 */
class AppInfoDialogFragment : DialogFragment(){

    companion object {
        fun newInstance(): AppInfoDialogFragment {
            return AppInfoDialogFragment()
        }
    }

    /**
     * Removes the dialog window's title bar so that only the inflated layout is shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_app_info, container)

        // バージョン番号表記
        view.findViewById<TextView>(R.id.tvCopyrightVersionNumber).text = DeviceInfo.getApplicationVersion()

        //著作権表記タップ
        view.findViewById<TextView>(R.id.tvCopyrightLicenstText).setOnClickListener {
            // If a callback is set, it runs before dismiss is requested; with none set, the tap
            // only closes the dialog.
            licenseButtonCallback?.apply { callBack() }
            dismiss()
        }

        //OKボタンタップ
        view.findViewById<RelativeLayout>(R.id.rlOkButton).setOnClickListener {
            dismiss()
        }

        //OSKの戻るボタンやエミュレータの戻るボタンが押下された場合、画面を閉じないようにするための処置
        this.isCancelable = false

        return view
    }

    /** ライセンスボタンコールバックリスナー */
    private var licenseButtonCallback: LicenseButtonCallback? = null

    /** ライセンスボタンコールバック */
    fun setLicenseCallback(callback: LicenseButtonCallback) {
        licenseButtonCallback = callback
    }

    /** ライセンスボタンコールバック */
    open class LicenseButtonCallback {
        /**
         * The default implementation does nothing; override callBack to react to the licence text
         * tap.
         */
        open fun callBack() {}
    }
}
