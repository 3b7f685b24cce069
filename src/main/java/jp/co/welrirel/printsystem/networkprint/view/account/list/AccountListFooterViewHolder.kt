/*
 * Holds the footer row of the account list. Its add-account area forwards taps to a listener that
 * the adapter passes in on every bind. setOnClickListener must run before the first tap, since
 * listener is lateinit.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import jp.co.welrirel.printsystem.networkprint.R

internal class AccountListFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var listener: View.OnClickListener

    /**
     * The click lambda reads listener when the tap happens, not when update runs, so a listener
     * set later is still the one called.
     */
    fun update() {
        val clButtonAddAccount = itemView.findViewById<ConstraintLayout>(R.id.clButtonAddAccount)
        clButtonAddAccount.setOnClickListener { v: View ->
            // リスナーの呼び出し
            listener.onClick(v)
        }
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        this.listener = listener
    }

    companion object {
        fun newInstance(parent: ViewGroup): AccountListFooterViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_account_list_footer, parent, false)
            return AccountListFooterViewHolder(view)
        }
    }

}
