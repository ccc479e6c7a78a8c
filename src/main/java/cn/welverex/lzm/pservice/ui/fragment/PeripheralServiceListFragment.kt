/*
 * Shows a paged list of peripheral services for the type id that newInstance stores in the
 * arguments, with pull-to-refresh and load-more. mPageNum is the shared page cursor: refresh
 * resets it to 1, load-more advances it, and a failed load-more moves it back. Every request
 * returns through onPeripheralServiceList, which stops both refresh indicators. It then replaces
 * or appends rows in mList according to the response's own page number and switches between the
 * empty and failure views.
 */
package cn.welverex.lzm.pservice.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.ui.fragment.BaseFragment
import cn.welverex.lzm.common.widget.LzmRefreshHeader
import cn.welverex.lzm.pservice.R
import cn.welverex.lzm.pservice.adapter.PeripheralServiceAdapter
import cn.welverex.lzm.pservice.data.dto.PeripheralServiceDetailEntity
import cn.welverex.lzm.pservice.ui.vm.PServiceVm

import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.fragment_peripheral_service_list.*

class PeripheralServiceListFragment : BaseFragment(R.layout.fragment_peripheral_service_list) {

    // Read from the "type_id" argument; stays 0 when no arguments were set.
    private var mTypeId = 0
    // The 1-based number of the page to request next.
    private var mPageNum = 1
    // The adapter's backing rows, changed in place and followed by notifyDataSetChanged.
    private val mList = arrayListOf<PeripheralServiceDetailEntity>()
    private lateinit var mAdapter: PeripheralServiceAdapter
    private lateinit var pServiceVm: PServiceVm

    override fun setup() {
        pServiceVm = ViewModelProviders.of(this).get(PServiceVm::class.java)

        if (arguments != null) {
            mTypeId = arguments!!.getInt("type_id", 0)
        }

        smartRefreshLayout.run {
            setRefreshHeader(LzmRefreshHeader(activity!!))
            setRefreshFooter(ClassicsFooter(context!!))
            setHeaderHeight(110f)
            setOnRefreshListener {
                mPageNum = 1
                // Clears the no-more flag so that load-more works again after an earlier load
                // reached the last page.
                setNoMoreData(false)
                loadPeripheralServiceList()
            }
            setOnLoadMoreListener {
                mPageNum += 1
                loadPeripheralServiceList()
            }
        }
        mAdapter = PeripheralServiceAdapter(context!!, mList)
        rcv.layoutManager = LinearLayoutManager(context)
        rcv.adapter = mAdapter

        // The first request asks for page 1.
        loadPeripheralServiceList()
    }

    private fun loadPeripheralServiceList() {
        // Pages are always requested 20 rows at a time.
        pServiceVm.loadPeripheralServiceList(mTypeId, mPageNum, 20).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> onPeripheralServiceList(true, it.data, it.message)
                ResourceState.Failure -> onPeripheralServiceList(false, it.data, it.message)
                else -> {
                }
            }
        })
    }

    private fun onPeripheralServiceList(success: Boolean, data: ListResponse<PeripheralServiceDetailEntity>?, msg: String?) {
        // Both indicators are stopped whichever gesture started the load, and on failure as well
        // as success.
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()

        if (success && data != null) {
            // A zero total clears mList and shows the empty view.
            if (data.total == 0) {
                mList.clear()
                mAdapter.notifyDataSetChanged()
                viewDataEmpty.visibility = View.VISIBLE
                viewDataFailure.visibility = View.GONE
            } else {
                viewDataEmpty.visibility = View.GONE
                viewDataFailure.visibility = View.GONE

                // Replace or append is decided by the server's pageNum, not mPageNum; page 1 or
                // lower replaces the rows.
                if (data.pageNum <= 1) {
                    mList.clear()
                    mList.addAll(data.list)
                } else {
                    mList.addAll(data.list)
                }
                mAdapter.notifyDataSetChanged()
                // Example: pageNum 3 of pages 3 turns load-more off; pageNum 2 of 3 leaves it on.
                smartRefreshLayout.setNoMoreData(data.pageNum >= data.pages)
            }
        } else {
            // The failure view appears only when nothing is loaded yet. Otherwise the rows already
            // shown stay on screen. A failed load-more gives its page back for the retry.
            if (mPageNum > 1) mPageNum--
            if (mList.size == 0) {
                viewDataEmpty.visibility = View.GONE
                viewDataFailure.visibility = View.VISIBLE
            }
        }
    }

    companion object {

        /**
         * Stores typeId under "type_id", which setup reads back into mTypeId.
         */
        fun newInstance(typeId: Int): PeripheralServiceListFragment {
            val fragment = PeripheralServiceListFragment()
            val bundle = Bundle()
            bundle.putInt("type_id", typeId)
            fragment.arguments = bundle
            return fragment
        }
    }

}
