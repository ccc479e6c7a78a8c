/*
 * Builds and binds the item views for one menu group, choosing a view type from the group's item
 * style. createItemViews switches to the main thread and keeps a list of views for each group
 * module in map. It passes that list and two lambdas to beyondViewList: one builds a view through
 * createItemView, and the other binds a MenuItem through setData. setData stores the item in the
 * view's tag, and the click listener added in createItemView reads that tag to route the jump.
 * When the style is not recognised, both methods fall back to a style chosen by group module, so
 * creation and binding stay matched.
 */
package cn.welverex.lzm.connector.menu.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import cn.welverex.lzm.connector.R
import cn.welverex.lzm.connector.menu.MenuItemViewFactory
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.menu.bean.MenuItem
import cn.welverex.lzm.connector.menu.bean.loadIcon
import cn.welverex.lzm.connector.menu.service.IndexVm
import cn.welverex.lzm.connector.route.RouterJumpUtil

import kotlinx.coroutines.Dispatchers

class StandardMenuItemViewFactory : MenuItemViewFactory {

    /**
     * Set at the start of each createItemViews call. createItemView and the click listener read
     * it, so neither may run before that call.
     */
    private lateinit var inflater: LayoutInflater

    override suspend fun createItemViews(context: Context, indexVm: IndexVm, owner: LifecycleOwner, menuGroup: MenuGroup): List<View> {
        // View creation and every update to map happen on the main thread, so map is only touched
        // from one thread.
        return kotlinx.coroutines.withContext(Dispatchers.Main) {
            inflater = LayoutInflater.from(context)
            val itemStyle = getItemStyle(menuGroup)
            // A module seen for the first time starts with an empty list. The same list is stored
            // back below and passed again on later calls for that module.
            val views = map[menuGroup.groupModule] ?: ArrayList()
            val result = beyondViewList(menuGroup.menus, views,
                { createItemView(context, itemStyle, menuGroup) },
                { view, menuItem, position -> setData(view, itemStyle, menuItem, menuGroup, position) })
            map[menuGroup.groupModule] = views
            return@withContext result
        }
    }

    /**
     * Styles 11, 13, 21 and 22 are inflated with no parent, so the root's XML layout parameters
     * are not applied.
     */
    private fun createItemView(context: Context, itemStyle: Int, menuGroup: MenuGroup): View {
        var result: View

        // Example: a style of 0 in a "UnionGroup" recurses with 20 and returns a
        // MenuItemViewStyle20. Any other module gets a bare FrameLayout that setData leaves empty.
        result = when (itemStyle) {
            10 -> MenuItemViewStyle10(context)
            11 -> inflater.inflate(R.layout.connector_item_style_11_layout, null)
            12 -> MenuItemViewStyle12(context)
            13 -> inflater.inflate(R.layout.connector_item_style_13_layout, null)
            20 -> MenuItemViewStyle20(context)
            21 -> {
                inflater.inflate(R.layout.connector_item_style_21_layout, null)
            }
            22 -> {
                inflater.inflate(R.layout.connector_item_style_22_layout, null)
            }
            else -> when (menuGroup.groupModule) {
                "ToolGroup" -> {
                    createItemView(context, 10, menuGroup)
                }
                "UnionGroup" -> {
                    createItemView(context, 20, menuGroup)
                }
                "PartitionGroup" -> {
                    createItemView(context, 12, menuGroup)
                }
                else -> FrameLayout(inflater.context)
            }
        }

        result.setOnClickListener {
            // The tag is written by setData. A view that is clicked before it is bound, or that
            // holds some other tag, does nothing.
            val menuItem = (it.tag as? MenuItem)

            if (menuItem != null) RouterJumpUtil.onMenuItemJump(inflater.context, menuItem)
        }

        return result
    }

    private fun setData(view: View, itemStyle: Int, menuItem: MenuItem, menuGroup: MenuGroup, position: Int) {
        // Must stay in step with the click listener, which reads this tag.
        view.tag = menuItem
        // Each case must match the view built for the same style in createItemView. The
        // custom-view cases cast with as?, so a mismatched view is skipped silently, while the
        // findViewById cases expect those ids to exist in the layout.
        when (itemStyle) {
            10 -> {
                (view as? MenuItemViewStyle10)?.initData(menuItem)
            }
            11 -> {
                val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                tvTitle.text = menuItem.title
                
                val ivImg = view.findViewById<ImageView>(R.id.iv_img)
                menuItem.loadIcon(ivImg)
    
            }
            // Only this style also receives the item's position in the list.
            12 -> {
	            
                (view as? MenuItemViewStyle12)?.initData(menuItem, position)
            }
            13 -> {
                val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                tvTitle.text = menuItem.title

                val tvTv = view.findViewById<TextView>(R.id.tv_des)
                tvTv.text = menuItem.description

                val ivImg = view.findViewById<ImageView>(R.id.iv_img)
                menuItem.loadIcon(ivImg)
                
            }
            20 -> {
                (view as? MenuItemViewStyle20)?.initData(menuItem)
            }
            // Styles 21 and 22 show only the icon; title and description are not bound.
            21 -> {
                val ivImg = view.findViewById<ImageView>(R.id.iv_img)
                menuItem.loadIcon(ivImg)
            }
            22 -> {
                val ivImg = view.findViewById<ImageView>(R.id.iv_img)
                menuItem.loadIcon(ivImg)
            }
            else -> when (menuGroup.groupModule) {
                "ToolGroup" -> {
                    // Uses the same module fallbacks as createItemView, so a view built as style
                    // 10 is also bound as style 10.
                    setData(view, 10, menuItem, menuGroup, position)
                }
                "UnionGroup" -> {
                    setData(view, 20, menuItem, menuGroup, position)
                }
                "PartitionGroup" -> {
                    setData(view, 12, menuItem, menuGroup, position)
                }
                else -> {
                }
            }
        }
    }

    // item views cached per group module
    private val map = mutableMapOf<String, List<View>>()

    override fun refresh() {

    }
}
