/*
 * Shows menu items in a wrapping flContent filled through addMenuItemView, with 20dp of extra
 * padding at its top and bottom.
 */
package cn.welverex.tairan.index.adapter.viewholder

import android.view.View

import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.connector.menu.bean.MenuBean
import cn.welverex.lzm.connector.util.addMenuItemView

import com.google.android.flexbox.FlexWrap

/**
 * 通用菜单 工具组 viewHolder
 */
class TrToolGroupViewHolder(itemView: View) : TrMenuCommonViewHolder(itemView) {

    /**
     * The 20dp, converted with dp2px, is added on top of the existing top and bottom padding, so
     * the layout's own padding is kept.
     */
    init {
        //增加内部上下两个padding(20dp)
        flContent.setPadding(
            flContent.paddingStart,
            flContent.paddingTop + flContent.context.dp2px(20), flContent.paddingEnd,
            flContent.paddingBottom + flContent.context.dp2px(20)
        )
        // WRAP lets the tools flow onto further lines when one row is full.
        flContent.setFlexWrap(FlexWrap.WRAP)
    }

    override fun bind(menu: MenuBean) = addMenuItemView(flContent, menu)
}
