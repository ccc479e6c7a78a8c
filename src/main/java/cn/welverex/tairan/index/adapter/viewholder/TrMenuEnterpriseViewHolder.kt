/*
 * Lays a menu's items out in one unwrapped row of flContent, filled by addMenuItemView, with the
 * tairan_flex_divider_4dp drawable set as the divider.
 */
package cn.welverex.tairan.index.adapter.viewholder

import android.view.View

import androidx.core.content.ContextCompat

import cn.welverex.lzm.connector.menu.bean.MenuBean
import cn.welverex.lzm.connector.util.addMenuItemView
import cn.welverex.tairan.R

import com.google.android.flexbox.FlexWrap

/**
 * 通用菜单 企业 数据绑定
 */
class TrMenuEnterpriseViewHolder(itemView: View) : TrMenuCommonViewHolder(itemView) {

    init {
        // Set once in init, because bind is called again for every menu the reused holder shows.
        flContent.setFlexWrap(FlexWrap.NOWRAP)
        flContent.setDividerDrawable(ContextCompat.getDrawable(flContent.context, R.drawable.tairan_flex_divider_4dp))
    }

    override fun bind(menu: MenuBean) = addMenuItemView(flContent, menu)
}
