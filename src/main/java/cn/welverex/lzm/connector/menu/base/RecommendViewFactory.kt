/*
 * Builds recommendation views for one menu group. createItemViews moves to the main thread and
 * waits in getRecommendAwait for the view model's recommendation data. On success, initView
 * flattens every group's goods on a background thread and hands them, together with the factory's
 * viewList, to beyondViewList. On failure, the waiting call throws, and a result with no goods
 * becomes an empty list.
 */
package cn.welverex.lzm.connector.menu.base

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.connector.menu.MenuItemViewFactory
import cn.welverex.lzm.connector.menu.bean.Goods
import cn.welverex.lzm.connector.menu.bean.GoodsGroup
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.menu.service.IndexVm
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecommendViewFactory : MenuItemViewFactory {

    override suspend fun createItemViews(
        context: Context,
        indexVm: IndexVm,
        owner: LifecycleOwner,
        menuGroup: MenuGroup
    ): List<View> {
        // LiveData observation has to start on the main thread. A null result is mapped to an
        // empty list, so callers always receive a list.
        return withContext(Dispatchers.Main) {
            indexVm.getRecommendAwait(context, menuGroup, owner) ?: emptyList()
        }
    }

    private suspend fun IndexVm.getRecommendAwait(
        context: Context,
        menuGroup: MenuGroup,
        owner: LifecycleOwner
    ): List<View>? =
        suspendCoroutine { cont ->
            val isNet = menuGroup.isNet
            // Both flags come from the group's isNet, so the two arguments are always opposites.
            getRecommend(isNet, !isNet)
                .observe(owner, Observer {
                    // Only Success and Failure resume the coroutine. Any other state leaves it
                    // suspended until a later emission arrives.
                    when (it.state) {
                        ResourceState.Success -> {
                            initView(
                                context,
                                it,
                                cont
                            )
                        }

                        ResourceState.Failure -> {
                            // The exception carries the resource's message and propagates out of
                            // createItemViews to its caller.
                            cont.resumeWithException(Exception(it.message))
                        }

                        else -> {
                            // ignore
                        }
                    }
                })
        }

    private fun initView(
        context: Context,
        resource: Resource<Map<String, List<GoodsGroup>>>,
        cont: Continuation<List<View>?>
    ) {
        // Runs in GlobalScope, so this work is not tied to the caller's coroutine and resumes the
        // continuation from a background thread.
        GlobalScope.launch(Dispatchers.Default) {
            val groupList = ArrayList<GoodsGroup>()
            // Missing data or a missing "groups" key gives an empty list, which resumes with null
            // and makes createItemViews return an empty list.
            groupList.addAll(resource.data?.get("groups") ?: listOf())
            if (groupList.isNullOrEmpty()) {
                cont.resume(null)
                return@launch
            }

            val recommendList = java.util.ArrayList<Goods>()
            // Goods from all groups are joined in order. For example, groups holding 2, 0 and 3
            // goods give a list of 5.
            groupList.forEach {
                if (it.goods.isNotEmpty()) {
                    recommendList.addAll(it.goods)
                }
            }
            if (recommendList.isNullOrEmpty()) {
                cont.resume(null)
                return@launch
            } else {
                // beyondViewList switches to the main thread itself
                val views = beyondViewList(recommendList, viewList)
                cont.resume(views)
            }
        }
    }

    /**
     * The same list is handed to every beyondViewList call for the factory's lifetime. It is
     * created empty at construction, before any initView can run, even though it is declared below
     * its use.
     */
    private val viewList: MutableList<RecommendItemView> = ArrayList()

    override fun refresh() {
        // 订单和推荐不刷新
    }
}
