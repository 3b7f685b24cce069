/*
 * Feeds the account RecyclerView from two lists. The states list gives each position its row type
 * and, for body rows, an index into items. onCreateViewHolder maps the type to a header, account
 * or footer holder. onBindViewHolder wires the clicks, so a tapped account row reports its
 * UserInfo and the footer reports its own click. Both listeners are lateinit and must be set
 * before rows are created or tapped.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.list

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import jp.co.welrirel.printsystem.networkprint.entity.UserInfo
import jp.co.welrirel.printsystem.networkprint.usecase.adapter.RecyclerState
import jp.co.welrirel.printsystem.networkprint.usecase.adapter.RecyclerType

class AccountListAdapter internal constructor(
    private val items: List<UserInfo>,
    private val states: List<RecyclerState>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only when a body row is tapped, so setOnItemClickListener must have run by then or the
     * read throws UninitializedPropertyAccessException.
     */
    lateinit var listener: OnItemClickListener
    lateinit var footerListener: View.OnClickListener

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val recyclerType = RecyclerType.fromInt(viewType)
        return when (recyclerType) {
            RecyclerType.HEADER -> {
                AccountListHeaderViewHolder.newInstance(viewGroup)
            }
            RecyclerType.BODY -> {
                AccountDataHolder.newInstance(viewGroup)
            }
            RecyclerType.FOOTER -> {
                // This line reads footerListener, so it must already be set before the first
                // footer row is created. The footer holder receives the listener later, in
                // onBindViewHolder.
                setOnFooterClickListener(footerListener)
                AccountListFooterViewHolder.newInstance(viewGroup)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AccountListFooterViewHolder) {
            holder.setOnClickListener(footerListener)
            holder.update()
        } else if (holder is AccountDataHolder) {
            // num indexes items, not adapter positions. For example, with states HEADER, BODY 0,
            // BODY 1, FOOTER, position 2 binds items[1].
            val index = states[position].num
            val item = items[index]
            holder.bindData(item)
            // The lambda captures the item bound here. Rebinding a reused holder replaces the
            // listener, so a tap always reports the account the row currently shows.
            holder.itemView.setOnClickListener { v: View ->
                listener.onClick(v, item)
            }
        }
    }

    override fun getItemCount(): Int {
        return states.size
    }

    /**
     * The Int returned here is the one that onCreateViewHolder decodes with RecyclerType.fromInt.
     */
    override fun getItemViewType(position: Int): Int {
        return states[position].type.getInt()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setOnFooterClickListener(footerListener: View.OnClickListener) {
        this.footerListener = footerListener
    }

    interface OnItemClickListener {
        fun onClick(view: View, data: UserInfo)
    }

}
