/*
 * Shows the open_source_licenses.html page bundled in the app's assets inside a WebView. The
 * dialog is not cancelable, so it closes only through its close button.
 */
package jp.co.welrirel.printsystem.networkprint.view.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import jp.co.welrirel.printsystem.networkprint.R

/**
 * ライセンス情報表示ダイアログ
 */
class LicenseDialogFragment : DialogFragment() {
    companion object {
        fun newInstance(): LicenseDialogFragment {
            return LicenseDialogFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requestWindowFeature must run before the dialog's content is set, which is why it is
        // applied to the newly created dialog here.
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // After inflation, the WebView loads the asset page, and a textZoom of 70 draws its text
        // at 70% of normal size.
        val view = inflater.inflate(R.layout.dialog_license, container)

        // asset直下にあるオープンライセンスを読み込む
        view.findViewById<WebView>(R.id.wvOpenLicense).loadUrl("file:///android_asset/open_source_licenses.html")
        //WebViewの文字の大きさを変更
        view.findViewById<WebView>(R.id.wvOpenLicense).settings.textZoom = 70

        //閉じるボタンタップ
        view.findViewById<RelativeLayout>(R.id.rlCloseButton).setOnClickListener {
            dismiss()
        }

        //OSKの戻るボタンやエミュレータの戻るボタンが押下された場合、画面を閉じないようにするための処置
        this.isCancelable = false

        return view
    }
}
