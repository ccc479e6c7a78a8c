/*
 * Shows one tab of orders, filtered by an order status passed in through the fragment arguments,
 * on top of BaseListFragment's paged loading. The fragment supplies the endpoint, the extra status
 * parameter and the Gson response type, and maps load callbacks onto a StatusLayout. Item buttons
 * reach onClick with a numeric action code. Cancel and confirm-receipt first ask in a dialog, then
 * call EcIndexVm.updateOrder and reload the list whatever the outcome. The list also goes back to
 * page 1 and reloads on every onResume.
 */
package cn.welverex.lzm.ec.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.StatusLayout
import cn.welverex.lzm.common.ui.fragment.BaseListFragment
import cn.welverex.lzm.common.ui.vm.ListVm
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.widget.SpacesItemDecoration
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.adapter.OrderItemAdapter
import cn.welverex.lzm.ec.data.bean.FullOrderDetail
import cn.welverex.lzm.ec.ui.OrderDetailActivity
import cn.welverex.lzm.ec.ui.ShopIndexActivity
import cn.welverex.lzm.ec.ui.vm.EcIndexVm
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.lang.reflect.Type

class OrderListFragment : BaseListFragment<FullOrderDetail>(R.layout.ec_fragment_order_list),
    OrderItemAdapter.ClickListener {

    override lateinit var listVm: ListVm
    private lateinit var ecIndexVm: EcIndexVm
    private lateinit var orderStatus: String
    override lateinit var dataList: ArrayList<FullOrderDetail>
    override lateinit var listAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>

    override val url: String
        get() = "ec/v1/transaction/orders"

    /**
     * The getter builds a new LinearLayoutManager on each read, so every access returns a fresh
     * instance.
     */
    override val layoutManager: RecyclerView.LayoutManager
        get() = LinearLayoutManager(requireContext())

    /**
     * requireView throws if read before the view exists or after it is destroyed; the same holds
     * for refreshLayout.
     */
    override val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)

    override val refreshLayout: SmartRefreshLayout
        get() = requireView().findViewById(R.id.slRoot)

    override val owner: LifecycleOwner
        get() = this

    // Every page request carries this status filter; the "all" tab (no status) sends none.
    override val extraParams: Map<String, String>
        get() = if (orderStatus.isEmpty()) mapOf() else mapOf(ORDER_STATUS_KEY to orderStatus)

    /**
     * The anonymous TypeToken subclass keeps the generic ListResponse<FullOrderDetail> type at
     * runtime, so Gson can parse the items as FullOrderDetail.
     */
    override val dataType: Type
        get() = object : TypeToken<ListResponse<FullOrderDetail>>() {}.type

    override fun initLayout() {
        // A missing argument becomes an empty string, which sends no orderStatus parameter.
        orderStatus = arguments?.getString(ORDER_STATUS_KEY, "") ?: ""
        listVm = ViewModelProviders.of(this).get(ListVm::class.java)
        ecIndexVm = ViewModelProviders.of(this).get(EcIndexVm::class.java)

        // states: 1 content, 2 empty, 3 error, 4 loading
        requireView().findViewById<StatusLayout>(R.id.slOrders)
            .setEmptyViewResId(R.id.rlEmpty)
            .setErrorViewResId(R.id.rlLoadFailed)
            .setContentViewResId(R.id.recyclerView)
            .setLoadingViewResId(R.id.rlLoading)
            .initWithState(4)
        // Separates rows with a 2dp gap drawn in colour c8.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            SpacesItemDecoration(requireContext(), dp2px(requireContext(), 2), R.color.c8)
        )
        // dataList is lateinit, so it must already be assigned here; the adapter holds that same
        // list instance and sees later changes to it.
        listAdapter = OrderItemAdapter(context, dataList).apply {
            setClickListener(this@OrderListFragment)
        }
        loadData(true)
    }

    override fun onResume() {
        super.onResume()
        // Resets paging so the reload starts again from the first page after returning from detail
        // or shop screens.
        pageNum = 1
        loadData(true)
    }

    override fun loadSuccess() {
        if (dataList.isEmpty()) {
            requireView().findViewById<StatusLayout>(R.id.slOrders)
                .setState(2)
        } else {
            requireView().findViewById<StatusLayout>(R.id.slOrders)
                .setState(1)
        }
    }

    /**
     * Only an empty list switches to the error view, so rows already shown stay visible when a
     * refresh or a later page fails.
     */
    override fun loadFailed(msg: String?) {
        if (dataList.isEmpty()) {
            requireView().findViewById<StatusLayout>(R.id.slOrders)
                .setState(3)
        }
    }

    /**
     * As with failures, the loading view covers only an empty list; a refresh over existing rows
     * keeps them on screen.
     */
    override fun loading() {
        if (dataList.isEmpty()) {
            requireView().findViewById<StatusLayout>(R.id.slOrders)
                .setState(4)
        }
    }

    private fun updateOrder(orderId: Int, type: Int) {
        // Each call registers a new observer on the LiveData that updateOrder returns, tied to
        // this fragment's lifecycle; states other than Success and Failure are ignored.
        ecIndexVm.updateOrder(orderId, type).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    onOrderUpdated(true, type, "")
                }
                ResourceState.Failure -> {
                    onOrderUpdated(false, type, it.message)
                }
            }
        })
    }

    /**
     * On success, a toast and reload happen only for TYPE_CANCEL and TYPE_CONFIRM; any other type
     * does nothing. Every failure shows msg, or a generic text when msg is null, then reloads.
     */
    private fun onOrderUpdated(isSuccess: Boolean, type: Int, msg: String?) {
        // TODO 各种状态提示未处理
        if (isSuccess) {
            when (type) {
                EcIndexVm.TYPE_CANCEL -> {
                    TipManager.statusToast(requireContext(), true, "取消成功")
                    loadData(true)
                }
                EcIndexVm.TYPE_CONFIRM -> {
                    TipManager.statusToast(requireContext(), true, "收货成功")
                    loadData(true)
                }
            }
        } else {
            TipManager.statusToast(requireContext(), false, msg ?: "操作失败")
            loadData(true)
        }
    }

    companion object {
        private const val ORDER_STATUS_KEY = "orderStatus"
        /**
         * Passing null stores a null status, which initLayout reads back as "", giving the
         * unfiltered list.
         */
        fun newInstance(orderStatus: String?): OrderListFragment {
            val args = Bundle()
            args.putString(ORDER_STATUS_KEY, orderStatus)
            val fragment = OrderListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Codes: 1 cancel, 2 and 3 open the detail screen with flag true or false, 4 dial
     * detail.contact, 5 confirm receipt, 6 buy again; other codes do nothing. In each dialog the
     * second listener is empty, so that button only closes the dialog.
     */
    override fun onClick(position: Int, detail: FullOrderDetail, type: Int) {
        when (type) {
            1 -> {
                // 取消订单
                TipManager.showDialog(
                    requireContext(),
                    getString(R.string.dialog_tip_title),
                    "确定取消订单吗？",
                    DialogInterface.OnClickListener { dialog, i ->
                    updateOrder(detail.orderId, EcIndexVm.TYPE_CANCEL)
                }, DialogInterface.OnClickListener { dialog, i -> })
            }
            2 -> {
                OrderDetailActivity.lunch(requireContext(), detail.orderId, true)
            }
            3 -> {
                OrderDetailActivity.lunch(requireContext(), detail.orderId, false)
            }
            4 -> {
                // 商家联系电话
                TipManager.callPhone(requireContext(),detail.contact)
            }
            5 -> {
                // 确认收货
                TipManager.showDialog(requireContext(),getString(R.string.dialog_tip_title),"确定收货吗？",DialogInterface.OnClickListener { d, i ->
                    updateOrder(detail.orderId, EcIndexVm.TYPE_CONFIRM)
                },DialogInterface.OnClickListener { d, i -> })
            }
            6 -> {
                // 再次购买
                when (detail.type) {
                    1 -> ShopIndexActivity.lunchFood(requireActivity(), detail.shopId)
                    2 -> ShopIndexActivity.lunchMall(requireActivity(), detail.shopId)
                }
            }
        }
    }
}
