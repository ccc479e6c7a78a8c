/*
 * Builds partition tiles for a MenuGroup by reusing one pool of TrPartitionItemView that lives as
 * long as the factory instance. On the main thread it grows the pool until it holds at least one
 * tile per menu. A child coroutine then hides surplus tiles and binds each menu, in order, to a
 * pooled tile with a rotating background.
 */
package cn.welverex.tairan.index.adapter.factory

import android.content.Context
import android.view.View

import androidx.lifecycle.LifecycleOwner

import cn.welverex.lzm.connector.menu.MenuItemViewFactory
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.menu.service.IndexVm
import cn.welverex.tairan.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.abs

/**
 * 分区
 */
class TrPartitionViewFactory : MenuItemViewFactory {
    private val viewList = mutableListOf<TrPartitionItemView>()
    private val colors by lazy { arrayOf(R.drawable.bg_color_fff2f3_8dp, R.drawable.bg_color_ebf8fd_8dp, R.drawable.bg_color_eafcf7_8dp, R.drawable.bg_color_fdf8f2_8dp) }

    /**
     * withContext waits for the launched child, so the returned views list is complete by the time
     * it is returned.
     */
    override suspend fun createItemViews(context: Context, indexVm: IndexVm, owner: LifecycleOwner, menuGroup: MenuGroup): List<View> = withContext(Dispatchers.Main) {
        val views = mutableListOf<View>()
        val menus = menuGroup.menus
        val list = this@TrPartitionViewFactory.viewList
        // An empty group returns an empty list and leaves the pool and its visibility untouched.
        if (menus.isEmpty()) {
            views
        } else {
            // i is the shortfall. For example, 5 menus and 3 pooled tiles give i = 2, so two tiles
            // are created; 2 menus and 4 pooled tiles give i = -2.
            val i = menus.size - list.size
            if (i > 0) {
                repeat(i) {
                    list.add(TrPartitionItemView(context))
                }
            }

            launch(Dispatchers.Main.immediate) {
                // 隐藏多出的视图
                if (i < 0) {
                    repeat(abs(i)) {
                        // Hides from the end of the pool. With 4 pooled tiles and i = -2, indices
                        // 3 and 2 are set to GONE.
                        val index = list.size - 1 - it
                        if (index >= 0) {
                            list[index].visibility = View.GONE
                        }
                    }
                }

                for (idx in menus.indices) {
                    val view = list[idx]
                    val item = menus[idx]

                    val bgColorRes = try {
                        // Backgrounds cycle through four drawables, so idx 5 uses colors[1]. If
                        // the lookup throws, the tile falls back to the white background.
                        colors[idx % colors.size]
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        R.drawable.bg_white_8dp
                    }

                    view.bind(item, bgColorRes)
                    view.visibility = View.VISIBLE
                    views.add(view)
                }
            }

            views
        }
    }

    override fun refresh() {
    }

    /**
     * Keeps the interface's default style for every group.
     */
    override fun getItemStyle(menuGroup: MenuGroup): Int {
        return super.getItemStyle(menuGroup)
    }
}
