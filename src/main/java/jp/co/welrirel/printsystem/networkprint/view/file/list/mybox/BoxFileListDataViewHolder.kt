/*
 * Binds one FileInfo to a file-list row: print type, status, file name, date and size text, and
 * thumbnail. The status decides which of the thumbnail and the status icon is visible. PROCESSING
 * adds a rotation animation, and any status other than OK or PROCESSING is rewritten on the
 * FileInfo itself as FAILED or ERROR. bindData changes fileSize and status before
 * FileInfoEditor.createFileInfo receives the item, so the order of those steps matters. The
 * thumbnail comes from ImageCacheManager; when it is not cached, the file-type icon is shown and
 * UpdateThumbnail loads the image in the background.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.list.mybox

import android.content.Context
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.RecyclerView

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.model.FileInfo
import jp.co.welrirel.printsystem.networkprint.repository.ImageCacheManager
import jp.co.welrirel.printsystem.networkprint.repository.util.FileStatus
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType
import jp.co.welrirel.printsystem.networkprint.usecase.FileInfoEditor
import jp.co.welrirel.printsystem.networkprint.usecase.image.UpdateThumbnail
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils

import kotlinx.android.synthetic.main.item_file_info.view.*

class BoxFileListDataViewHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView) {

    companion object {

        /**
         * Inflates the row against the parent's layout params without attaching it, and uses the
         * parent's context.
         */
        fun newInstance(parent: ViewGroup): BoxFileListDataViewHolder {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_file_info, parent, false)

            return BoxFileListDataViewHolder(view, parent.context)
        }
    }

    // The item last passed to bindData, readable from outside but set only here.
    var item: FileInfo? = null
        private set

    fun bindData(item: FileInfo) {

        this.item = item

        // プリントタイプ
        FragmentUtils.setPrintTypeTextView(itemView.showBoxLabelPrintType, item.fileType)

        // ステータスアイコンのクリア
        itemView.showBoxIconStatus.clearAnimation()

        // ステータスアイコンの表示
        when(item.status) {
            FileStatus.OK -> showFileStatus(false)
            // The size is set to 0 on the item itself, so the createFileInfo call below receives
            // the zeroed size.
            FileStatus.PROCESSING -> {
                // 変換中
                item.fileSize = 0
                itemView.showBoxIconStatus.setImageResource(item.status!!.resourceId)

                // アニメーションの表示
                itemView.showBoxIconStatus.animation = AnimationUtils.loadAnimation(context, R.anim.status_icon_rotation)
                showFileStatus(true)
            }
            else -> setFailStatus(item)
        }

        // Runs after the when for every status, so the icon always matches item.status, including
        // a value that setFailStatus has just written.
        itemView.showBoxIconStatus.setImageResource(item.status!!.resourceId)

        // ファイル名
        itemView.showBoxLabelJobName.text = item.fileName

        // 作成日時・サイズ表示
        itemView.showBoxLabelDateAndSize.text = FileInfoEditor.createFileInfo(context, item)

        // ファイルタイプの取得
        val fileType = FileType.getFileTypeFromFileName(item.originalFileName)

        // サムネイル画像設定
        itemView.showBoxImageThumbnail.tag = item.thumbnailUrlS

        // サムネイルをキャッシュから呼び出し
        val bmpThumbnail = ImageCacheManager.getImage(item.fileID.toString() + "_S_1")

        // キャッシュになければNWから取得
        if (bmpThumbnail != null) {
            FragmentUtils.setImageByFile(itemView.showBoxImageThumbnail, bmpThumbnail)
        } else {
            // The type icon stays until the load finishes. THREAD_POOL_EXECUTOR lets loads for
            // several rows run in parallel rather than one after another.
            itemView.showBoxImageThumbnail.setImageResource(fileType.iconId)

            // ファイルの情報を引数にし、サムネイルのURLを更新していく
            UpdateThumbnail(itemView.showBoxImageThumbnail).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item)
        }
    }

    /**
     * 失敗時のステータス設定
     */
    private fun setFailStatus(info: FileInfo) {
        // An updatable document becomes FAILED, anything else becomes ERROR; fileType is
        // dereferenced only when isUpdatable is true.
        if (info.isUpdatable && info.fileType!!.isDocument) {
            // フォーマットNG
            info.status = FileStatus.FAILED
        } else {
            // 変換失敗
            info.status = FileStatus.ERROR
        }
        info.fileSize = 0
        itemView.showBoxIconStatus.setImageResource(info.status!!.resourceId)
        showFileStatus(true)
    }

    /**
     * ファイルのステータスを表示・非表示する
     *
     * @param isShow true:ファイルのステータスを表示する、false:非表示にする
     */
    private fun showFileStatus(isShow: Boolean) {
        // Exactly one of the two views is visible. INVISIBLE keeps its layout space, so the row
        // does not shift.
        itemView.showBoxImageThumbnail.visibility = if(isShow) View.INVISIBLE else View.VISIBLE
        itemView.showBoxIconStatus.visibility = if(isShow) View.VISIBLE else View.INVISIBLE
    }
}
