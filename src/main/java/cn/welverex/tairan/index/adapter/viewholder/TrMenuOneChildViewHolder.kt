/*
 * Keeps the menu's items on a single line of flContent, filled through addMenuItemView.
 */
package cn.welverex.tairan.index.adapter.viewholder

import android.view.View

import cn.welverex.lzm.connector.menu.bean.MenuBean
import cn.welverex.lzm.connector.util.addMenuItemView

import com.google.android.flexbox.FlexWrap

/**
 * 通用菜单 单行排列 viewHolder
 */
class TrMenuOneChildViewHolder(itemView: View) : TrMenuCommonViewHolder(itemView) {

    init {
        // NOWRAP keeps overflowing items on the same line instead of starting a new one.
        flContent.setFlexWrap(FlexWrap.NOWRAP)
    }

    override fun bind(menu: MenuBean) = addMenuItemView(flContent, menu)
}
