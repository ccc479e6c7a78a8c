/*
 * Lays items out left to right, wrapping to a new row when the next item would pass the right
 * padding. RecyclerView's auto-measure then sizes the view to the rows.
 */
package cn.welverex.lzm.ec.ui.weidge

import androidx.recyclerview.widget.RecyclerView

/**
 * 流式布局：条目从左到右排列，放不下时换行；高度随内容（不滚动）
 */
class FlowLayoutManager : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Every pass detaches all views and lays out every item again, however many there are.
        detachAndScrapAttachedViews(recycler)
        val right = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until itemCount) {
            val child = recycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val w = getDecoratedMeasuredWidth(child)
            val h = getDecoratedMeasuredHeight(child)
            // Wraps only when the item overflows and the row already holds something. With right
            // at 1000, x at 900 and w at 200, the item starts a new row, but an item wider than
            // the whole row is placed alone rather than after an empty row.
            if (x + w > right && x > paddingLeft) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            layoutDecorated(child, x, y, x + w, y + h)
            x += w
            lineHeight = maxOf(lineHeight, h)
        }
    }
}
