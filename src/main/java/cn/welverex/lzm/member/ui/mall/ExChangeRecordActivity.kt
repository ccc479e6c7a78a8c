/*
 * Lists the first 50 points orders, loaded once in setup through MemberVm into a list the adapter
 * reads directly. Each finished load replaces the list's contents and shows or hides the empty
 * text. Tapping an item's child view copies its courier number, or its activation code when there
 * is no courier number, to the clipboard and shows a toast.
 */
package cn.welverex.lzm.member.ui.mall

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.route.MemberPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.adapter.IntegralOrderAdapter
import cn.welverex.lzm.member.data.bean.IntegralOrderEntity
import cn.welverex.lzm.member.ui.vm.MemberVm

import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/** 兑换记录: the user's points orders; the courier number or activation code can be copied. */
@Route(path = MemberPath.MEMBER_INTEGRAL_EXCHANGE_RECORD)
class ExChangeRecordActivity : BaseActivity() {
    /**
     * Shared with the adapter by reference, so it is refilled in place rather than replaced.
     */
    private val orders = mutableListOf<IntegralOrderEntity>()

    override fun setup() {
        setContentView(R.layout.member_activity_list)
        initTitleBar(findViewById<QMUITopBarLayout>(R.id.toolBar), R.string.member_exchange_record)
        val adapter = IntegralOrderAdapter(this, orders)
        adapter.setOnItemChildListener { _, position ->
            val order = orders[position]
            // expressOrderSn is copied when it is non-empty; otherwise code is copied, or an empty
            // string when code is null too.
            val text = if (order.expressOrderSn.isNotEmpty()) order.expressOrderSn else order.code ?: ""
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("Label", text))
            TipManager.showToast(this, "复制成功")
        }
        val rcv = findViewById<RecyclerView>(R.id.rcv)
        rcv.layoutManager = LinearLayoutManager(this)
        rcv.adapter = adapter
        // Loading is skipped, and an error without data clears the list, so the empty text shows.
        ViewModelProvider(this).get(MemberVm::class.java).loadIntegralOrderList(1, 50).observe(this, Observer {
            if (it.state == ResourceState.Loading) return@Observer
            orders.clear()
            it.data?.list?.let { list -> orders.addAll(list) }
            adapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.tvEmpty).visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
        })
    }
}
