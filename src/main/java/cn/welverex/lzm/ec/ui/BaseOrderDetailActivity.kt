/*
 * Shows one order's details and lets the user act on it: pay, cancel, confirm receipt, ask for a
 * refund, call, copy numbers and open related screens. Each onResume asks EcIndexVm for the order,
 * and a successful result goes through onOrderDetail into bindData. bindData stores the order in
 * fullOrderDetail, fills the views, picks the buttons from orderStatus and restarts the pay
 * countdown. Click handlers read that stored order, so most of them do nothing until a load has
 * succeeded. Payment, cancel and confirm all end by reloading the order, which runs bindData
 * again.
 */
package cn.welverex.lzm.ec.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.FastClickValue
import cn.welverex.lzm.common.data.bean.PayParameters
import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.common.pay.PayDialog
import cn.welverex.lzm.common.pay.PayResult
import cn.welverex.lzm.common.pay.PayType
import cn.welverex.lzm.common.pay.payOnline
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ConfigUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.common.util.setTextPrice
import cn.welverex.lzm.common.util.toYuan
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.lzm.connector.util.EventPointModelUtil
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.adapter.BalanceAdapter
import cn.welverex.lzm.ec.data.bean.FullOrderDetail
import cn.welverex.lzm.ec.data.bean.OrderAction
import cn.welverex.lzm.ec.dialog.CallDialog
import cn.welverex.lzm.ec.dialog.CommonDialog
import cn.welverex.lzm.ec.dialog.OrderProgressDialog
import cn.welverex.lzm.ec.ui.vm.EcIndexVm

import com.google.gson.Gson
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.ec_activity_order_detail.*

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Each clickable view registers this activity as its listener, so onClick tells them apart by view
 * id, and onItemClick handles the goods list.
 */
open class BaseOrderDetailActivity : BaseActivity(), AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Assigned in setup and used by every request method, so setup must have run before onResume
     * calls getOrder.
     */
    private lateinit var ecIndexVm: EcIndexVm
    private lateinit var topBar: QMUITopBarWrapper
    private var clipboardManager: ClipboardManager? = null
    private var balanceAdapter: BalanceAdapter? = null
    /**
     * The last order passed to bindData, or null before the first successful load; it is
     * overwritten on every reload.
     */
    private var fullOrderDetail: FullOrderDetail? = null
    /**
     * Read from the intent; if the extra is missing, -1 is passed to every request unchanged.
     */
    private var orderId: Int = -1
    /**
     * True only when the intent asks for payment on entry; bindData clears it on its first run, so
     * the pay dialog opens once even though every resume reloads the order.
     */
    private var isLunchPay = false

    companion object {
        /**
         * Passed as the first argument when opening the shop screen from rlShop.
         */
        const val REDUNDANT_PARAMS = Integer.MIN_VALUE//多余的请求参数
        const val ORDER_ID_KEY = "orderId"//订单ID
        const val IS_LUNCH_PAY_KEY = "isLunchPay"//是否是下单即支付
    }

    /**
     * Kept as a field so ViewUtil.isFastClick can compare consecutive taps on tvPay against the
     * same instance.
     */
    private val fastClickValue: FastClickValue = FastClickValue()

    /**
     * Views, the view model and the intent extras are set up here, but no data is loaded; loading
     * happens in onResume.
     */
    override fun setup() {
        setContentView(R.layout.ec_activity_order_detail)
        setTitleBar()
        ecIndexVm = ViewModelProviders.of(this).get(EcIndexVm::class.java)
        orderId = intent?.getIntExtra(ORDER_ID_KEY, -1) ?: -1
        isLunchPay = intent?.getBooleanExtra(IS_LUNCH_PAY_KEY, false) ?: false//是否是点击“立即支付”而进来
        initListener()

        //金额信息
        balanceAdapter = BalanceAdapter(this,true)
        // The adapter gets the same orderDetails list that onItemClick indexes, so a row position
        // maps straight to a goods entry.
        lvGoodsList.adapter = balanceAdapter
        lvGoodsList.onItemClickListener = this

        //状态页面
        slOrderDetail.setContentViewResId(R.id.rl_content).setEmptyViewResId(R.id.rlNoData).setLoadingViewResId(R.id.rlLoading).setErrorViewResId(R.id.rlLoadFailure).initWithState(4)

        // Obtained once for the order-number copy in onClick; copyExpressOrderNo looks up its own
        // instance.
        clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    /**
     * The order is reloaded on every resume, so changes made on screens opened from here, such as
     * a refund application, show up on return.
     */
    override fun onResume() {
        super.onResume()
        getOrder(orderId)
    }

    /**
     * Replaces the title bar's right text with a phone icon that opens CallDialog.
     */
    private fun setTitleBar() {
        topBar = titleBar.initTitleBar(this, R.string.title_activity_order_detail, R.color.c11,
                cn.welverex.lzm.common.R.mipmap.navigation_back_black, cn.welverex.lzm.common.R.color.c1)
        topBar.replaceRightText2Image(this, R.mipmap.ec_order_icon_phone, View.OnClickListener {

            CallDialog(this).apply {
                itemSelectedListener = (object : CallDialog.OnItemSelectedListener {
                    override fun onItemSelected(flag: Int) {
                        // Flag 10 dials a number read from ConfigUtil; flag 20 dials the contact
                        // of the last loaded order, which is null before any load.
                        if (flag == 10) {//电话客服
                            TipManager.callPhone(this@BaseOrderDetailActivity, ConfigUtil.getConfig(2, true))
                        } else if (flag == 20) {//商家电话
                            TipManager.callPhone(this@BaseOrderDetailActivity, fullOrderDetail?.contact)
                        }
                    }
                })
            }.show()
        })
    }

    /**
     * 添加 点击事件监听
     */
    private fun initListener() {
        llEnter.setOnClickListener(this) //订单进度
        tvCopy.setOnClickListener(this)//复制订单号
        tvPay.setOnClickListener(this)//去支付
        tvCancelOrder.setOnClickListener(this)//取消订单
        tvConnect.setOnClickListener(this)//联系商家
        tvReceive.setOnClickListener(this)//确认收货
        rlShop.setOnClickListener(this)//商家信息栏
        tvExpressCopy.setOnClickListener(this)
        tvRefund.setOnClickListener(this)//申请退款
        tvRefundProgress.setOnClickListener(this) //退款进度
        tvExpress.setOnClickListener(this)//查看物流
    }

    /**
     * 支付订单
     */
    private fun payOrder() {
        // Opens PayDialog. The chosen payment type is sent to ecIndexVm.payOrder, the returned
        // parameters go to payOnline, and result receives the outcome.
        val activity = this
        val result: PayResult = object : PayResult {
            override fun invoke(success: Boolean, parameters: PayParameters?, msg: String?, code: Int) {
                if (success) {
                    EventPointModelUtil.loadIntegralAdd(3049)
                    //已支付
                    fullOrderDetail?.orderStatus = 2
                    bindData(fullOrderDetail)
                }
                // Runs on success and on failure, so the screen always ends up showing the
                // server's current state.
                refreshOrder()
            }
        }

        // The observer looks the activity up through this reference and skips all handling when it
        // has been cleared.
        val reference = WeakReference<FragmentActivity?>(activity)

        val payDialog = PayDialog(activity, "ec")
        payDialog.setItemSelectedListener(object : PayDialog.OnItemSelectedListener {

            override fun onItemSelected(flag: Int) {
                // Maps the dialog flag to a PayType by payCode; an unknown flag shows an error
                // dialog and no pay request is sent.
                val payType = PayType.values().find {
                    it.payCode == flag
                }
                Logger.e("payWithDialog payType=$payType")
                if (null == payType) {
                    TipManager.showDialog(activity, ResUtil.str(R.string.dialog_tip_title), "获取支付信息出错")
                    return
                }

                // A new observer and a new payOrder observation are made each time a payment type
                // is picked. States other than Success and Failure are ignored.
                val observer = Observer<Resource<Any>> {
                    val reactivity = reference.get()
                    reactivity?.let { reactivity ->
                        when (it.state) {
                            ResourceState.Success -> {
                                var pay: PayParameters? = null
                                val data = it.data
                                if (data != null) {
                                    // The server data may be a Map holding the parameters under
                                    // "payParameters", which is turned into PayParameters through
                                    // a Gson serialize and parse round trip, or a PayParameters
                                    // object already. Any other type, or a missing key, leaves pay
                                    // null.
                                    if (data is Map<*, *>) {
                                        val gson = Gson()
                                        pay = data["payParameters"]?.let { gson.fromJson(gson.toJson(it), PayParameters::class.java) }
                                    } else if (data is PayParameters) {
                                        pay = data
                                    }
                                }

                                // Without parameters the user sees an error and result is told of
                                // the failure, which also reloads the order.
                                if (pay == null) {
                                    TipManager.showDialog(reactivity, ResUtil.str(R.string.dialog_tip_title), "获取支付信息出错")
                                    result.invoke(false, null, "获取支付信息出错")
                                    return@Observer
                                }
                                payOnline(reactivity, payType, pay, result)
                            }
                            // A failed request passes its message and code to result, which
                            // reloads the order.
                            ResourceState.Failure -> result.invoke(false, null, it.message, it.code)
                        }
                    }
                }
                ecIndexVm.payOrder(orderId, flag).observe(this@BaseOrderDetailActivity, observer)
            }

        })
        payDialog.show()
    }

    /**
     * 刷新订单
     */
    private fun refreshOrder() {
        // Reloads the same order id this screen was opened with.
        getOrder(orderId)
    }


    /**
     * 支付成功后，修改状态显示
     */
    private fun updatePayStatus() {
        if (!isFinishing) {
            tvOrderStatus.text = "商家已接单"
            tvStatus.text = "商品正在制作中..."
            tvPay.visibility = View.INVISIBLE//待支付按钮
            tvConnect.visibility = View.VISIBLE //联系商家按钮
            tvCancelOrder.visibility = View.INVISIBLE
            tvReceive.visibility = View.INVISIBLE//确认收货按钮
        }
    }


    /**
     * 绑定数据
     */
    open fun bindData(orderDetail: FullOrderDetail?) {
        // Stores the order even when it is null, but the views change only for a non-null order.
        // It is open so subclasses can extend the binding, and it runs again on every reload, so
        // each field and button is set anew from the order.
        fullOrderDetail = orderDetail

        orderDetail?.let {
            val refund = it.refund//退款详情

            // Status-layout state 1 is set before the views are filled, and again in
            // onOrderUpdated.
            slOrderDetail.state = 1

            //商品店铺
            tvShopName.text = it.shopName

            //商品明细+购物金额
            balanceAdapter!!.setData(it.orderDetails)

            //配送费
            if (it.freeShippingAmount <= 0){
                // A non-positive free-shipping threshold means no threshold applies: the delivery
                // fee is shown and the hint is hidden.
                tvExpressFee.setTextPrice(it.deliveryFee.toFloat(), true)
                tvFreeDeliver.visibility = View.GONE
            }else{
                //根据商品详情计算总额
                var sumPrice = 0
                // Sums discountPrice times goodsNum for each line, truncating each product to Int
                // before adding it; a fractional product such as 3.3 × 3 adds 9.
                it.orderDetails.forEach { entity ->
                    sumPrice += (entity.discountPrice * entity.goodsNum).toInt()
                }
                // Reaching the threshold replaces the fee with a free-shipping label. With a
                // threshold of 3000 and a sum of 2500, the else branch runs instead.
                if (it.freeShippingAmount <= sumPrice){
                    tvExpressFee.text = "已免运费"
                    tvFreeDeliver.visibility = View.GONE
                }else{
                    tvExpressFee.setTextPrice(it.deliveryFee.toFloat(), true)
                    // The missing-amount hint appears only while the order awaits payment, though
                    // its text is set either way.
                    tvFreeDeliver.visibility = if (it.orderStatus == 1) View.VISIBLE else View.GONE
                    // The difference goes through toYuan before display; in the 3000/2500 case,
                    // 500 is converted and shown with "元" appended.
                    tvFreeDeliver.text = String.format("还差%s免运费", (toYuan(it.freeShippingAmount - sumPrice) + "元"))
                }
            }

            //总价格
            tvPriceCount.setTextPrice(it.payAmount.toFloat())

            //订单号
            tvOrderNo.text = it.orderSn

            //收货地址
            tvLocation.text = it.receiverAddress

            //收货人
            tvReceiverName.text = it.receiverName

            //收货人电话
            tvReceiverPhone.text = it.receiverContact

            //下单时间
            ViewUtil.setTextDate(tvOrderTime, it.orderTime)

            //订单备注
            tvRemark.text = it.customerRemark

            //快递单号
            tvExpressSn.text = it.expressOrderSn

            //快递公司
            tvExpressCompany.text = it.expressCompanyName
            // The express section appears only when an express number exists.
            ViewUtil.showView(llExpress, !TextUtils.isEmpty(it.expressOrderSn))

            //优惠券
            tvCouponDesc.text = it.couponDes//描述
            // The coupon row and its divider appear only when orderDiscount is positive; the value
            // is always set, with a "-" prefix.
            ViewUtil.showView(viCoupon, it.orderDiscount > 0)//描述布局
            ViewUtil.showView(viCouponLine, it.orderDiscount > 0)//描述布局的下划线
            tvCouponValue.setTextPrice(it.orderDiscount.toFloat(), true, "-")//优惠价格

            // Reset before the status switch, because bindData reruns and an earlier bind may have
            // disabled this button or shown the express button.
            tvReceive.isEnabled = true//订单未完成
            tvExpress.visibility = View.GONE//快递按钮

            // A status outside 1 to 6 changes neither the status text nor the buttons, leaving
            // what the previous bind set.
            when (it.orderStatus) {
                1 -> {//待付款
                    // No tvStatus text is set here, because initTimer hides tvStatus for status 1
                    // and shows the countdown instead.
                    tvOrderStatus.text = "待付款"
                    tvPay.visibility = View.VISIBLE//待支付按钮
                    tvCancelOrder.visibility = View.VISIBLE
                    tvConnect.visibility = View.GONE //联系商家按钮
                    tvReceive.visibility = View.GONE//确认收货按钮
                    tvRefund.visibility = View.GONE//退款按钮
                    tvRefundProgress.visibility = View.GONE//退款进度按钮
                }
                2 -> {//待商家接单
                    tvOrderStatus.text = "待商家接单"
                    tvStatus.text = "商家正在接单中"
                    tvPay.visibility = View.GONE//待支付按钮
                    tvCancelOrder.visibility = View.VISIBLE
                    tvReceive.visibility = View.GONE//确认收货按钮
                    tvConnect.visibility = View.VISIBLE //联系商家按钮
                    tvRefund.visibility = View.GONE//退款按钮
                    tvRefundProgress.visibility = View.GONE//退款进度按钮
                }
                3 -> {//商家已接单
                    tvOrderStatus.text = "商家已接单"
                    tvStatus.text = "商品正在制作中..."
                    tvPay.visibility = View.GONE//待支付按钮
                    tvCancelOrder.visibility = View.GONE
                    tvConnect.visibility = View.VISIBLE //联系商家按钮
                    tvReceive.visibility = View.GONE//确认收货按钮
                    // Without a refund record the refund button is offered; once one exists, only
                    // its progress button shows.
                    tvRefund.visibility = if (refund == null) View.VISIBLE else View.GONE//退款按钮
                    tvRefundProgress.visibility = if (refund == null) View.GONE else View.VISIBLE//退款进度按钮
                }
                4 -> {//待收货
                    tvOrderStatus.text = "待收货"
                    tvStatus.text = "正在配送中，收货后请您确认签收"
                    tvPay.visibility = View.GONE//待支付按钮
                    tvCancelOrder.visibility = View.GONE
                    tvConnect.visibility = View.VISIBLE //联系商家按钮
                    tvReceive.visibility = View.VISIBLE//确认收货按钮

                    // The express button shows only when there is an express number to look up.
                    if (!TextUtils.isEmpty(it.expressOrderSn)) {
                        tvExpress.visibility = View.VISIBLE//快递按钮
                    }
                    refund?.let {
                        // The inner it is the refund record here, not the order. Without a record,
                        // the button stays enabled from the reset above.
                        tvReceive.isEnabled = (it.refundStatus != 1)//如果退款状态为退款成功 则不可再点击确认收货按钮
                    }

                    tvRefund.visibility = if (refund == null) View.VISIBLE else View.GONE//退款按钮
                    tvRefundProgress.visibility = if (refund == null) View.GONE else View.VISIBLE//退款进度按钮
                }
                5 -> {//已完成
                    tvOrderStatus.text = "已完成"
                    tvStatus.text = "订单已完成"
                    tvPay.visibility = View.GONE//待支付按钮
                    tvConnect.visibility = View.GONE //联系商家按钮
                    tvReceive.visibility = View.GONE//确认收货按钮
                    tvCancelOrder.visibility = View.GONE
                    tvRefund.visibility = View.GONE//退款按钮
                    tvRefundProgress.visibility = if (refund == null) View.GONE else View.VISIBLE//退款进度按钮
                }
                6 -> {//已取消
                    tvOrderStatus.text = "订单已取消"
                    tvStatus.text = "订单已取消"
                    tvPay.visibility = View.GONE//待支付按钮
                    tvConnect.visibility = View.GONE //联系商家按钮
                    tvCancelOrder.visibility = View.GONE
                    tvReceive.visibility = View.GONE//确认收货按钮

                    // A merchant rejection note, when present, replaces the generic cancelled
                    // text.
                    if (!TextUtils.isEmpty(it.merchantRejectRemark)) {
                        tvStatus.text = it.merchantRejectRemark
                    }
                    tvRefund.visibility = View.GONE//退款按钮
                    tvRefundProgress.visibility = if (refund == null) View.GONE else View.VISIBLE//退款进度按钮
                }
            }

            // Restarts the countdown on every bind, so a changed status also stops or starts it.
            initTimer()
            // Cleared before payOrder is called, so later reloads and the rebind after payment do
            // not open the dialog again.
            if (isLunchPay) {
                isLunchPay = false
                payOrder()
            }
        }
    }

    /**
     * Only one timer and task exist at a time; initTimer replaces them, and onDestroy cancels
     * them.
     */
    private var payTimer: Timer? = null
    private var payTimerTask: TimerTask? = null

    /**
     * 取消定时任务
     */
    private fun cancelTimer() {
        // Cancels and clears both fields; when nothing is scheduled it does nothing.
        payTimer?.let {
            it.cancel()
            payTimer = null
        }
        payTimerTask?.let {
            it.cancel()
            payTimerTask = null
        }
    }

    /**
     * 初始化定时任务
     */
    private fun initTimer() {
        // Cancels any earlier timer first, so repeated binds never leave two tasks updating the
        // same view.
        cancelTimer()
        fullOrderDetail?.let {
            // Only status 1 gets a countdown; every other status, or a null order, falls through
            // to hide it and show tvStatus.
            if (it.orderStatus == 1) {
                llTimeCount.visibility = View.VISIBLE//时间店铺
                tvStatus.visibility = View.GONE

                // payTimeout is in seconds; 900 becomes 900000 ms.
                val payTimeOut = it.payTimeout * 1000//支付的总时间 毫秒

                // Restarting at zero makes elapsed time count from the serverTime of the order
                // just bound.
                counter = 0//用来控制计时间隔
                payTimer = Timer()
                val task = object : TimerTask() {
                    override fun run() {
                        // TimerTask runs off the main thread, so the view update is posted to the
                        // UI thread.
                        runOnUiThread {//每隔一秒更新一次
                            if (fullOrderDetail != null) {
                                // Ticks that arrive while the activity is finishing are dropped.
                                if (isFinishing) {// 如果 activity 已被销毁
                                    return@runOnUiThread
                                } else {
                                    // With serverTime − orderTime = 60000 and counter 0,
                                    // orderTimeCost is 60000 and leftTime is 900000 − 60000 =
                                    // 840000, shown as "14:00". Each tick adds 1000 ms.
                                    val runTime = counter * 1000 + fullOrderDetail!!.serverTime//当前 所用时间 毫秒
                                    val orderTimeCost = runTime - fullOrderDetail!!.orderTime//订单当前耗时 毫秒
                                    val leftTime = payTimeOut - orderTimeCost//离订单过期 还剩余的时间

                                    // Once leftTime reaches zero the counter stops and the text
                                    // keeps its last value; the task keeps running until
                                    // cancelled.
                                    if (leftTime > 0) {
                                        tvTimeLeft.text = format.format(Date(leftTime))
                                        counter++
                                    }
                                }
                            }
                        }
                    }
                }
                payTimerTask = task
                // Runs at once, then every 1000 ms.
                payTimer?.schedule(task, 0, 1000)

                // Returns so the countdown is not hidden by the lines below.
                return
            }
        }
        llTimeCount.visibility = View.GONE
        tvStatus.visibility = View.VISIBLE
    }

    /**
     * Counts ticks of the current countdown; initTimer resets it, and each tick with time left
     * increments it.
     */
    var counter: Long = 0
    /**
     * Shows only minutes and seconds of the remaining time.
     */
    val format: SimpleDateFormat = SimpleDateFormat("mm:ss", Locale.CHINA)//时间格式化

    /**
     * 获取订单详情
     */
    private fun getOrder(orderId: Int) {
        // Called from onResume, after payment, and after a cancel or confirm; each call starts a
        // new observation tied to this activity.
        val orderDetailObserver = Observer<Resource<FullOrderDetail>> {
            when (it.state) {
                ResourceState.Success -> {
                    onOrderDetail(true, it.data, "")
                }
                ResourceState.Failure -> {
                    onOrderDetail(false, null, it.message)
                }
            }
        }
        // The getOrder parameter shadows the field; callers pass the field.
        ecIndexVm.getDetail(orderId).observe(this, orderDetailObserver)
    }


    /**
     * A successful result with no data returns without changing anything, so the screen keeps its
     * earlier state.
     */
    private fun onOrderDetail(success: Boolean, orderDetail: FullOrderDetail?, msg: String?) {
        if (success) {
            if (orderDetail == null) {
                return
            }
            bindData(orderDetail)
        } else {
            // A failed load sets status-layout state 3 and shows no message.
            slOrderDetail.state = 3
        }
    }

    /**
     * 显示订单进度弹框
     */
    private fun showOrderProgressDialog() {
        // Opens the progress dialog. The dialog asks for actions through getActions, and the
        // view-model result is passed back to it through onResult.
        val activity = this@BaseOrderDetailActivity

        // Declared before the callback object so the callback can reach the dialog created after
        // it; results that arrive before assignment find null and are dropped.
        var orderDialog: OrderProgressDialog? = null
        val orderActions: OrderProgressDialog.OrderActions = object : OrderProgressDialog.OrderActions {

            override fun getActions(orderId: Int) {
                val observer = Observer<Resource<List<OrderAction>>> {
                    when (it.state) {
                        ResourceState.Success -> {
                            orderDialog?.onResult(true, it.data, "")
                        }
                        ResourceState.Failure -> {
                            orderDialog?.onResult(false, null, it.message)
                        }
                    }
                }
                // Observed with the activity as lifecycle owner, so the observation is tied to the
                // activity, not to the dialog.
                ecIndexVm.getOrderActions(orderId).observe(activity, observer)
            }
        }
        orderDialog = OrderProgressDialog(activity, orderId, orderActions)
        orderDialog.setClickCancelListener(object : OrderProgressDialog.OnClickCancelListener {

            override fun clickCancel() {
                orderDialog.dismiss()
            }
        })
        orderDialog.show()
    }


    /**
     * 复制快递单号
     */
    private fun copyExpressOrderNo() {
        // Copies whatever tvExpressSn shows, which bindData set from expressOrderSn.
        val clipboard: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("Label", tvExpressSn.text)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * 更新订单
     */
    private fun onOrderUpdated(success: Boolean, type: Int, msg: String?) {
        // The layout state is reset whatever the outcome. On failure the message is shown and the
        // order is reloaded.
        slOrderDetail.state = 1
        // On success, the cancel and confirm types show a toast and reload; any other type does
        // nothing more.
        if (success) {
            if (type == EcIndexVm.TYPE_CANCEL) {//取消订单
                TipManager.statusToast(this, true, "取消成功")

                getOrder(orderId)
            } else if (type == EcIndexVm.TYPE_CONFIRM) {//确认收货
                TipManager.statusToast(this, true, "收货成功")

                getOrder(orderId)
            }
        } else {
            TipManager.statusToast(this, false, msg ?: "操作失败")
            getOrder(orderId)
        }
    }

    /**
     * type is EcIndexVm.TYPE_CANCEL or TYPE_CONFIRM, passed by the confirm dialogs in onClick; the
     * outcome goes to onOrderUpdated.
     */
    private fun updateOrder(orderId: Int, type: Int) {
        //取消订单或确认收货
        val orderUpdateObserver = Observer<Resource<Map<String, Any>>> {
            when (it.state) {
                ResourceState.Success -> {
                    onOrderUpdated(true, type, "")
                }
                ResourceState.Failure -> {
                    onOrderUpdated(false, type, it.message)
                }
            }
        }
        ecIndexVm.updateOrder(orderId, type).observe(this, orderUpdateObserver)
    }


    /**
     * ListView Item 监听事件
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Does nothing before the first load; otherwise it opens the tapped goods item, with a
        // different fixed last argument for type 1 orders than for the rest.
        fullOrderDetail?.let {
            val orderDetail = it.orderDetails[position]
            if (it.type == 1) {//点餐订单
                GoodsItemDetailActivity.lunchForResult(this, orderDetail.goodsId, orderDetail.coverImg, it.shopId, 1092)
            } else {//其他订单
                GoodsItemDetailActivity.lunchForResult(this, orderDetail.goodsId, orderDetail.coverImg, it.shopId, 819)
            }
        }
    }

    /**
     * 点击事件监听
     */
    override fun onClick(v: View) {
        // Handlers that need order data read fullOrderDetail and do nothing while it is null,
        // except the call button, which passes a null contact.
        when (v.id) {
            R.id.llEnter -> {//点击查看订单进度
                showOrderProgressDialog()
            }
            R.id.tvCopy -> {//点击复制订单号按钮
                fullOrderDetail?.let {
                    val clipData = ClipData.newPlainText("", it.orderSn)
                    clipboardManager!!.setPrimaryClip(clipData)

                    TipManager.showToast(this, "订单号复制成功")
                }
            }
            R.id.tvPay -> {//点击去支付按钮
                // A second tap within the fast-click window is ignored, so one tap cannot open two
                // pay dialogs.
                if (ViewUtil.isFastClick(fastClickValue)) {
                    return
                }
                payOrder()
            }
            R.id.tvCancelOrder -> {//点击取消订单按钮
                // The request is sent only after confirmation; the negative button just closes the
                // dialog.
                TipManager.showDialog(this, resources.getString(R.string.dialog_tip_title), "确定取消订单吗？", DialogInterface.OnClickListener { _, _ ->
                    updateOrder(orderId, EcIndexVm.TYPE_CANCEL)
                }, DialogInterface.OnClickListener { _, _ -> })
            }
            R.id.tvConnect -> {//点击联系商家按钮
                TipManager.callPhone(this, fullOrderDetail?.contact)
            }
            R.id.tvReceive -> {//点击确认收货按钮
                TipManager.showDialog(this, resources.getString(R.string.dialog_tip_title), "确认收货吗？", DialogInterface.OnClickListener { _, _ ->
                    updateOrder(orderId, EcIndexVm.TYPE_CONFIRM)
                }, DialogInterface.OnClickListener { _, _ -> })
            }
            R.id.rlShop -> {
                fullOrderDetail?.let {
                    // Type 1 opens the food shop and type 2 the mall shop; any other type does
                    // nothing.
                    if (it.type == 1){//点餐
                        ShopIndexActivity.lunchFood(this, REDUNDANT_PARAMS, it.shopId)
                    }else if (it.type == 2){//商城
                        ShopIndexActivity.lunchMall(this, REDUNDANT_PARAMS, it.shopId)
                    }
                }
            }
            R.id.tvExpressCopy -> {//点击复制快递单号按钮
                copyExpressOrderNo()
                TipManager.showToast(this, "快递单号已复制")
            }
            R.id.tvRefund -> {//申请退款
                // Confirming opens the refund form for this order id; the new refund state appears
                // when onResume reloads the order on return.
                CommonDialog.Builder(this)
                        .setTitle("申请退款提示")
                        .setContentDes("商家已接单，请您耐心等待。如仍需申请退款，建议您优先联系商家协商处理。")
                        .setConfirmDes("申请退款")
                        .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                            override fun onConfirmListener() {
                                RefundApplyActivity.lunch(this@BaseOrderDetailActivity, orderId)
                            }
                        })
                        .create()
                        .show()
            }
            // Needs both a loaded order and a refund record; otherwise the tap does nothing.
            R.id.tvRefundProgress -> {//退款进度 查看详情
                fullOrderDetail?.let {
                    it.refund?.let {
                        RefundProgressActivity.lunch(this, it.refundId)
                    }
                }
            }
            R.id.tvExpress -> {//查看物流
                fullOrderDetail?.let {
                    // Passes the express number as jumpInfo with a fixed jump type.
                    RouterJumpUtil.onJump(this, 10000, JumpEntity().apply { jumpInfo = it.expressOrderSn })
                }
            }
        }
    }

    /**
     * Cancels the timer so its task stops posting updates after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
    }

}
