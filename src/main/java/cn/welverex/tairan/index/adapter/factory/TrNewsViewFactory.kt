/*
 * Supplies the news block of an index menu as views. createItemViews suspends on the main thread
 * while getIndexNewsAwait observes the news LiveData from IndexVm, and initView resumes it with a
 * RecyclerView or null. The RecyclerView and its adapter live in fields, so later calls reuse the
 * same view and only swap its data.
 */
package cn.welverex.tairan.index.adapter.factory

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.connector.menu.MenuItemViewFactory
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

class TrNewsViewFactory : MenuItemViewFactory {
    /**
     * Null until the first non-empty news result, then kept and returned for every later call.
     */
    private var rcvNews: RecyclerView? = null

    private val newsAdapter: TrNewsAdapter by lazy { TrNewsAdapter() }

    override suspend fun createItemViews(
        context: Context,
        indexVm: IndexVm,
        owner: LifecycleOwner,
        menuGroup: MenuGroup
    ): List<View> = withContext(Dispatchers.Main) {
        val newsView = getIndexNewsAwait(indexVm, context, menuGroup, owner)

        // A null view becomes an empty list, so the menu gets either one news view or nothing.
        return@withContext if (newsView != null) listOf(newsView) else emptyList()
    }

    private suspend fun getIndexNewsAwait(
        indexVm: IndexVm,
        context: Context,
        menuGroup: MenuGroup,
        owner: LifecycleOwner
    ): View? {
        // The coroutine resumes only on Success or Failure; any other state leaves it suspended
        // until a later emission.
        return suspendCoroutine { cont ->
            indexVm.getIndexNews(menuGroup.isNet, !menuGroup.isNet).observe(owner, Observer { rs ->
                when (rs.state) {
                    ResourceState.Success -> {
                        initView(context, rs, cont)
                    }
                    ResourceState.Failure -> {
                        // On the first load this is still null, giving an empty list; after a past
                        // success it returns the existing view with its earlier data.
                        cont.resume(rcvNews)
                    }
                }
            })
        }
    }

    private fun initView(
        context: Context,
        rs: Resource<ListResponse<ParkNews>>,
        cont: Continuation<View?>
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            val newsList: MutableList<ParkNews> = ArrayList()
            newsList.addAll(rs.data?.list ?: emptyList())
            // An empty or missing list resumes the same way as a failure.
            if (newsList.isEmpty()) {
                cont.resume(rcvNews)
                return@launch
            }

            // The view is built and wired to the adapter once; later successes only refresh the
            // adapter.
            rcvNews = rcvNews ?: RecyclerView(context).apply {
                layoutManager =
                    LinearLayoutManager(context)
                addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
                adapter = newsAdapter
            }
            // the adapter must be updated on the main thread
            launch(Dispatchers.Main) {
                newsAdapter.refresh(newsList)
            }
            cont.resume(rcvNews)
        }
    }

    /**
     * Does nothing; data reaches the view only through createItemViews.
     */
    override fun refresh() {

    }
}
