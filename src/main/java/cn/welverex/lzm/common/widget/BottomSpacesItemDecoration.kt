/*
 * Gives every item a fixed bottom offset, the last one included; the dp value is converted to px
 * once, when the decoration is built.
 */
package cn.welverex.lzm.common.widget

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.util.dp2px

/**
 * Leaves dp of space below every item of a list.
 */
class BottomSpacesItemDecoration(context: Context, dp: Int) : RecyclerView.ItemDecoration() {
    private val space = dp2px(context, dp)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom is set; the other sides keep the zero that RecyclerView resets the rect
        // to before each call.
        outRect.bottom = space
    }
}
