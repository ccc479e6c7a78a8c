/*
 * Renders one menu entry as a padded card with title, description, icon and a background picture
 * chosen by the entry's icon key. The constructor sets the card's look and inflates the child
 * layout once. initData must then be called to fill those children, and it can be called again to
 * rebind the same view to another entry.
 */
package cn.welverex.lzm.connector.menu.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.connector.R
import cn.welverex.lzm.connector.menu.bean.MenuItem
import cn.welverex.lzm.connector.menu.bean.loadIcon

/**
 * 标题、描述、图标，背景图按菜单图标选择
 */
class MenuItemViewStyle12(context: Context) : ConstraintLayout(context) {

    companion object {
        /**
         * Maps each icon key to a background resource. The order matters because it is also the
         * rotation order used when no key matches, and the list size is the modulus.
         */
        private val bgImgList = listOf(
            Pair("lzm_icon_home_express", R.mipmap.bg_lzm_icon_home_express),
            Pair("lzm_icon_home_membership", R.mipmap.bg_lzm_icon_home_membership),
            Pair("lzm_icon_home_food", R.mipmap.bg_lzm_icon_home_food),
            Pair("lzm_icon_default_icon", R.mipmap.bg_lzm_icon_default_icon)
        )
    }

    private var menuItem: MenuItem? = null

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        this.setBackgroundResource(R.drawable.bg_partition_item_view)
        // 15 dp is converted to pixels for this context's density and applied on all four sides.
        val padding = dp2px(context, 15)
        this.setPadding(padding, padding, padding, padding)
        isFocusable = true
        isClickable = true

        // attachToRoot is true, so the inflated children become direct children of this view, and
        // the findViewById lookups in initData resolve against them.
        LayoutInflater.from(context)
            .inflate(R.layout.connector_item_style_12_layout, this, true)

    }

    fun initData(menuItem: MenuItem, position: Int) {
        this.menuItem = menuItem

        var bgImg: Int? = null
        // Keys are compared exactly, so an icon equal to none of the keys falls through to the
        // position rule below.
        bgImgList.find { item ->
            item.first == menuItem.icon
        }?.let {
            bgImg = it.second
        }

        // 没有匹配的图标时按位置轮流选取背景
        if (bgImg == null) {
            try {
                // With four entries, position 5 gives index 1 and the membership background. A
                // negative position gives a negative index, so the lookup throws and the catch
                // below leaves the background empty.
                val index = position % bgImgList.size
                bgImg = bgImgList[index].second
            } catch (e: Exception) {
                e.printStackTrace()
                bgImg = null
            }

        }

        if (bgImg != null) {
            findViewById<ImageView>(R.id.bgImg).setImageResource(bgImg!!)
        } else {
            // Clearing the image keeps a rebound view from still showing the previous entry's
            // background.
            findViewById<ImageView>(R.id.bgImg).setImageDrawable(null)
        }

        findViewById<TextView>(R.id.tv_title).text = menuItem.title
        findViewById<TextView>(R.id.tv_des).text = menuItem.description

        findViewById<ImageView>(R.id.iv_img).let {
            menuItem.loadIcon(it)
        }
    }
}
