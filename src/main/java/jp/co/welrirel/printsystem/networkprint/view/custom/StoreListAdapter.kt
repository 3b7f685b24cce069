/*
 * Builds the rows of a store list: each row shows a store's name, address and icon, plus two
 * status images chosen from the store's photoServiceType. getView reuses recycled rows by keeping
 * a ViewHolder in a keyed tag on the row. It also stores the row's position in a second keyed tag
 * on the row container, so one shared click listener can find out which store was tapped.
 * isEnabled returns false for every position, so taps reach the app only through the container's
 * own listener.
 */
package jp.co.welrirel.printsystem.networkprint.view.custom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.StoreClass
import jp.co.welrirel.printsystem.networkprint.entity.StoreClass.StoreType

/**
 * [Adapter]
 */
class StoreListAdapter(context: Context, private val values: List<StoreClass>,
                       private val onClickListener: View.OnClickListener)
    :ArrayAdapter<StoreClass>(context,-1,values) {

    /** ビュー保持クラス  */
    private inner class ViewHolder(view: View) {
        /**
         * Views are looked up once, when a row is inflated, so recycled rows can be rebound
         * without calling findViewById again.
         */
        internal var storeContainer: RelativeLayout = view.findViewById(R.id.rl_row_store_container)
        internal var storeName: TextView = view.findViewById(R.id.tv_store_name)
        internal var storeAddress: TextView = view.findViewById(R.id.tv_store_address)
        internal var storeImage: ImageView = view.findViewById(R.id.iv_store_image)
        internal var storePhotoCaution: ImageView = view.findViewById(R.id.iv_photo_caution)
        internal var storePostCardCaution: ImageView = view.findViewById(R.id.iv_postcard_caution)
    }

    override fun getView(position: Int, convert: View?,parent: ViewGroup): View {
        var convertView = convert
        var holder:ViewHolder

        // A new row is inflated with attachToRoot false, because the list attaches the returned
        // view itself, and the holder is tagged on it for later reuse.
        if(convertView == null){
            val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.row_store_item,parent,false)
            holder = ViewHolder(convertView)
            convertView!!.setTag(R.string.tag_storelistadapter_viewholder, holder)
        } else {
            // A recycled row is assumed to have come from this adapter, so its tag is cast
            // straight to ViewHolder.
            holder = convertView.getTag(R.string.tag_storelistadapter_viewholder) as ViewHolder
        }

        // Photo and postcard images by type: GRIFFIN is ok/ok, NORMAL is ok/ng, HALF is
        // caution/ng, and any other value, null included, is ng/ng. Every branch sets both images,
        // because a recycled row still shows the images from its previous store.
        when(values[position].photoServiceType){
            StoreType.GRIFFIN -> {
                holder.storePhotoCaution.setImageResource(R.drawable.custom_store_status_ok)
                holder.storePostCardCaution.setImageResource(R.drawable.custom_store_status_ok)
            }
            StoreType.NORMAL -> {
                holder.storePhotoCaution.setImageResource(R.drawable.custom_store_status_ok)
                holder.storePostCardCaution.setImageResource(R.drawable.custom_store_status_ng)
            }
            StoreType.HALF -> {
                holder.storePhotoCaution.setImageResource(R.drawable.custom_store_status_caution)
                holder.storePostCardCaution.setImageResource(R.drawable.custom_store_status_ng)
            }
            else -> {
                // 空の場合はclosedを設定
                holder.storePhotoCaution.setImageResource(R.drawable.custom_store_status_ng)
                holder.storePostCardCaution.setImageResource(R.drawable.custom_store_status_ng)
            }
        }
        holder.storeName.text = values[position].storeName
        holder.storeAddress.text = values[position].address
        holder.storeImage.setImageDrawable(
            ContextCompat.getDrawable(context, values[position].iconResID)
        )

        // Listenerを設定
        if (onClickListener != null) {
            // The position is written on every bind, because a recycled container still holds the
            // position of the row it showed before; the listener reads it back with the same tag
            // key.
            holder.storeContainer.setTag(R.string.tag_storelistadapter_listener, position)
            holder.storeContainer.setOnClickListener(onClickListener)
        }


        return convertView

    }

    /**
     * 項目にフォーカスが合ったときの処理を無効化
     */
    override fun isEnabled(position: Int): Boolean {
        // Returns false for all positions, so rows cannot be selected or focused as list items.
        return false
    }
}
