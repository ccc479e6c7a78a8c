/*
 * Builds the park-activity item views for a menu group. createItemViews suspends on the main
 * thread until the view model's live data reports success or failure. On success, initView fills a
 * reusable pool of TrParkActivityView: it adds views when the list has grown, hides trailing views
 * when it has shrunk, and resumes the coroutine with the visible views. The pool outlives each
 * call, so views are recycled between loads.
 */
package cn.welverex.tairan.index.adapter.factory

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.connector.menu.MenuItemViewFactory
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.menu.bean.ParkActivity
import cn.welverex.lzm.connector.menu.service.IndexVm
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrActivityViewFactory : MenuItemViewFactory {

    /**
     * Pool shared across loads; it is only grown or changed inside Main-dispatcher blocks.
     */
    private val viewList = mutableListOf<TrParkActivityView>()

    override fun getItemStyle(menuGroup: MenuGroup): Int {
        return super.getItemStyle(menuGroup)
    }

    override suspend fun createItemViews(
        context: Context,
        indexVm: IndexVm,
        owner: LifecycleOwner,
        menuGroup: MenuGroup
    ): List<View> = withContext(Dispatchers.Main) {
        // Failure or an empty list resumes with null, which becomes an empty view list here.
        loadParkActivityAwait(indexVm, context, menuGroup, owner) ?: emptyList()
    }

    private suspend fun loadParkActivityAwait(
        indexVm: IndexVm,
        context: Context,
        menuGroup: MenuGroup,
        owner: LifecycleOwner
    ): List<View>? = suspendCoroutine { con ->
        val net = menuGroup.isNet
        // Requests 10 items, from the network when the group is marked as network and from the
        // cache otherwise. States other than Success and Failure are ignored, so the coroutine
        // stays suspended through them.
        indexVm.getParkActivity(10, isNet = net, isCache = !net).observe(owner, Observer {
            if (it.state == ResourceState.Success) {
                initView(context, it, con)
            } else if (it.state == ResourceState.Failure) {
                con.resume(null)
            }
        })
    }

    override fun refresh() {

    }

    private fun initView(
        context: Context,
        data: Resource<ListResponse<ParkActivity>>,
        cont: Continuation<List<View>?>
    ) {
        GlobalScope.launch(Dispatchers.Default) {
            val beyondViewList = data.data?.list
            if (beyondViewList.isNullOrEmpty()) {
                cont.resume(null)
                return@launch
            }
            val result = withContext(Dispatchers.Main) {
                val visibleViewList = mutableListOf<View>()
                if (beyondViewList.isEmpty()) return@withContext visibleViewList
                // Positive: views still to be created; negative: surplus views to hide
                val beyondNum = beyondViewList.size - viewList.size
                // Example: 5 items and 3 pooled views give beyondNum 2, so two views are created
                // and the indexing below stays in range.
                if (beyondNum > 0) {
                    for (i in 0 until beyondNum) {
                        viewList.add(TrParkActivityView(context))
                    }
                }
                // withContext waits for this child job, so visibleViewList is filled before it is
                // returned and resumed.
                launch(Dispatchers.Main.immediate) {
                    if (beyondNum < 0) {
                        val abs = Math.abs(beyondNum)
                        for (i in 0 until abs) {
                            // Example: 2 items and 5 pooled views give beyondNum −3, which hides
                            // the views at indices 4, 3 and 2.
                            viewList.getOrNull(viewList.size - 1 - i)?.visibility = View.GONE
                        }
                    }
                    beyondViewList.forEachIndexed { index, bean ->
                        viewList[index].initData(bean)
                        viewList[index].visibility = View.VISIBLE
                        visibleViewList.add(viewList[index])
                    }
                }
                visibleViewList
            }
            cont.resume(result)
        }
    }
}
