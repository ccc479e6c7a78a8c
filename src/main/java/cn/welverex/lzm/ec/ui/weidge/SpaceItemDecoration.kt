/*
 * Adds equal space on all four sides of each item.
 */
package cn.welverex.lzm.ec.ui.weidge

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 每个条目四周留出 space 像素的间距
 */
class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Each neighbour adds its own space, so the gap between two items is twice the value: 8 px
        // gives 16 px.
        outRect.set(space, space, space, space)
    }
}
