/*
 * Holds the list header, which shows the active user's code. update asks ActiveUserInfoManager for
 * the user each time it is called, so rebinding the header shows whichever user is active at that
 * moment.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.list.mybox

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager

import kotlinx.android.synthetic.main.fragment_show_box_header.view.*

class BoxFileListHeaderViewHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView) {

    companion object {

        fun newInstance(parent: ViewGroup): BoxFileListHeaderViewHolder {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_show_box_header, parent, false)

            return BoxFileListHeaderViewHolder(view, parent.context)
        }
    }

    // Nothing is cached in the holder; each call reads the current active user info and writes its
    // userCode into the view.
    fun update() {

        // ユーザ情報の取得
        val userInfo = ActiveUserInfoManager.getActiveUserInfo()

        // ユーザ番号
        itemView.userNumber.text = userInfo.userCode
    }
}
