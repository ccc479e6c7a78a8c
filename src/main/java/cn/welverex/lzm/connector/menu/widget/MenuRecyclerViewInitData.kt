/*
 * Trims the menu adapter down to the groups in menuGroupList and then fills in each remaining
 * group's child pages. Entries whose groupModule matches no group are removed on the main thread.
 * That removal is launched and not awaited. Each group then has its attributes fetched on
 * Dispatchers.Default, one group after another. Pages are filtered by those attributes and given
 * icon ids. Back on the main thread, the adapter entry with the same groupModule gets the children
 * and is redrawn.
 */
package cn.welverex.lzm.connector.menu.widget

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import cn.welverex.lzm.connector.menu.bean.MenuBean
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.menu.service.IndexVm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *  initData() 方法中协程的执行体
 */
internal suspend fun CoroutineScope.initDataBody(
    view: MenuRecyclerView,
    menuGroupList: List<MenuGroup>,
    vm: IndexVm,
    owner: LifecycleOwner
) {
    val menuAdapter = view.menuAdapter
    // 找出 beanList 里面不属于 menuGroupList 的条目
    val beanList = menuAdapter.beanList.let {
        val list = arrayListOf<Pair<MenuBean, Int>>()
        it.forEach { menuItem ->
            // 是否存在于 menuGroupList 中
            val appBottomMenu = menuItem.first
            // An entry is kept for removal only if no group shares its groupModule, so an empty
            // menuGroupList removes every entry.
            if (menuGroupList.none { menuGroup ->
                    menuGroup.groupModule == appBottomMenu.groupModule
                }) {
                list.add(menuItem)
            }
        }
        list
    }

    // 先在主线程将这些条目移除
    menuAdapter.apply {
        // launch does not suspend here, so the removal runs as its own coroutine and is not joined
        // before loading starts.
        launch(Dispatchers.Main.immediate) {
            removeAll(beanList)
        }
    }

    // groupModule -> 在 menuGroupList 中的位置
    val moduleIndexMap = mutableMapOf<Any?, Int>()
    // If groups repeat a groupModule, the later index wins: modules [a, b, a] map a to 2.
    repeat(menuGroupList.size) { i ->
        moduleIndexMap[menuGroupList[i].groupModule] = i
    }

    // 在后台加载分组的子菜单, 再回到主线程刷新对应条目
    suspend fun loadGroupMenus(context: Context, index: Int, menuGroup: MenuGroup) {
        val attributes = try {
            vm.menuAttributes(menuGroup, index)
        } catch (e: Exception) {
            // 数据请求出错, 直接不管
            null
        }
        // A failed or empty request leaves that entry's existing children untouched.
        if (attributes.isNullOrEmpty()) return
        val valueMap = attributes.associate { attr -> attr.key to attr.value }
        val children = menuGroup.getPages()
            .filter { it.needConfig.isNullOrEmpty() || (it.needConfig == valueMap[it.go]) }.onEach {
                val module = it.module
                if (!module.isNullOrEmpty()) {
                    it.cachedIcon = "wd_icon_app_${module}".toResId(context)
                }
            }.toMutableList()
        withContext(Dispatchers.Main.immediate) {
            // The position is looked up again on the main thread because the list may have changed
            // since removal. -1 means the entry is gone.
            val srcHasIndex = menuAdapter.beanList.indexOfFirst {
                it.first.groupModule == menuGroup.groupModule
            }
            if (srcHasIndex == -1) return@withContext
            menuAdapter.setChildren(srcHasIndex, children)
            menuAdapter.notifyItemChanged(srcHasIndex)
        }
    }

    // 逐个分组在后台加载
    menuGroupList.forEach { menuGroup ->
        val context = view.context
        val index = moduleIndexMap[menuGroup.groupModule] ?: -1
        // withContext suspends until the load finishes, so groups load strictly in list order.
        withContext(Dispatchers.Default) {
            loadGroupMenus(context, index, menuGroup)
        }
    }
}
