/*
 * Contract for paged list screens: implementers supply views, adapter, url, dataType and status
 * callbacks, while default methods fetch pages through listVm and drive SmartRefreshLayout.
 * setupRefreshLoadMore wires the RecyclerView and registers this object as the refresh and
 * load-more listener. Each gesture calls loadData, which fills dataList and moves the shared
 * pageNum forward.
 */
package cn.welverex.lzm.common.ui

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.ListParams
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.ui.vm.ListVm
import cn.welverex.lzm.common.util.gson
import cn.welverex.lzm.common.widget.LzmRefreshHeader

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.lang.reflect.Type

/**
 * 后台返回列表数据时的基础UI
 */
interface IListDataUi<T> : OnRefreshLoadMoreListener {

  var pageSize: Int
  var pageNum: Int
  var dataList: ArrayList<T>
  var listVm: ListVm
  var listAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>

  // ========================== Layout ==========================
  val uiContext: Context?
  val refreshLayout: SmartRefreshLayout
  val layoutManager: RecyclerView.LayoutManager
  val recyclerView: RecyclerView

  // ========================== Data Load ==========================
  val owner: LifecycleOwner
  val url: String
  /**
   * Must be the full ListResponse<T> type, because the raw result is re-parsed with it.
   */
  val dataType: Type
  val extraParams: Map<String, String>?

  /**
   * 初始化列表布局
   */
  fun initLayout()

  /**
   * 加载数据
   */
  fun loadData(isRefresh: Boolean) {
    if (isRefresh) {
      pageNum = 1
      doRefresh()
    }
    // Each call observes a new result with owner, and the captured isRefresh decides how that page
    // is merged.
    listVm.loadData(url, ListParams(pageSize, pageNum, extraParams)).observe(owner, Observer { resource ->
      when (resource.state) {
        ResourceState.Loading -> this@IListDataUi.loading()
        ResourceState.Success -> {
          val lastDataSize = dataList.size
          // The data is serialized back to JSON and parsed with dataType so that the list elements
          // are built as T.
          val json = gson.toJson(resource.data)
          val response: ListResponse<T> = gson.fromJson<ListResponse<T>>(json, dataType)
          if (isRefresh) {
            refreshLayout.finishRefresh()
            dataList.clear()
            refreshLayout.setNoMoreData(false) //防止已经全部加载完，之后又下拉刷新的情况
          } else {
            refreshLayout.finishLoadMore()
          }
          // The check uses the local pageNum, but the next value comes from the response. With
          // pages = 3 and response.pageNum = 1, the next request asks for page 2; once pageNum
          // reaches 3, no more data is flagged.
          if (pageNum < response.pages) {
            pageNum = response.pageNum + 1
          } else {
            refreshLayout.setNoMoreData(true)
          }
          val pagingList = covertData(response.list)
          dataList.addAll(pagingList)
          if (isRefresh) {
            listAdapter.notifyDataSetChanged()
          } else {
            // Load-more announces only the new tail: 10 old rows plus 10 new notify positions 10
            // to 19.
            listAdapter.notifyItemRangeInserted(lastDataSize, dataList.size - lastDataSize)
          }
          this@IListDataUi.loadSuccess()
        }
        ResourceState.Failure -> {
          if (isRefresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
          loadFailed(resource.message)
        }
      }
    })
  }

  /**
   * Hook to filter or map each page before it is appended; the default keeps it unchanged.
   */
  fun covertData(list: List<T>) :List<T>{
    return list
  }

  fun doRefresh(){

  }

  fun setupRefreshLoadMore() {
    recyclerView.layoutManager = layoutManager
    recyclerView.adapter = listAdapter
    refreshLayout.setOnRefreshLoadMoreListener(this@IListDataUi)
    try {
      //设置刷新头和加载尾失败时忽略
      refreshLayout.setRefreshHeader(LzmRefreshHeader(uiContext!!))
      refreshLayout.setRefreshFooter(ClassicsFooter(uiContext))
      refreshLayout.setHeaderHeight(110F)
    } catch (e: Exception) {
    }
  }

  fun loading()
  fun loadSuccess()
  fun loadFailed(msg: String?)


  // ========================== Refresh & Load More ==========================
  override fun onRefresh(refreshLayout: RefreshLayout) {
    pageNum = 1
    loadData(true)
  }

  override fun onLoadMore(refreshLayout: RefreshLayout) {
    loadData(false)
  }
}
