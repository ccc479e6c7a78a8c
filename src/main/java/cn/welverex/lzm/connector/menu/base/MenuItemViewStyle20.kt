/*
 * Shows a menu entry as one full-width image that routes to the entry's target when tapped. The
 * click listener reads menuItem only at tap time, so initData should run first; a tap before that
 * passes null to the jump.
 */
package cn.welverex.lzm.connector.menu.base

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import cn.welverex.lzm.connector.R
import cn.welverex.lzm.connector.menu.bean.MenuItem
import cn.welverex.lzm.connector.menu.bean.loadIcon
import cn.welverex.lzm.connector.route.RouterJumpUtil

/**
 * 单张图片
 */
class MenuItemViewStyle20(context: Context) : AppCompatImageView(context) {

    private var menuItem: MenuItem? = null

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setBackgroundResource(R.color.c9)
        // CENTER_CROP fills the view and crops any overflow, keeping the picture's aspect ratio.
        scaleType = ImageView.ScaleType.CENTER_CROP

        //点击时按菜单项路由跳转
        setOnClickListener {
            RouterJumpUtil.onMenuItemJump(context, menuItem)
        }
    }

    fun initData(menuItem: MenuItem) {

        this.menuItem = menuItem

        menuItem.loadIcon(this)
    }

}
