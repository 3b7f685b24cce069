/*
 * Binds one UserInfo into a row of the account list. It keeps the bound entity so the swipe
 * handler can read it back. It shows the check mark only when the row's user number equals the
 * active user's code, and fills in the name and mail labels. Rows are made through newInstance, so
 * each holder owns its own inflated row layout.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.UserInfo
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager

internal class AccountDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Null until the first bindData call. Only this holder sets it, but others can read it to find
     * the account behind a row.
     */
    var item: UserInfo? = null
        private set

    fun bindData(item: UserInfo) {
        this.item = item

        // 使用中のユーザーにチェックを表示
        if (item.usetNumber == ActiveUserInfoManager.getActiveUserInfo().userCode) {
            // Both branches must set the visibility because a recycled holder may still show the
            // check from the user it showed before. INVISIBLE, unlike GONE, keeps the icon's space
            // in the layout.
            val ivCheck = itemView.findViewById<ImageView>(R.id.ivCheck)
            ivCheck.visibility = View.VISIBLE
        } else {
            val ivCheck = itemView.findViewById<ImageView>(R.id.ivCheck)
            ivCheck.visibility = View.INVISIBLE
        }
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        tvName.text = item.userName
        val tvMail = itemView.findViewById<TextView>(R.id.tvMail)
        tvMail.text = item.mailAddress
    }

    companion object {
        /**
         * Inflates with attachToRoot false, because RecyclerView attaches the row to the list
         * itself.
         */
        fun newInstance(parent: ViewGroup): AccountDataHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_account_list_data, parent, false)
            return AccountDataHolder(view)
        }
    }

}
