/*
 * Builds the news block of a menu page: createItemViews suspends until the IndexVm news LiveData
 * gives a result, then returns one RecyclerView, or an empty list on failure. getIndexNewsAwait
 * bridges the observer to the coroutine, and initView refills parkNews and creates the
 * RecyclerView and adapter on first use only. Because both are kept in fields, later calls on the
 * same factory reuse them and detach the view from its old parent before returning it.
 */
package cn.welverex.lzm.connector.menu.base

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.connector.menu.MenuItemViewFactory
import cn.welverex.lzm.connector.menu.adapter.NewsAdapter
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.menu.bean.ParkNews
import cn.welverex.lzm.connector.menu.service.IndexVm

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewsViewFactory : MenuItemViewFactory {


    /**
     * Handed to NewsAdapter when the adapter is created; later results replace its contents in
     * place instead of assigning a new list.
     */
    private val parkNews = mutableListOf<ParkNews>()


    private var rcvNews: RecyclerView? = null
    private var newsAdapter: NewsAdapter? = null

    override suspend fun createItemViews(
        context: Context,
        indexVm: IndexVm,
        owner: LifecycleOwner,
        menuGroup: MenuGroup
    ): List<View> {

        // The main dispatcher is needed because LiveData.observe must be called on the main
        // thread, and views are built here.
        return withContext(Dispatchers.Main) {

            val rcvNews = getIndexNewsAwait(indexVm, context, menuGroup, owner)
            if (rcvNews != null) {
                listOf(rcvNews)
            } else {
                listOf()
            }
        }
    }

    override fun getItemStyle(menuGroup: MenuGroup): Int {

        return super.getItemStyle(menuGroup)
    }

    private suspend fun getIndexNewsAwait(
        indexVm: IndexVm,
        context: Context,
        menuGroup: MenuGroup,
        owner: LifecycleOwner
    ) = suspendCoroutine<View?> { continuation ->
        val isNet = menuGroup.isNet
        // This is always the opposite of isNet, so only one source is requested.
        val isCache = !isNet
        // Loading states are ignored. The first Success builds the view, and any other state
        // resumes with null, which createItemViews turns into an empty list.
        indexVm
            .getIndexNews(isNet, isCache)
            .observe(owner, Observer { resource ->
                if (resource.state == ResourceState.Success) {
                    initView(context, resource, continuation)
                } else {
                    if (resource.state == ResourceState.Loading) {
                        return@Observer
                    }
                    continuation.resume(null)
                }
            })
    }

    private fun initView(
        context: Context,
        resource: Resource<ListResponse<ParkNews>>,
        cont: Continuation<View?>
    ) {
        // The results are copied on the main thread, where the views are also built.
        GlobalScope.launch(Dispatchers.Main) {

            if (resource.state == ResourceState.Success) {
                // A successful result with no data or no list keeps the previous contents of
                // parkNews.
                resource.data?.list?.let {
                    parkNews.clear()
                    parkNews.addAll(it)
                }
            }

            withContext(Dispatchers.Main) {
                // The RecyclerView is created once per factory; later results only refresh the
                // adapter.
                if (rcvNews == null) {
                    rcvNews = RecyclerView(context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        layoutManager = LinearLayoutManager(context)
                    }

                    newsAdapter = NewsAdapter(context, parkNews)
                    rcvNews?.adapter = newsAdapter
                }

                newsAdapter?.notifyDataSetChanged()
                // A view can have only one parent, so a view added by an earlier call is detached
                // before being returned.
                if (rcvNews?.parent != null) {
                    (rcvNews?.parent as ViewGroup).removeView(rcvNews)
                }
                cont.resume(rcvNews)
            }
        }
    }

    /**
     * Left empty, so a refresh leaves the current news list unchanged.
     */
    override fun refresh() {

    }
}
