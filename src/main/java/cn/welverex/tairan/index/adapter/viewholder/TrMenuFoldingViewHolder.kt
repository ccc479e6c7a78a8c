/*
 * Lets flContent wrap the menu's items onto several lines and fills it through addMenuItemView.
 */
package cn.welverex.tairan.index.adapter.viewholder

import android.view.View

import cn.welverex.lzm.connector.menu.bean.MenuBean
import cn.welverex.lzm.connector.util.addMenuItemView

import com.google.android.flexbox.FlexWrap

/**
 * 通用菜单 折叠 viewHolder
 */
class TrMenuFoldingViewHolder(itemView: View) : TrMenuCommonViewHolder(itemView) {

    init {
        // WRAP starts a new line once the next item no longer fits.
        flContent.setFlexWrap(FlexWrap.WRAP)
    }

    override fun bind(menu: MenuBean) = addMenuItemView(flContent, menu)
}
