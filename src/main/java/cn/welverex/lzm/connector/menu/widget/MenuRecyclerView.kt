package cn.welverex.lzm.connector.menu.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.connector.menu.adapter.viewholder.MenuBaseViewHolder
import cn.welverex.lzm.connector.menu.bean.MenuBean

/**
 * The home page's sections, one under another; each is drawn by the view holder the host makes
 * for it.
 */
class MenuRecyclerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private var menus: List<MenuBean> = listOf()
    private var create: (ViewGroup, MenuBean) -> MenuBaseViewHolder = { _, _ -> throw IllegalStateException("no sections") }

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = object : Adapter<MenuBaseViewHolder>() {
            // Sections are few and each differs, so each gets its own holder.
            override fun getItemViewType(position: Int) = position

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = create(parent, menus[viewType])

            override fun onBindViewHolder(holder: MenuBaseViewHolder, position: Int) {
                holder.showTitle(menus[position])
                holder.bind(menus[position])
                holder.resume()
            }

            override fun getItemCount() = menus.size
        }
    }

    fun setMenus(list: List<MenuBean>, create: (ViewGroup, MenuBean) -> MenuBaseViewHolder) {
        this.create = create
        menus = list
        // The shown holders are recycled first, so clearing the pool leaves none made for an old
        // section.
        swapAdapter(adapter, true)
        recycledViewPool.clear()
        adapter!!.notifyDataSetChanged()
    }
}
