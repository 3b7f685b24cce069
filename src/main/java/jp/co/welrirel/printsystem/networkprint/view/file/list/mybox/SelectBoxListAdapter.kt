/*
 * Draws each share box as a row with a name and a radio button, reusing the parent adapter's
 * ViewHolder kept in the row's tag. The radio is checked when the row item's key equals the key of
 * the parent's selected item, so the check follows the selection as rows are recycled.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.list.mybox

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import java.util.ArrayList

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.model.ShareBoxInfo
import jp.co.welrirel.printsystem.networkprint.view.sharebox.ShareboxListAdapter

/**
 * マイボックス フォルダ選択リストアダプタクラス
 *
 */
class SelectBoxListAdapter(context: Context, textViewResourceId: Int, mData: ArrayList<ShareBoxInfo>, selectedItem: ShareBoxInfo?) : ShareboxListAdapter(context, textViewResourceId, mData, selectedItem) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: ShareboxListAdapter.ViewHolder
        val item = getItem(position)
        val v: View
        // A layout is inflated only when no recycled view is given; otherwise the holder comes
        // back from the tag.
        if (convertView == null) {
            v = mInflater.inflate(R.layout.item_box_list, parent, false)

            viewHolder = ViewHolder()
            viewHolder.boxName = v.findViewById<TextView>(R.id.tvBoxName)
            viewHolder.selectedItem = v.findViewById<RadioButton>(R.id.rbSelected)
            v.tag = viewHolder
        } else {
            v = convertView
            viewHolder = v.getTag() as ShareboxListAdapter.ViewHolder
        }
        val radio = v.findViewById<RadioButton>(R.id.rbSelected)
        // If there is no selected item, the right side is null, so a row is checked only when its
        // own key is also null.
        radio.isChecked = item?.key == getSelectedItem()?.key
        // selectedItem is re-applied only when it is non-null.
        getSelectedItem()?.let { setSelectedItem(it) }
        // The name is set on every call because a recycled row still shows the previous item's
        // name.
        if (viewHolder.boxName != null) {
            viewHolder.boxName!!.setText(item?.name)
        }
        return v
    }
}
