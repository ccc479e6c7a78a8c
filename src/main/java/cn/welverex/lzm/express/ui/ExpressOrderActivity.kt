/*
 * Shows the detail screen for one express order and lets the user cancel it, confirm sending it,
 * or pay for it. setup builds the top bar, reads the order id from the launching intent, creates
 * the route list adapter and then starts an auto-refresh whose onRefresh fetches the order through
 * ExpressVm. Each successful fetch replaces orderDetail and runs bindCommonData before showView,
 * so showView's visibility choices win where both touch the same view. Cancel and confirm-send go
 * through updateOrder, and paying goes through payOrder. PayOrderResult reads orderDetail and
 * calls getOrderDetail after a payment result.
 */
package cn.welverex.lzm.express.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.ConfigUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.widget.LzmRefreshHeader
import cn.welverex.lzm.express.R
import cn.welverex.lzm.express.adapter.CommonAdapter
import cn.welverex.lzm.express.adapter.ViewHolder
import cn.welverex.lzm.express.entity.ActionsBean
import cn.welverex.lzm.express.entity.ExpressOrderDetail
import cn.welverex.lzm.express.event.ExpressEventMessage
import cn.welverex.lzm.express.ui.mv.ExpressVm
import cn.welverex.lzm.express.ui.widget.NoScrollListview

import coil.api.load

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.ArrayList

import kotlinx.android.synthetic.main.express_activity_base_order.*

import org.greenrobot.eventbus.EventBus

/**
 * The route path must match the string used in lunch, which navigates by path rather than by
 * class.
 */
@Route(path = "/express/ExpressOrderActivity")
class ExpressOrderActivity : BaseActivity(), OnRefreshListener , View.OnClickListener {

    /**
     * Set in setup; every request below is observed with this activity as lifecycle owner.
     */
    private lateinit var expressVm: ExpressVm

    /**
     * Holds 0 until setup reads the intent extra, and -1 if the launcher passed no id.
     */
    private var orderId = 0
    /**
     * Null until the first successful fetch and replaced on each refresh; internal so
     * PayOrderResult can read it.
     */
    internal var orderDetail: ExpressOrderDetail? = null

    override fun setup() {
        setContentView(R.layout.express_activity_base_order)

        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.title_activity_express_order_detail)
        titleView.visibility = View.VISIBLE
        // Half the screen width keeps a long title from running under the back button and the
        // right-hand text.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        titleBar.setCenterView(titleView)

        val backButton = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val backPadding = dp2px(this, 10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        titleBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)

        val rightText = QMUIAlphaTextView(this)
        rightText.setTextColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c1))
        rightText.text = getString(R.string.menu_express_detail_right)
        rightText.visibility = View.VISIBLE
        rightText.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        // Dials the number that ConfigUtil returns for the key given here.
        rightText.setOnClickListener {
            TipManager.callPhone(this@ExpressOrderActivity, ConfigUtil.getConfig(3, true))
        }
        titleBar.addRightView(rightText, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)
        // If setting either colour throws, the stack trace is printed and setup carries on with
        // the default look.
        try {
            titleBar.setBackgroundColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightText, titleBar)

        expressVm = ViewModelProviders.of(this).get(ExpressVm::class.java)

        // A missing extra still leads to a fetch, with -1 as the id.
        orderId = intent.getIntExtra(ORDER_ID_KEY, -1)

        btnCancel.setOnClickListener(this)
        tvCopy.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setRefreshHeader(LzmRefreshHeader(this))
        refreshLayout.setHeaderHeight(110f)

        // The adapter must exist before autoRefresh fires, because bindCommonData dereferences it
        // with !!.
        routerAdapter = object : CommonAdapter<ActionsBean>(this, ArrayList<ActionsBean>(), R.layout.express_item_order_router) {

            override fun convert(holder: ViewHolder, actionsBean: ActionsBean) {
                holder.setText(R.id.tv_router_date, actionsBean.occurTime)
                holder.setText(R.id.tv_router_desc, actionsBean.actionDesc)

                // With one item both connector lines are hidden. With three items, position 0
                // hides only the top line, position 1 shows both and position 2 hides only the
                // bottom line, so the track starts and ends at the outer nodes.
                if (routerAdapter!!.getCount() <= 1) {
                    holder.getView<View>(R.id.vi_router_divider_top).visibility = View.INVISIBLE
                    holder.getView<View>(R.id.vi_router_divider_bottom).visibility = View.INVISIBLE
                } else {
                    val position = holder.getPosition()
                    if (position == 0) {
                        holder.getView<View>(R.id.vi_router_divider_top).visibility = View.INVISIBLE
                        holder.getView<View>(R.id.vi_router_divider_bottom).visibility = View.VISIBLE
                    } else if (position == routerAdapter!!.getCount() - 1) {
                        holder.getView<View>(R.id.vi_router_divider_top).visibility = View.VISIBLE
                        holder.getView<View>(R.id.vi_router_divider_bottom).visibility = View.INVISIBLE
                    } else {
                        holder.getView<View>(R.id.vi_router_divider_top).visibility = View.VISIBLE
                        holder.getView<View>(R.id.vi_router_divider_bottom).visibility = View.VISIBLE
                    }
                }
            }
        }

        lvRoute.adapter = routerAdapter
        // After a 400 ms delay this triggers onRefresh, which performs the first fetch.
        refreshLayout.autoRefresh(400)
    }

    private var routerAdapter: CommonAdapter<ActionsBean>? = null

    /**
     * onClick passes type 1 to cancel and type 3 to confirm sending. Each call observes a fresh
     * LiveData from cancelOrder.
     */
    private fun updateOrder(orderId: Int, type: Int) {
        expressVm.cancelOrder(orderId, type).observe(this, Observer<Resource<JsonObject>> { resource ->
            when (resource.state) {
                ResourceState.Success -> {
                    // A confirmed send refetches directly. A cancel also notifies other screens
                    // through EventBus and refetches via onRefresh, which calls getOrderDetail
                    // with the stored orderId.
                    if (type == 3) {
                        TipManager.showToast(this@ExpressOrderActivity, "确认寄件成功")
                        getOrderDetail(orderId)
                    } else if (type == 1) {
                        btnCancel.setEnabled(true)
                        EventBus.getDefault().post(ExpressEventMessage("app/express/ExpressListActivitycancel"))
                        TipManager.showToast(this@ExpressOrderActivity, getString(R.string.express_order_cancel))
                        onRefresh(refreshLayout)
                    }
                }
                // Re-enables the buttons that onClick disabled; confirm is only touched for type
                // 3, since only that path disabled it.
                ResourceState.Failure -> {
                    btnCancel.setEnabled(true)
                    if (type == 3) {
                        btnConfirm.setEnabled(true)
                    }
                }
                else -> {
                }
            }
        })
    }

    /**
     * Does nothing until a detail has loaded.
     */
    private fun bindCommonData() {
        if (orderDetail == null) {
            return
        }
        tvCompanyName!!.text = orderDetail!!.expressCompanyName
        ivCompanyLogo!!.load(orderDetail!!.expressCompanyLogo)
        tvOrderNo!!.text = orderDetail!!.expressOrderSn
        tvUserInfo!!.text = String.format("%s  %s", orderDetail!!.senderName, orderDetail!!.senderContact)
        tvAddr!!.text = orderDetail!!.senderAddress
        tvRecipientUserInfo!!.text = String.format("%s  %s", orderDetail!!.receiverName, orderDetail!!.receiverContact)
        tvRecipientAddr!!.text = orderDetail!!.receiverAddress
        tvOrderTime!!.text = TimeUtil.formatDate(orderDetail!!.orderTime, "yyyy-MM-dd HH:mm:ss")
        tvExpressType!!.text = orderDetail!!.itemType
        tvRemark!!.text = orderDetail!!.remark
        tvPayTime!!.text = TimeUtil.formatDate(orderDetail!!.payTime, "yyyy-MM-dd HH:mm:ss")
        // Prices are held in cents: an anticipatedPrice of 1250 is shown as 12.50.
        tvEvaluate!!.text = String.format("运费预估：%.2f元", orderDetail!!.anticipatedPrice / 100.0)
        if (orderDetail!!.payAmount != null) {
            // Runs only once an actual amount exists; 800 becomes 8.00.
            tvCost!!.text = String.format("运费：%.2f元", orderDetail!!.payAmount.toInt() / 100.0)
            tvPayAmount!!.text = String.format("%.2f元", orderDetail!!.payAmount.toInt() / 100.0)
        }

        // The estimate and its tip are shown only while no actual amount exists; tvCost is shown
        // only once one does.
        ViewUtil.showView(tvEvaluate, orderDetail!!.payAmount == null)
        ViewUtil.showView(tvEvaluateTip, orderDetail!!.payAmount == null)

        // The button is visible only with a known amount and payStatus 1. isPayNow picks both its
        // label and, in onClick, whether it pays or confirms the send.
        ViewUtil.showView(btnConfirm, orderDetail!!.payAmount != null && orderDetail!!.payStatus == 1)
        if (orderDetail!!.isPayNow) {
            btnConfirm!!.text = "支付订单"
        } else {
            btnConfirm!!.text = "确认寄件"
        }

        tv_pay_time_tip.setText(if (orderDetail!!.isPayNow) "付款时间" else "寄件时间")
        tv_express_pay_type.text = if (orderDetail!!.isPayNow) "寄付现结" else "企业月结"

        ViewUtil.showView(tvCost, orderDetail!!.payAmount != null)

        // When actions is null the previous entries stay in the adapter but the list is hidden;
        // showView then resets the list's visibility from the status.
        if (orderDetail!!.actions != null) {
            routerAdapter!!.getmDatas().clear()
            routerAdapter!!.getmDatas().addAll(orderDetail!!.actions)
            routerAdapter!!.notifyDataSetChanged()
        }
        ViewUtil.showView(lvRoute, orderDetail!!.actions != null)
    }

    /**
     * Status values outside 1..4 are clamped to 4, so 0 or 7 display as cancelled. orderStatus and
     * orderStatusIcon are indexed by status-1, while the five-entry orderStatusDesc is indexed by
     * status itself. Index 0 is reserved for the case below.
     */
    private fun showView() {
        var status = orderDetail!!.status
        if (status < 1 || status > 4) {
            status = 4
        }

        tvStatus!!.text = orderStatus[status - 1]
        ivStatus!!.setImageResource(orderStatusIcon[status - 1])
        tvStatusDesc!!.text = orderStatusDesc[status]

        // A status-1 order with no amount yet shows the courier-on-the-way text instead of the
        // price-verified text.
        if (status == 1 && orderDetail!!.payAmount == null) {
            tvStatusDesc!!.text = orderStatusDesc[0]
        }

        // The order number, route, pay time and pay amount only show for statuses 2 and 3; the
        // bottom action bar only shows for status 1.
        ViewUtil.showView(llOrderNo, status == 2 || status == 3)
        ViewUtil.showView(viBottom, status == 1)
        ViewUtil.showView(lvRoute, status == 2 || status == 3)
        ViewUtil.showView(viPayTime, status == 2 || status == 3)
        ViewUtil.showView(viPayAmount, status == 2 || status == 3)
    }

    /**
     * Stops the refresh spinner on both success and failure; other states are ignored. Each call
     * registers a new observer.
     */
    internal fun getOrderDetail(orderId: Int) {
        expressVm.getOrderDetail(orderId).observe(this, Observer { resource ->
            when (resource.state) {
                ResourceState.Success -> {
                    refreshLayout.finishRefresh()
                    orderDetail = resource.data
                    bindCommonData()
                    showView()
                }
                ResourceState.Failure -> {
                    refreshLayout.finishRefresh()
                }
                else -> {
                }
            }
        })
    }

    /**
     * Copies whatever the order-number view currently displays.
     */
    private fun copyOrderNo() {
        val cbm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val cd = ClipData.newPlainText("Label", tvOrderNo!!.text)
        cbm.setPrimaryClip(cd)
    }

    /**
     * PayOrderObserver receives this activity and the id, which PayOrderResult later uses to
     * refetch.
     */
    private fun payOrder(orderId: Int) {
        expressVm.payOrder(orderId).observe(this, PayOrderObserver(this, orderId))
    }

    /**
     * Called both by pull-to-refresh and by the autoRefresh started in setup.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        getOrderDetail(orderId)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The cancel button is disabled only after the user agrees in the dialog, and
            // updateOrder re-enables it.
            R.id.btnCancel -> TipManager.showDialog(this, resources.getString(R.string.dialog_tip_title), "确定取消订单吗？", DialogInterface.OnClickListener { _, _ ->
                btnCancel.setEnabled(false)
                updateOrder(orderId, 1)
            })
            R.id.tvCopy -> {
                copyOrderNo()
                "单号已复制".let { TipManager.showToast(this, it) }
            }
            // Disabled first so repeated taps cannot send duplicate requests.
            R.id.btnConfirm -> {
                btnConfirm.setEnabled(false)
                if (orderDetail!!.isPayNow) {
                    payOrder(orderId)
                    return
                }
                updateOrder(orderId, 3)
            }
        }
    }

    companion object {

        /**
         * Shared by lunch, which writes the extra, and setup, which reads it.
         */
        private const val ORDER_ID_KEY = "orderId"

        private val orderStatus = arrayOf("待取件", "已发出", "已签收", "已取消")
        private val orderStatusIcon = intArrayOf(R.mipmap.express_track_unprocessed_icon, R.mipmap.express_track_undelivered_icon, R.mipmap.express_track_success_icon, R.mipmap.express_track_cancel_icon)
        /**
         * Five descriptions against four statuses; see showView for how they are indexed.
         */
        private val orderStatusDesc = arrayOf("快递员正在赶往路上，预计2小时内到达", "快递员已经核实您的运费", "您的快递已发出，有疑问请联系客服", "您的快递已签收，欢迎下次光临", "如果您有什么不满意的地方，欢迎投诉建议")

        /**
         * Does nothing for a null activity.
         */
        fun lunch(activity: FragmentActivity?, orderId: Int) {
            if (activity == null) {
                return
            }
            ARouterUtil.aRouter.build("/express/ExpressOrderActivity").withInt(ORDER_ID_KEY, orderId).navigation(activity)
        }
    }
}
