/*
 * Supplies a menu group's news block as a single RecyclerView, or no view when no news can be
 * shown. createItemViews waits on getIndexNewsAwait, which turns the first Success or Failure from
 * the view model's news LiveData into a suspended result. On Success, initView fills the shared
 * parkNews list on the main thread, builds the RecyclerView and adapter on first use, and then
 * resumes the caller with the view.
 */
package cn.welverex.lzm.connector.menu.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.widget.BottomSpacesItemDecoration
import cn.welverex.lzm.connector.R
import cn.welverex.lzm.connector.menu.MenuItemViewFactory
import cn.welverex.lzm.connector.menu.adapter.NewsAdapter2
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.menu.bean.ParkNews
import cn.welverex.lzm.connector.menu.service.IndexVm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class NewsViewFactory2 : MenuItemViewFactory {

    private val parkNews = mutableListOf<ParkNews>()
    private var rcvNews: RecyclerView? = null
    private var newsAdapter: NewsAdapter2? = null

    override fun getItemStyle(menuGroup: MenuGroup) = super.getItemStyle(menuGroup)

    override suspend fun createItemViews(
        context: Context,
        indexVm: IndexVm,
        owner: LifecycleOwner,
        menuGroup: MenuGroup
    ): List<View> =
        withContext(Dispatchers.Main) {
            // A null view means there is no news to show, so the menu gets an empty list and adds
            // no item.
            getIndexNewsAwait(
                indexVm,
                context,
                menuGroup,
                owner
            )?.let {
                listOf(it)
            } ?: listOf()
        }

    private suspend fun getIndexNewsAwait(
        vm: IndexVm,
        context: Context,
        menuGroup: MenuGroup,
        owner: LifecycleOwner
    ): View? = suspendCoroutine {
        // menuGroup.isNet and its negation are passed as the two flags, so exactly one of them is
        // true.
        vm.getIndexNews(
            menuGroup.isNet,
            !menuGroup.isNet
        ).observe(owner, Observer { resource: Resource<ListResponse<ParkNews>> ->
            if (resource.state == ResourceState.Success) {
                // The continuation is resumed later inside initView's coroutine, not here.
                initView(context, resource, it)
            } else if (resource.state == ResourceState.Failure) {
                // On failure the caller gets whatever RecyclerView an earlier success built, or
                // null if none was built.
                it.resume(rcvNews)
            }
        })
    }

    private fun initView(
        context: Context,
        resource: Resource<ListResponse<ParkNews>>,
        cont: Continuation<View?>
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // parkNews is the same list object the adapter holds, so clearing and refilling it
            // changes the adapter's data in place.
            parkNews.clear()
            val list =
                resource.data?.list ?: mutableListOf()
            parkNews.addAll(list)

            // With no news and no earlier view, rcvNews is still null, so createItemViews returns
            // an empty list.
            if (parkNews.isEmpty()) {
                newsAdapter?.notifyDataSetChanged()
                cont.resume(rcvNews)
                return@launch
            }

            // The view and adapter are built only once and then reused for each later load.
            if (newsAdapter == null) {
                rcvNews = LayoutInflater.from(context)
                    .inflate(
                        R.layout.connector_item_common_recyclerview_layout,
                        null
                    ) as RecyclerView
                newsAdapter = NewsAdapter2(context, parkNews)
                rcvNews?.layoutManager = LinearLayoutManager(context)
                rcvNews?.addItemDecoration(BottomSpacesItemDecoration(context, 10))
                rcvNews?.adapter = newsAdapter
            } else {
                // The notify runs on the main thread right after the list changes.
                newsAdapter?.notifyDataSetChanged()
            }
            cont.resume(rcvNews)
        }
    }

    override fun refresh() {
    }
}
