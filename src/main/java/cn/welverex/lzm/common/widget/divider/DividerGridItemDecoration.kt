/*
 * Reserves a divider-sized gap to the right of and below each grid item and paints the drawable
 * into both gaps. With no drawable argument, it uses a colour drawable made from R.color.c9.
 */
package cn.welverex.lzm.common.widget.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.R

/**
 * 网格分割线：每个条目的右侧和下方各画一条 divider
 */
class DividerGridItemDecoration @JvmOverloads constructor(context: Context,
        private val divider: Drawable = ColorDrawable(ContextCompat.getColor(context, R.color.c9))) : RecyclerView.ItemDecoration() {

    /**
     * A plain colour drawable reports an intrinsic height of -1, so the floor of 1 keeps a
     * one-pixel line.
     */
    private val size = maxOf(divider.intrinsicHeight, 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, size, size)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The bottom strip runs size pixels past the right edge to fill the corner where the
            // right and bottom gaps meet.
            divider.setBounds(child.left, child.bottom, child.right + size, child.bottom + size)
            divider.draw(c)
            // The right strip spans only the child's own height, because the bottom strip already
            // covers the corner.
            divider.setBounds(child.right, child.top, child.right + size, child.bottom)
            divider.draw(c)
        }
    }
}
