/*
 * Lays out a vertical, horizontally centred column with a 40dp icon above a 12sp title and 8dp of
 * padding at top and bottom. initData sets the title and hands the icon view to MenuItem.loadIcon.
 */
package cn.welverex.lzm.connector.menu.base

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.connector.R
import cn.welverex.lzm.connector.menu.bean.MenuItem
import cn.welverex.lzm.connector.menu.bean.loadIcon

/**
 * A tool item: its icon over its title.
 */
class MenuItemViewStyle10(context: Context) : LinearLayout(context) {
    private val ivIcon = ImageView(context)
    private val tvTitle = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(0, dp2px(context, 8), 0, dp2px(context, 8))
        addView(ivIcon, LayoutParams(dp2px(context, 40), dp2px(context, 40)))
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.c1))
        tvTitle.textSize = 12f
        addView(tvTitle)
    }

    /**
     * Can be called again on the same view for another item; each call overwrites both the title
     * and the icon.
     */
    fun initData(menuItem: MenuItem) {
        tvTitle.text = menuItem.title
        menuItem.loadIcon(ivIcon)
    }
}
