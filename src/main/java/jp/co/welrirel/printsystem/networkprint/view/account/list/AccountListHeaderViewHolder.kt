/*
 * Supplies the header row at the top of the account list. The adapter creates it for HEADER
 * positions. It binds no data, so onBindViewHolder leaves it untouched.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import jp.co.welrirel.printsystem.networkprint.R

internal class AccountListHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    lateinit var listener: View.OnClickListener

    companion object {
        /**
         * Inflates without attaching to the parent, because RecyclerView adds the row itself.
         */
        fun newInstance(parent: ViewGroup): AccountListHeaderViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_account_list_header, parent, false)
            return AccountListHeaderViewHolder(view)
        }
    }
}
