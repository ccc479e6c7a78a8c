/*
 * Loads the orders page by page through the shared list base class and ListVm, shows each with a
 * checkbox, and keeps the selection in each order's own selected flag. The total line and the Next
 * button follow the selection, and Next sends a copy of the selected orders and their summed
 * payAmount to the invoicing screen. The list reloads on every resume.
 */
package cn.welverex.lzm.parking.ui.invoice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.route.ParkingPath
import cn.welverex.lzm.common.ui.BaseListActivity
import cn.welverex.lzm.common.ui.vm.ListVm
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.PriceUtil
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.parking.R
import cn.welverex.lzm.parking.bean.ParkOrderSubmitEntity

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The paid parking orders not yet invoiced: tick some, then go on to invoice them together.
 */
@Route(path = ParkingPath.PAY_CAR_INVOICE_LIST)
class InvoiceListActivity : BaseListActivity<ParkOrderSubmitEntity>() {
    override lateinit var listVm: ListVm
    override lateinit var listAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    override lateinit var dataList: ArrayList<ParkOrderSubmitEntity>
    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(this) }
    override val recyclerView: RecyclerView get() = findViewById(R.id.rvList)
    override val refreshLayout: SmartRefreshLayout get() = findViewById(R.id.srlList)
    override val owner: LifecycleOwner get() = this
    /**
     * The base class fetches each page from this endpoint and parses it with this Gson type; no
     * extra query parameters are added.
     */
    override val url = "business/v1/park/einvoice/orders"
    override val dataType = object : TypeToken<ListResponse<ParkOrderSubmitEntity>>() {}.type
    override val extraParams: Map<String, String> = emptyMap()

    /**
     * Recomputed on every read by filtering dataList, so it always matches the current flags; it
     * is empty until something is ticked.
     */
    private val selected get() = dataList.filter { it.selected }

    override fun initLayout() {
        setContentView(R.layout.activity_parking_list)
        listVm = ViewModelProviders.of(this).get(ListVm::class.java)
        initTitleBar(findViewById(R.id.topBar), R.string.invoicing, rightTextRes = R.string.invoice_records) {
            ARouterUtil.navigation(this, ParkingPath.PAY_CAR_INVOICE_RECORD_LIST)
        }
        listAdapter = OrderAdapter()
        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            // withParcelableArrayList needs an ArrayList, hence the copy of the filtered list; the
            // total is payAmount summed in the same integer units, e.g. orders of 1000 and 550
            // give 1550.
            ARouterUtil.getARouter().build(ParkingPath.PAY_CAR_INVOICING)
                .withParcelableArrayList(InvoicingActivity.PARK_ORDER_SUBMIT_ENTITY, ArrayList(selected))
                .withInt(InvoicingActivity.TOTAL_MONEY, selected.sumBy { it.payAmount })
                .navigation(this)
        }
        // selected reads dataList, so this call relies on dataList being assigned by this point;
        // with nothing ticked, Next is disabled.
        showTotal()
    }

    /**
     * initLayout starts no load, so this is also the screen's first load.
     */
    override fun onResume() {
        super.onResume()
        // Orders invoiced meanwhile leave the list.
        loadData(true)
    }

    private fun showTotal() {
        findViewById<TextView>(R.id.tvTotal).text = getString(R.string.invoice_total, PriceUtil.toYuan(selected.sumBy { it.payAmount }))
        findViewById<View>(R.id.tvNext).isEnabled = selected.isNotEmpty()
    }

    override fun loading() {}

    /**
     * Runs after each load so the total and the Next button match the new list.
     */
    override fun loadSuccess() = showTotal()

    override fun loadFailed(msg: String?) = TipManager.lzmToast(this, msg)

    private inner class OrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_invoice_order, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val order = dataList[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.tvOrderPlate).text = order.carPlate
            view.findViewById<TextView>(R.id.tvOrderTime).text = TimeUtil.formatDate(order.payTime)
            view.findViewById<TextView>(R.id.tvOrderAmount).text = "${PriceUtil.toYuan(order.payAmount)}元"
            view.findViewById<CheckBox>(R.id.cbOrder).isChecked = order.selected
            // Flips the order's flag, redraws the row at its current adapter position, and
            // recomputes the total and button state.
            view.setOnClickListener {
                order.selected = !order.selected
                notifyItemChanged(holder.adapterPosition)
                showTotal()
            }
        }

        override fun getItemCount() = dataList.size
    }
}
