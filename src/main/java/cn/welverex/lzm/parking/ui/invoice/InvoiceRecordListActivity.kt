/*
 * Lists issued invoices through the shared list base class, reusing the order screen's layout and
 * row view, and opens an invoice's detail screen when its row is tapped. Unlike the order list, it
 * loads once when the layout is set up and does not reload on resume.
 */
package cn.welverex.lzm.parking.ui.invoice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.route.ParkingPath
import cn.welverex.lzm.common.ui.BaseListActivity
import cn.welverex.lzm.common.ui.vm.ListVm
import cn.welverex.lzm.common.util.PriceUtil
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.parking.R
import cn.welverex.lzm.parking.bean.InvoiceRecord

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The invoices issued; a row opens its detail.
 */
@Route(path = ParkingPath.PAY_CAR_INVOICE_RECORD_LIST)
class InvoiceRecordListActivity : BaseListActivity<InvoiceRecord>() {
    override lateinit var listVm: ListVm
    override lateinit var listAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    override lateinit var dataList: ArrayList<InvoiceRecord>
    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(this) }
    override val recyclerView: RecyclerView get() = findViewById(R.id.rvList)
    override val refreshLayout: SmartRefreshLayout get() = findViewById(R.id.srlList)
    override val owner: LifecycleOwner get() = this
    override val url = "business/einvoice/v1/invoices"
    override val dataType = object : TypeToken<ListResponse<InvoiceRecord>>() {}.type
    override val extraParams: Map<String, String> = emptyMap()

    override fun initLayout() {
        setContentView(R.layout.activity_parking_list)
        // Hides the shared layout's bottom bar, which this list doesn't use.
        findViewById<View>(R.id.llBottom).visibility = View.GONE
        listVm = ViewModelProviders.of(this).get(ListVm::class.java)
        initTitleBar(findViewById(R.id.topBar), R.string.invoice_records)
        listAdapter = RecordAdapter()
        // This is the only load the screen starts itself.
        loadData(true)
    }

    /**
     * No loading indicator of its own, and nothing beyond the list to refresh after a load.
     */
    override fun loading() {}

    override fun loadSuccess() {}

    override fun loadFailed(msg: String?) = TipManager.lzmToast(this, msg)

    private inner class RecordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_invoice_order, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val record = dataList[position]
            val view = holder.itemView
            // The row layout belongs to the order list, so its slots hold other data here: the
            // plate slot shows the header name, the time slot the creation time, and the checkbox
            // is hidden.
            view.findViewById<View>(R.id.cbOrder).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvOrderPlate).text = record.invoiceHeader
            view.findViewById<TextView>(R.id.tvOrderTime).text = TimeUtil.formatDate(record.createdAt)
            // The amount goes through PriceUtil.toYuan with 元 appended; status 1 adds 已开票 and any
            // other value adds 已红冲.
            view.findViewById<TextView>(R.id.tvOrderAmount).text = "${PriceUtil.toYuan(record.amount)}元 ${if (record.status == 1) "已开票" else "已红冲"}"
            // Opens the detail screen for this record's invoiceId.
            view.setOnClickListener { InvoiceDetailActivity.lunch(this@InvoiceRecordListActivity, record.invoiceId) }
        }

        override fun getItemCount() = dataList.size
    }
}
