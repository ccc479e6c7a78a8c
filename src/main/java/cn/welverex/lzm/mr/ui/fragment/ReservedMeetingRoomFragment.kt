/*
 * Shows a paged list of meeting-room orders for one order status, on top of BaseListFragment.
 * instance() puts the status in the arguments. initLayout reads it back, creates the ListVm and
 * adapter, and then starts the first load. The base class requests pages from url with extraParams
 * and parses them with dataType. loadSuccess switches between the empty-state view and the list.
 */
package cn.welverex.lzm.mr.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.ui.fragment.BaseListFragment
import cn.welverex.lzm.common.ui.vm.ListVm
import cn.welverex.lzm.mr.R
import cn.welverex.lzm.mr.adapter.RoomOrderAdapter
import cn.welverex.lzm.mr.bean.MeetingRoomOrder

import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import kotlinx.android.synthetic.main.item_meetting_room_order_type.*

import java.lang.reflect.Type

/**
 * Description: 会议室预定
 */
class ReservedMeetingRoomFragment : BaseListFragment<MeetingRoomOrder>(R.layout.item_meetting_room_order_type) {
    override lateinit var dataList: ArrayList<MeetingRoomOrder>
    override lateinit var listAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    override lateinit var listVm: ListVm
    /**
     * Stays 0 until initLayout runs, and also when no arguments are set.
     */
    private var orderStatus: Int = 0

    companion object {
        /**
         * The "orderStatus" key must match the one initLayout reads.
         */
        fun instance(orderStatus: Int): ReservedMeetingRoomFragment {
            val args = Bundle()
            args.putInt("orderStatus", orderStatus)
            val fragment = ReservedMeetingRoomFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override val recyclerView: RecyclerView get() = recycler_view

    override val refreshLayout: SmartRefreshLayout get() = smart_refresh_layout

    /**
     * This getter builds a new LinearLayoutManager on each access.
     */
    override val layoutManager: RecyclerView.LayoutManager get() = LinearLayoutManager(requireContext())

    override val owner: LifecycleOwner get() = this

    override val url: String = "business/meeting/v1/orders"

    /**
     * This is a getter, so each request sends the current status; for example, status 2 sends
     * orderStatus="2". A stored val would capture 0, because the status is only read later in
     * initLayout.
     */
    override val extraParams get() = mapOf("orderStatus" to orderStatus.toString())

    /**
     * The anonymous TypeToken subclass keeps the generic type, so responses parse as
     * ListResponse<MeetingRoomOrder>.
     */
    override val dataType: Type get() = object : TypeToken<ListResponse<MeetingRoomOrder>>() {}.type

    override fun initLayout() {
        // Must run before loadData so the first request already carries the status.
        orderStatus = arguments?.getInt("orderStatus") ?: 0
        listVm = ViewModelProviders.of(this).get(ListVm::class.java)
        listAdapter = RoomOrderAdapter(requireContext(), dataList)
        loadData(true)
    }

    /**
     * Both callbacks do nothing, so a failure leaves the earlier visibility unchanged.
     */
    override fun loadFailed(msg: String?) {}

    override fun loading() {}

    override fun loadSuccess() {
        // An empty list shows ll_no_data and hides the recycler; otherwise the reverse.
        when (dataList.isNullOrEmpty()) {
            true -> {
                ll_no_data.visibility = View.VISIBLE
                recycler_view.visibility = View.GONE
            }
            false -> {
                ll_no_data.visibility = View.GONE
                recycler_view.visibility = View.VISIBLE
            }
        }
    }
}
