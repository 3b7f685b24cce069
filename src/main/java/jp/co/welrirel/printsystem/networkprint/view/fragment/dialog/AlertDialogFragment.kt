/*
 * Shows a single-button alert built from arguments stored by one of four factory methods: title,
 * message, an optional icon, and optional title and button colour resources. onCreateView reads
 * those arguments back, filling or hiding each view, and uses the default alert drawable when no
 * icon was given. Tapping OK runs the callback set through setOkButtonCallback, if any, and then
 * dismisses. Because the dialog is not cancelable, that button is the only way to close it. The
 * callback is kept in a plain field, not in the arguments, so it exists only on the instance it
 * was set on.
 */
package jp.co.welrirel.printsystem.networkprint.view.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.view.common.BaseDialogFragment

/**
 * エラーアラートダイアログフラグメント
 */
class AlertDialogFragment : BaseDialogFragment() {

    companion object {
        // 引数Key
        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_ICON_ID = "icon_id"
        private const val KEY_TEXT_COLOR_ID = "text_color_id"
        private const val KEY_BUTTON_COLOR_ID = "button_color_id"

        /**
         * Stores only the title and message, so the icon falls back to the default alert drawable
         * and no colours are changed.
         */
        fun newInstance(title: String, message: String): AlertDialogFragment {
            return AlertDialogFragment().apply {
                arguments = bundleOf(KEY_TITLE to title, KEY_MESSAGE to message)
            }
        }

        fun newInstance(title: String, message: String, iconId: Int): AlertDialogFragment {
            return AlertDialogFragment().apply {
                arguments = bundleOf(KEY_TITLE to title, KEY_MESSAGE to message, KEY_ICON_ID to iconId)
            }
        }

        /**
         * Every int key is always stored here, so passing -1 for iconId, titleColorId or
         * buttonColorId keeps that default; for example, an iconId of -1 shows the default alert
         * drawable. A null title or message hides the matching view.
         */
        fun newInstance(title: String?, message: String?, iconId: Int, titleColorId: Int, buttonColorId: Int): AlertDialogFragment {
            return AlertDialogFragment().apply {
                arguments = bundleOf(
                    KEY_TITLE to title,
                    KEY_MESSAGE to message,
                    KEY_ICON_ID to iconId,
                    KEY_TEXT_COLOR_ID to titleColorId,
                    KEY_BUTTON_COLOR_ID to buttonColorId
                )
            }
        }

        /**
         * Stores the same arguments as the two-string factory and registers target with request
         * code 0.
         */
        fun newInstance(title: String, message: String, target: Fragment): AlertDialogFragment {
            return AlertDialogFragment().apply {
                arguments = bundleOf(KEY_TITLE to title, KEY_MESSAGE to message)
                setTargetFragment(target, 0)
            }
        }
    }

    private var alertDialog: AlertDialog? = null

    /**
     * Removes the window title bar so that only the inflated layout is shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_error, container)
        // This non-null assertion throws if the fragment was created without a factory that sets
        // arguments.
        val args = arguments!!

        // アイコン
        args.getInt(KEY_ICON_ID, -1).let {
            // getInt returns the -1 default when the key is absent, so a dialog built by the
            // two-string factory shows modal_alert.
            if (it != -1) {
                view.findViewById<ImageView>(R.id.dialogIcon).setImageResource(it)
            } else {
                view.findViewById<ImageView>(R.id.dialogIcon).setImageResource(R.drawable.modal_alert)
            }
        }

        // タイトル
        args.getString(KEY_TITLE).let {
            // A null, empty or whitespace-only title hides the title view entirely.
            if (!it.isNullOrBlank()) {
                view.findViewById<TextView>(R.id.alertTitle).text = it
            } else {
                view.findViewById<TextView>(R.id.alertTitle).visibility = View.GONE
            }
        }
        // メッセージ
        args.getString(KEY_MESSAGE)?.let {
            view.findViewById<TextView>(R.id.dialogMessage).text = it
        } ?: run {
            // This branch runs only when the message argument is null; an empty or blank message
            // is still shown.
            view.findViewById<TextView>(R.id.dialogMessage).visibility = View.GONE
        }

        // タイトル文字色
        args.getInt(KEY_TEXT_COLOR_ID, -1).let {
            if (it != -1) {
                // The stored value is a colour resource ID, and it is resolved through the current
                // context.
                view.findViewById<TextView>(R.id.alertTitle).setTextColor(ContextCompat.getColor(context!!, it))
            }
        }

        // ボタン背景色
        args.getInt(KEY_BUTTON_COLOR_ID, -1).let {
            if (it != -1) {
                view.findViewById<Button>(R.id.bOK).setBackgroundColor(ContextCompat.getColor(context!!, it))
            }
        }

        // 「OK」ボタン押下
        view.findViewById<Button>(R.id.bOK).setOnClickListener {
            // If a callback is set, it runs before dismiss is requested.
            okButtonCallback?.apply { callBack() }
            dismiss()
        }

        //背景をタップしてもダイアログを閉じないようにする
        isCancelable = false

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        alertDialog = null
    }

    /** OKボタンコールバックリスナー */
    private var okButtonCallback: OkButtonCallback? = null

    /** OKボタンコールバック */
    fun setOkButtonCallback(callback: OkButtonCallback?) {
        // Passing null clears a callback that was set earlier.
        okButtonCallback = callback
    }

    /** OKボタンコールバック */
    open class OkButtonCallback {
        /**
         * The default implementation does nothing; callers override callBack to react to OK.
         */
        open fun callBack() {}
    }
}
