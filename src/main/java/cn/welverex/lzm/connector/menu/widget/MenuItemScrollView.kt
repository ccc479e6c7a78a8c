package cn.welverex.lzm.connector.menu.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import cn.welverex.lzm.connector.menu.bean.MenuBean

/**
 * A section's items in one row that scrolls sideways, columnNum of them across the screen.
 */
class MenuItemScrollView(context: Context) : HorizontalScrollView(context) {
    private val row = LinearLayout(context)

    init {
        isHorizontalScrollBarEnabled = false
        addView(row)
    }

    fun setContentPadding(left: Int, top: Int, right: Int, bottom: Int) {
        clipToPadding = false
        setPadding(left, top, right, bottom)
    }

    fun bind(menu: MenuBean) {
        row.removeAllViews()
        val width = ((resources.displayMetrics.widthPixels - paddingStart - paddingEnd) / menu.columnNum.coerceAtLeast(1f)).toInt()
        menu.viewList.forEach { row.addView(it.detach(), LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)) }
    }
}

/** Takes a view out of the section it was last shown in. */
internal fun View.detach() = apply { (parent as? ViewGroup)?.removeView(this) }
