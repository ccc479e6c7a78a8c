package cn.welverex.lzm.connector.menu.adapter.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.connector.menu.bean.MenuBean

/**
 * A home-page section: its title and its item views.
 */
abstract class MenuBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(menu: MenuBean)

    open fun showTitle(menu: MenuBean) {}

    open fun resume() {}

    open fun pause() {}
}
