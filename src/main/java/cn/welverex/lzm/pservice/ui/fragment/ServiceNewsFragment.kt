/*
 * Shows a pull-to-refresh, paged list of service news for one menu id, fetched 20 items at a time
 * through PServiceVm. setup reads the menu id from the arguments, wires the refresh layout's
 * refresh and load-more callbacks to reset or advance mPageNum, binds the adapter to mList and
 * requests the first page. Each request's LiveData result goes to onServiceNews, which ends both
 * loading indicators, replaces or extends mList and toggles the empty, failure and no-more-data
 * states. mPageNum and mList are the state these callbacks share.
 */
package cn.welverex.lzm.pservice.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.ui.fragment.BaseFragment
import cn.welverex.lzm.common.widget.LzmRefreshHeader
import cn.welverex.lzm.pservice.R
import cn.welverex.lzm.pservice.adapter.ServiceNewsAdapter
import cn.welverex.lzm.pservice.data.dto.ServiceNewsEntity
import cn.welverex.lzm.pservice.ui.vm.PServiceVm

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class ServiceNewsFragment : BaseFragment(R.layout.fragment_service_news) {

    private lateinit var mAdapter: ServiceNewsAdapter

    private var mMenuId: Int = 0

    private lateinit var pServiceVm: PServiceVm

    companion object {
        /**
         * Stores the menu id under "menu_id", the key setup reads back; a fragment built without
         * this factory falls back to menu id 0.
         */
        fun newInstance(menuId: Int): ServiceNewsFragment {
            val fragment = ServiceNewsFragment()
            val bundle = Bundle()
            bundle.putInt("menu_id", menuId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * One-based index of the last requested page: refresh sets it to 1, load-more increments it,
     * and a failed later page steps it back.
     */
    private var mPageNum = 1
    private val mList: MutableList<Any> = ArrayList()

    override fun setup() {
        pServiceVm = ViewModelProviders.of(this).get(PServiceVm::class.java)

        arguments?.let {
            mMenuId = it.getInt("menu_id", 0)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setRefreshHeader(LzmRefreshHeader(requireActivity()))
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setRefreshFooter(ClassicsFooter(requireContext()))

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setHeaderHeight(110f)
        // Refresh restarts at page 1 and switches load-more back on, which an earlier last page
        // may have turned off.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            mPageNum = 1
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setNoMoreData(false)
            loadServiceNews()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
            mPageNum++
            loadServiceNews()
        }

        mAdapter = ServiceNewsAdapter(requireContext(), mList)
        requireView().findViewById<RecyclerView>(R.id.rcv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = mAdapter

        loadServiceNews()
    }

    private fun loadServiceNews() {
        // Page size is fixed at 20. Only the Success and Failure states are handled, and any other
        // state is ignored, so the refresh indicators keep running until one of those two arrives.
        pServiceVm.loadServiceNews(mMenuId, mPageNum, 20).observe(this, Observer { res ->
            when (res.state) {
                ResourceState.Success -> {
                    onServiceNews(true, res.data, res.message)
                }
                ResourceState.Failure -> {
                    onServiceNews(false, res.data, res.message)
                }
                else -> {
                }
            }
        })
    }

    private fun onServiceNews(success: Boolean, listResponse: ListResponse<ServiceNewsEntity>?, msg: String?) {
        // Both indicators are finished whichever gesture started the request, because the result
        // does not say which one it was.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
        // A success whose data is null is treated like a failure and falls through to the else
        // branch.
        if (success && listResponse != null) {
            if (listResponse.total == 0) {
                mList.clear()
                mAdapter.notifyDataSetChanged()
                requireView().findViewById<View>(R.id.viewDataEmpty).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewDataFailure).visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.viewDataEmpty).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewDataFailure).visibility = View.GONE
                // The server's reported page number decides between replace and append, not
                // mPageNum: page 1 or lower replaces the rows, and later pages add to them.
                if (listResponse.pageNum <= 1) {
                    mList.clear()
                    mList.addAll(listResponse.list)
                } else {
                    mList.addAll(listResponse.list)
                }
                mAdapter.notifyDataSetChanged()
                // Load-more is turned off once the reported page reaches the page count. For
                // example, pageNum 3 of pages 3 gives true, and pageNum 2 of 3 gives false.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setNoMoreData(listResponse.pageNum >= listResponse.pages)
            }
        } else {
            // The failure view only shows when nothing is listed, so a failed load-more keeps the
            // existing rows on screen; the failed page is given back for the retry.
            if (mPageNum > 1) mPageNum--
            if (mList.size == 0) {

                requireView().findViewById<View>(R.id.viewDataEmpty).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewDataFailure).visibility = View.VISIBLE
            }
        }

    }

}
