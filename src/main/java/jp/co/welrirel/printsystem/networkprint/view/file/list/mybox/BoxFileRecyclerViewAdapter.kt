/*
 * Shows a list of FileInfo entries in a RecyclerView whose rows are laid out by a parallel list of
 * RecyclerState entries. Each state gives a row type, and for body rows an index into the file
 * list. Row count and view types come from the state list only, and body rows find their file
 * through that index. Both click listeners are lateinit, so they must be assigned before the first
 * footer or body holder is created or bound, or reading them throws.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.list.mybox

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import jp.co.welrirel.printsystem.networkprint.entity.model.FileInfo
import jp.co.welrirel.printsystem.networkprint.usecase.adapter.RecyclerState
import jp.co.welrirel.printsystem.networkprint.usecase.adapter.RecyclerType

class BoxFileRecyclerViewAdapter(
    private val items: List<FileInfo>,
    private val states: List<RecyclerState>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onClick(view: View, data: FileInfo)
    }

    lateinit var listener: OnItemClickListener
    lateinit var footerListener: View.OnClickListener

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The int is turned back into a RecyclerType, the same value getItemViewType produced from
        // states[position].type.getInt().
        return when (RecyclerType.fromInt(viewType)) {
            RecyclerType.HEADER -> {
                BoxFileListHeaderViewHolder.newInstance(viewGroup)
            }
            RecyclerType.FOOTER -> {
                // This reads the lateinit footerListener field, so the footer listener must
                // already be set when a footer holder is created.
                setOnFooterClickListener(footerListener)
                BoxFileListFooterViewHolder.newInstance(viewGroup)
            }
            RecyclerType.BODY -> {
                setOnItemClickListener(listener)
                BoxFileListDataViewHolder.newInstance(viewGroup)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder) {
            is BoxFileListHeaderViewHolder -> {
                viewHolder.update()
            }
            is BoxFileListFooterViewHolder -> {
                viewHolder.update()
                viewHolder.setOnClickListener(footerListener)
            }
            else -> if (viewHolder is BoxFileListDataViewHolder) {
                // The position indexes states, not items. For example, with states [HEADER, BODY
                // num 0, BODY num 1, FOOTER], position 2 binds items[1].
                val item = items[states[position].num]
                viewHolder.bindData(item)
                // The listener is set again on every bind and captures the current item, so a
                // recycled holder reports the file it now shows.
                viewHolder.itemView.setOnClickListener { listener.onClick(it, item) }
            }
        }
    }

    override fun getItemCount(): Int {
        // The count includes header and footer rows, so it can differ from items.size.
        return states.size
    }

    override fun getItemViewType(position: Int): Int {
        return states[position].type.getInt()
    }

    /**
     * アイテムのクリックリスナーを登録する
     * @param listener
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * フッターのクリックリスナーを登録する
     * @param footerListener
     */
    fun setOnFooterClickListener(footerListener: View.OnClickListener) {
        this.footerListener = footerListener
    }

}
