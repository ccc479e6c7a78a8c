/*
 * Base holder for the menu types: it looks up the title, more, title row, title text and content
 * views in itemView on first access and fills the title through MenuBean.showTitle. Subclasses set
 * up flContent in their init blocks and implement bind to put items into it.
 */
package cn.welverex.tairan.index.adapter.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.welverex.lzm.connector.menu.adapter.viewholder.MenuBaseViewHolder
import cn.welverex.lzm.connector.menu.bean.MenuBean
import cn.welverex.lzm.connector.menu.bean.showTitle

import cn.welverex.tairan.R

import com.google.android.flexbox.FlexboxLayout

/**
 * 通用菜单 viewHolder
 */
abstract class TrMenuCommonViewHolder(itemView: View) : MenuBaseViewHolder(itemView) {

    //标题
    val tvTitle: TextView by lazy {
        // tvTitle comes from the cn.welverex.lzm.mr resources, not this module's R like the other
        // views.
        itemView.findViewById<TextView>(cn.welverex.lzm.mr.R.id.tvTitle)
    }

    //更多
    val tvMore: TextView by lazy {
        itemView.findViewById<TextView>(R.id.tvMore)
    }

    //内容
    val flContent: FlexboxLayout by lazy {
        itemView.findViewById<FlexboxLayout>(R.id.flContent)
    }

    //标题view
    val llTitle: LinearLayout by lazy {
        itemView.findViewById<LinearLayout>(R.id.llTitle)
    }

    //内容view
    val llContent: LinearLayout by lazy {
        itemView.findViewById<LinearLayout>(R.id.llContent)
    }

    /**
     * Delegates to the MenuBean extension with both the title and the more view; a subclass can
     * override this to skip it.
     */
    override fun showTitle(menu: MenuBean) = menu.showTitle(tvTitle, tvMore)
}
