/*
 * Shows a two-button choice dialog built from arguments. The message and both button labels are
 * always stored, while the icon, title and button colour are stored only when non-null.
 * onCreateView reads the arguments back, keeps the layout's defaults for anything absent, and
 * wires each button to its own callback. A tap is ignored whenever isClickable() from the base
 * class returns false; otherwise the matching callback runs and the dialog is dismissed. Callbacks
 * live in plain fields, so they exist only on the instance they were set on.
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
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.view.common.BaseDialogFragment

/**
 * 2択ボタンダイアログ
 */
class SelectableAlertDialogFragment : BaseDialogFragment() {

    companion object {
        //引数Key
        private const val KEY_MESSAGE = "message"               // メッセージ
        private const val KEY_POSITIVE = "positive"             // positiveボタンテキスト
        private const val KEY_NEGATIVE = "negative"             // negativeボタンテキスト
        private const val KEY_ICON_ID = "icon_id"               // アイコン
        private const val KEY_TITLE = "title"                   // タイトル
        private const val KEY_BUTTON_COLOR_ID = "button_color_id"   // ボタン色

        fun newInstance(
            message: String,
            posLabel: String,
            negLabel: String,
            iconId: Int?,
            title: String?,
            colorId: Int?
        ): SelectableAlertDialogFragment {
            // Optional values go into the bundle only when non-null, so an absent key later reads
            // as -1 or null; for example, a null iconId leaves the layout's own icon.
            return SelectableAlertDialogFragment().apply {
                arguments = bundleOf(KEY_MESSAGE to message, KEY_POSITIVE to posLabel, KEY_NEGATIVE to negLabel).apply {
                    iconId?.let {
                        putInt(KEY_ICON_ID, it)
                    }

                    title?.let {
                        putString(KEY_TITLE, it)
                    }
                    colorId?.let {
                        putInt(KEY_BUTTON_COLOR_ID, it)
                    }
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_two_button, container)
        val args = arguments!!

        // アイコン
        args.getInt(KEY_ICON_ID, -1).let {
            // Unlike the single-button alert, this dialog sets no fallback drawable when the icon
            // key is absent.
            if (it != -1) {
                view.findViewById<ImageView>(R.id.dialogIcon).setImageResource(it)
            }
        }

        // タイトル
        args.getString(KEY_TITLE).let {
            // A null, empty or whitespace-only title hides the title view.
            if (!it.isNullOrBlank()) {
                view.findViewById<TextView>(R.id.alertTitle).text = it
            } else {
                view.findViewById<TextView>(R.id.alertTitle).visibility = View.GONE
            }
        }
        // メッセージ
        args.getString(KEY_MESSAGE)?.let {
            // A null message leaves the layout's text unchanged; the message view is never hidden.
            view.findViewById<TextView>(R.id.dialogMessage).text = it
        }

        // ボタン背景色
        args.getInt(KEY_BUTTON_COLOR_ID, -1).let {
            if (it != -1) {
                // The same colour resource tints both buttons.
                view.findViewById<Button>(R.id.bOK).setBackgroundColor(ContextCompat.getColor(context!!, it))
                view.findViewById<Button>(R.id.bCancel).setBackgroundColor(ContextCompat.getColor(context!!, it))
            }
        }

        //positiveボタンの文字
        args.getString(KEY_POSITIVE)?.let {
            view.findViewById<Button>(R.id.bOK).text = it
        }
        //positiveボタン
        view.findViewById<Button>(R.id.bOK).setOnClickListener{
            // When isClickable() returns false, the tap does nothing: no callback runs and the
            // dialog stays open.
            if (!isClickable()) return@setOnClickListener
            positiveCallback?.apply { callBack() }
            dismiss()
        }
        //negativeボタンの文字
        args.getString(KEY_NEGATIVE)?.let {
            view.findViewById<Button>(R.id.bCancel).text = it
        }
        //negativeボタン
        view.findViewById<Button>(R.id.bCancel).setOnClickListener {
            if (!isClickable()) return@setOnClickListener
            // If a callback is set, it runs before dismiss is requested, the same order as for the
            // positive button.
            negativeCallback?.apply { callBack() }
            dismiss()
        }

        //背景をタップしてもダイアログを閉じないようにする
        isCancelable = false

        return view
    }


    /** positiveコールバックリスナー */
    private var positiveCallback: PositiveCallback? = null

    /** positiveコールバック */
    fun setPositiveCallback(callback: PositiveCallback) {
        positiveCallback = callback
    }

    /** positiveコールバック */
    open class PositiveCallback {
        /**
         * The default implementation does nothing; override callBack to act on the positive
         * button.
         */
        open fun callBack() {}
    }

    /** negativeコールバックリスナー */
    private var negativeCallback: NegativeCallback? = null

    /** negativeコールバック */
    fun setNegativeCallback(callback: NegativeCallback) {
        negativeCallback = callback
    }

    /** negativeコールバック */
    open class NegativeCallback {
        /**
         * The default implementation does nothing; override callBack to act on the negative
         * button.
         */
        open fun callBack() {}
    }
}
