/*
 * Shows a menu as one unwrapped row inside a MenuItemScrollView added to flContent. The horizontal
 * padding of llContent is moved onto the title row and the scroll view's content padding, and bind
 * hands the menu straight to the scroll view.
 */
package cn.welverex.tairan.index.adapter.viewholder

import android.view.View

import cn.welverex.lzm.connector.menu.bean.MenuBean
import cn.welverex.lzm.connector.menu.widget.MenuItemScrollView

import com.google.android.flexbox.FlexWrap

/**
 * 通用菜单 区域活动 ViewHolder
 */
class TrMenuAreaActivityViewHolder(itemView: View) : TrMenuCommonViewHolder(itemView) {

    /**
     * Built lazily with flContent's context; first accessed in init, where it is added to the
     * layout.
     */
    private val scrollView: MenuItemScrollView by lazy {
        MenuItemScrollView(flContent.context)
    }

    init {
        // The start and end padding must be read before llContent's is set to zero; reading
        // afterwards would pass 0 on.
        val paddingStart = llContent.paddingStart
        val paddingEnd = llContent.paddingEnd
        llContent.setPadding(0, llContent.paddingTop, 0, llContent.paddingBottom)
        llTitle.setPadding(paddingStart, llTitle.paddingTop, paddingEnd, llTitle.paddingBottom)

        scrollView.setContentPadding(paddingStart, scrollView.paddingTop, paddingEnd, scrollView.paddingBottom)
        flContent.setFlexWrap(FlexWrap.NOWRAP)
        flContent.addView(scrollView)
    }

    override fun bind(menu: MenuBean) {
        scrollView.bind(menu)
    }
}
