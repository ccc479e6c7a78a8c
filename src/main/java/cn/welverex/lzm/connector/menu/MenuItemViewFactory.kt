/*
 * Defines the contract for building a menu group's views, plus a default item style derived from
 * the group.
 */
package cn.welverex.lzm.connector.menu

import android.content.Context
import android.view.View

import androidx.lifecycle.LifecycleOwner

import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.menu.service.IndexVm

interface MenuItemViewFactory {
    suspend fun createItemViews(context: Context, indexVm: IndexVm, owner: LifecycleOwner, menuGroup: MenuGroup): List<View>

    /**
     * Integer division keeps the hundreds part: groupStyle 305 gives 3, and any value below 100
     * gives 0.
     */
    fun getItemStyle(menuGroup: MenuGroup): Int {
        return menuGroup.groupStyle / 100
    }

    fun refresh()
}
