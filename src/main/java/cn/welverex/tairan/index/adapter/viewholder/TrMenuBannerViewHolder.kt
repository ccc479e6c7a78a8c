/*
 * Fills flBanner with the menu's items through addMenuItemView and leaves the title views as they
 * are.
 */
package cn.welverex.tairan.index.adapter.viewholder

import android.view.View

import cn.welverex.lzm.connector.menu.bean.MenuBean
import cn.welverex.lzm.connector.util.addMenuItemView

import cn.welverex.tairan.R

import com.google.android.flexbox.FlexboxLayout

/**
 * 通用菜单 轮播图 viewHolder
 */
class TrMenuBannerViewHolder(itemView: View) : TrMenuCommonViewHolder(itemView) {

    private val flBanner: FlexboxLayout by lazy {
        itemView.findViewById<FlexboxLayout>(R.id.flBanner)
    }

    override fun bind(menu: MenuBean) = addMenuItemView(flBanner, menu)

    /**
     * Empty override, so the base holder's filling of tvTitle and tvMore is skipped for banners.
     */
    override fun showTitle(menu: MenuBean) {
    }
}
