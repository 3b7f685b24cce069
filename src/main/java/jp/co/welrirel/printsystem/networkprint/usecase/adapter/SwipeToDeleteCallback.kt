/*
 * Provides a left-swipe-only ItemTouchHelper callback for RecyclerView rows: no drag direction is
 * registered and onMove rejects every move. While a row is pulled left, onChildDraw paints the
 * uncovered strip in the error colour. Once enough of the strip is showing, it also draws the
 * delete icon, then lets the base class move the row.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import jp.co.welrirel.printsystem.networkprint.R

/**
 * 左スワイプで行を削除するためのコールバック（アカウント一覧、ボックスのファイル一覧）
 * スワイプ中の行の下に削除の背景とアイコンを描く。onSwiped（削除確認）は利用側で実装する。
 */
abstract class SwipeToDeleteCallback(context: Context) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * getDrawable may return null, and then only the background is painted.
     */
    private val deleteIcon = ContextCompat.getDrawable(context, R.drawable.modal_delete)
    private val backgroundPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.colorNameErrorLabel)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // 並べ替えはしない
        return false
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        if (dX < 0) {
            // 行がずれた分だけ右端に削除の背景を描き、中央にアイコンを置く
            c.drawRect(itemView.right + dX, itemView.top.toFloat(),
                itemView.right.toFloat(), itemView.bottom.toFloat(), backgroundPaint)
            deleteIcon?.let {
                // The icon side is half the row height, or the drawable's own width if that is
                // smaller; a non-positive width falls back to half the height. For example, a
                // 120-pixel row with a 48-pixel icon gives size 48, margin 36 and a left edge 84
                // pixels in from the right.
                val size = minOf(itemView.height / 2, it.intrinsicWidth.takeIf { w -> w > 0 } ?: itemView.height / 2)
                val margin = (itemView.height - size) / 2
                val left = itemView.right - margin - size
                // Draws the icon only once the row has moved past the icon's left edge (here, once
                // dX is below -84), so it never shows partly covered.
                if (left > itemView.right + dX) {
                    it.setBounds(left, itemView.top + margin, left + size, itemView.top + margin + size)
                    it.draw(c)
                }
            }
        }
        // The base class applies the dX offset to the row; without it the row would not follow the
        // finger.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
