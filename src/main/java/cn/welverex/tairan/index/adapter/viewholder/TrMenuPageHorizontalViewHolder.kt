/*
 * Hosts a MenuItemViewPager in an unwrapped flContent. bind hands the pager the menu together with
 * tvTitle, and resume and pause are forwarded to the pager unchanged.
 */
package cn.welverex.tairan.index.adapter.viewholder

import android.view.View

import cn.welverex.lzm.connector.menu.bean.MenuBean
import cn.welverex.lzm.connector.menu.widget.MenuItemViewPager

import com.google.android.flexbox.FlexWrap

/**
 * 通用菜单 正常分页（水平分页） viewHolder
 */
class TrMenuPageHorizontalViewHolder(itemView: View) : TrMenuCommonViewHolder(itemView) {

    private val pageView: MenuItemViewPager by lazy {
        MenuItemViewPager(flContent.context)
    }

    init {
        flContent.setFlexWrap(FlexWrap.NOWRAP)
        flContent.addView(pageView)
    }

    /**
     * tvTitle is passed along with the menu, so the pager is given access to the title view.
     */
    override fun bind(menu: MenuBean) = pageView.bind(menu, tvTitle)

    override fun resume() = pageView.resume()

    override fun pause() = pageView.pause()
}
