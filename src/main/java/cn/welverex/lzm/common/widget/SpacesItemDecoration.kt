/*
 * Gives every RecyclerView item a bottom offset of dp converted to pixels, and fills that strip
 * with the resolved colour. getItemOffsets reserves the space. onDraw, which runs before the items
 * are drawn, paints a rectangle from each visible child's bottom edge down by the same height and
 * across the child's width.
 */
package cn.welverex.lzm.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.util.dp2px

/**
 * A gap of dp below each row, painted in the given colour.
 */
class SpacesItemDecoration(context: Context, dp: Int, colorRes: Int) : RecyclerView.ItemDecoration() {
    /**
     * One pixel height is shared by the offset and the painted strip, so the two always match.
     */
    private val space = dp2px(context, dp)
    private val paint = Paint().apply { color = ContextCompat.getColor(context, colorRes) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = space
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + space).toFloat(), paint)
        }
    }
}
