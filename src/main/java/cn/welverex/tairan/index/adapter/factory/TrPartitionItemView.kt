/*
 * A tappable menu tile that inflates its own layout, adds fixed padding and opens the last bound
 * MenuItem when tapped. The factory calls bind to fill the title, description and icon views and
 * to set the background, and it may call bind again on the same tile to reuse it.
 */
package cn.welverex.tairan.index.adapter.factory

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.connector.menu.bean.MenuItem
import cn.welverex.lzm.connector.menu.bean.loadIcon
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.tairan.R

@SuppressLint("ViewConstructor")
internal class TrPartitionItemView(context: Context) : ConstraintLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.tairan_item_menu_partition, this, true)
        // The padding is 10dp on the left and right and 15dp on the top and bottom.
        val dp10 = dp2px(context, 10)
        val dp15 = dp2px(context, 15)
        setPadding(dp10, dp15, dp10, dp15)

        // menuItem is read when the tap happens, so a tap before bind passes null and a tap after
        // a rebind uses the newest item.
        setOnClickListener {
            RouterJumpUtil.onMenuItemJump(context, menuItem)
        }
    }

    /**
     * This field is declared after init, but init only captures it inside the listener, so it is
     * never read before it is initialized.
     */
    private var menuItem: MenuItem? = null

    /**
     * These lookups are lazy and run after init has inflated the children into this view.
     */
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val tvDes by lazy { findViewById<TextView>(R.id.tv_des) }
    private val ivImg by lazy { findViewById<ImageView>(R.id.iv_img) }

    fun bind(menuItem: MenuItem, bgColorRes: Int) {
        this.menuItem = menuItem
        tvTitle.text = menuItem.title
        tvDes.text = menuItem.description
        menuItem.loadIcon(ivImg)
        setBackgroundResource(bgColorRes)
    }
}
