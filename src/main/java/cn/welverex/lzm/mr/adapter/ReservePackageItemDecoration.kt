package cn.welverex.lzm.mr.adapter

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ReservePackageItemDecoration(
  private val space: Int, private val column: Int
) : RecyclerView.ItemDecoration() {

  /**
   * 是否为最后一行
   */
  private fun isLastRow(
    parent: RecyclerView,
    childCount: Int,
    position: Int,
    spanCount: Int
  ): Boolean {
    // The last row starts at the last multiple of spanCount below childCount. For example, 7 items
    // in 3 spans gives 6, so only position 6 matches. With 6 items positions 3 to 5 match. Non-grid
    // managers always return false.
    return parent.layoutManager is GridLayoutManager && position >= (childCount - 1) / spanCount * spanCount
  }

  private fun getSpanCount(parent: RecyclerView): Int {
    val layoutManager = parent.layoutManager
    return if (layoutManager is GridLayoutManager) {
      layoutManager.spanCount
    } else -1
  }

  override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    val spanCount = getSpanCount(parent)
    val lastRow = isLastRow(parent, parent.adapter?.itemCount ?: 0, parent.getChildAdapterPosition(view), spanCount)

    val pos = parent.getChildLayoutPosition(view)
    outRect.bottom = if (lastRow) 0 else space
    // This splits the gaps so every item loses the same width. With space 30 and column 3,
    // column_div is 20, left is 0/10/20 and right is 20/10/0, so each item totals 20.
    val column_div = space * (column -1) * 1f /column
    outRect.left = ((pos % column) * (space - column_div)).toInt()
    outRect.right = (column_div - ((space - column_div) * (pos % column))).toInt()
  }
}
