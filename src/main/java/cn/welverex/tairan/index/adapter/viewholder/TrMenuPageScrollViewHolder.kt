/*
 * Puts a MenuItemScrollView into an unwrapped flContent and forwards bind to it; llContent's
 * padding is kept as it is.
 */
package cn.welverex.tairan.index.adapter.viewholder

import android.view.View

import cn.welverex.lzm.connector.menu.bean.MenuBean
import cn.welverex.lzm.connector.menu.widget.MenuItemScrollView

import com.google.android.flexbox.FlexWrap

/**
 * 通用菜单 滚动分页 viewHolder
 */
class TrMenuPageScrollViewHolder(itemView: View) : TrMenuCommonViewHolder(itemView) {

    /**
     * Created lazily; init's addView is its first access.
     */
    private val scrollView: MenuItemScrollView by lazy {
        MenuItemScrollView(flContent.context)
    }

    init {
        flContent.setFlexWrap(FlexWrap.NOWRAP)
        flContent.addView(scrollView)
    }

    override fun bind(menu: MenuBean) = scrollView.bind(menu)
}
