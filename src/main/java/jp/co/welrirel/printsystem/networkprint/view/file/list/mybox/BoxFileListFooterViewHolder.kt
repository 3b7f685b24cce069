/*
 * Holds the list footer, whose copier-operation button forwards clicks to a listener given through
 * setOnClickListener. The listener is a lateinit field that the button handler reads only when a
 * click happens. It must be set before the first tap, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.list.mybox

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import jp.co.welrirel.printsystem.networkprint.R

import kotlinx.android.synthetic.main.fragment_show_box_footer.view.*

class BoxFileListFooterViewHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView) {

    companion object {

        fun newInstance(parent: ViewGroup): BoxFileListFooterViewHolder {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_show_box_footer, parent, false)

            return BoxFileListFooterViewHolder(view, parent.context)
        }
    }

    lateinit var listener: View.OnClickListener

    fun update() {

        // ボタン押下時の処理を設定
        itemView.buttonCopierOperation.setOnClickListener {
            // The listener is read at click time, so replacing it later takes effect without
            // calling update again.
            this.listener.onClick(it)
        }
    }

    fun setOnClickListener(listener: View.OnClickListener) {

        this.listener = listener
    }
}
