/*
 * Shows a list of share boxes in which each row holds the box name and a radio button. The row
 * whose key equals the selected box's key gets a light blue background and a checked radio button.
 * The adapter keeps the selection itself, and setSelectedItem only stores the new value without
 * notifying the list, so rows show a new selection only when they are next bound.
 */
package jp.co.welrirel.printsystem.networkprint.view.sharebox

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.TextView
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.model.ShareBoxInfo

open class ShareboxListAdapter(context: Context, textViewResourceId: Int,//コンテキスト
                               private val mData: ArrayList<ShareBoxInfo>,//DataProvider
                               private var selectedItem: ShareBoxInfo?)
    : ArrayAdapter<ShareBoxInfo>(context, textViewResourceId, mData) {
    protected val mInflater: LayoutInflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Stored as the row's tag so that a recycled row can reach its views again without looking
     * them up.
     */
    inner class ViewHolder {
        internal var boxName: TextView? = null
        internal var selectedItem: RadioButton? = null
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): ShareBoxInfo {
        return mData[position]
    }

    /**
     * Reuses the recycled row when one is passed in and otherwise inflates item_box_select with a
     * fresh holder, then styles the row by comparing keys.
     */
    override fun getView(position: Int, aConvertView: View?, parent: ViewGroup): View {

        val info = mData[position]

        val holder: ViewHolder
        val convertView: View
        if (aConvertView == null) {
            convertView = mInflater.inflate(R.layout.item_box_select, parent, false)
            holder = ViewHolder()

            holder.boxName = convertView.findViewById(R.id.tvBoxName) as TextView
            holder.selectedItem = convertView.findViewById(R.id.rbSelected) as RadioButton

            convertView.tag = holder
        } else {
            convertView = aConvertView
            holder = convertView.tag as ViewHolder
        }

        val radioSelect = convertView.findViewById<RadioButton>(R.id.rbSelected)

        // Rows are matched by key, not by object identity, so a different ShareBoxInfo with the
        // same key still counts as selected; the selection must be non-null whenever a row is
        // bound. For example, with row keys A, B and C and selected key B, only the second row is
        // highlighted and checked.
        if (info.key.equals(selectedItem!!.key)) {
            convertView.setBackgroundColor(Color.rgb(213, 223, 255))
            radioSelect.isChecked = true
        } else {
            // Both branches set the background and check state because a recycled row keeps the
            // values from its previous position.
            convertView.setBackgroundColor(Color.TRANSPARENT)
            radioSelect.isChecked = false
        }

        if (holder.boxName != null) {
            holder.boxName!!.text = info.name
        }
        return convertView
    }

    fun setSelectedItem(info: ShareBoxInfo) {
        selectedItem = info
    }

    fun getSelectedItem(): ShareBoxInfo? {
        return selectedItem
    }

}
