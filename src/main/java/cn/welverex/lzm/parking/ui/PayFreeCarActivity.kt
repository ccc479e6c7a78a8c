/*
 * Shows the parking fee payment screen for one plate and runs the pay flow from it. The payment
 * info and plate arrive as intent extras and are shown at once; the info is then refreshed from
 * ParkingVm using the plate. The pay button opens a PayDialog, and the chosen pay code becomes a
 * PayType. An order is then created through carOrder, and its response is turned into
 * PayParameters for payOnline. On success, a ParkingPayHistory is built from the stored payment
 * info and passed to the detail screen. The paymentInfo and plate fields are shared by every step
 * and read with !!, so the intent must carry both extras.
 */
package cn.welverex.lzm.parking.ui

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.parking.R
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.PayParameters
import cn.welverex.lzm.common.pay.PayDialog
import cn.welverex.lzm.common.pay.PayResult
import cn.welverex.lzm.common.pay.PayType
import cn.welverex.lzm.common.pay.payOnline
import cn.welverex.lzm.common.route.ParkingPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.StringUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.connector.util.EventPointModelUtil
import cn.welverex.lzm.parking.bean.CarPlateNumber
import cn.welverex.lzm.parking.bean.ParkingPayHistory
import cn.welverex.lzm.parking.bean.PaymentInfo
import cn.welverex.lzm.parking.ui.vm.ParkingVm
import cn.welverex.lzm.parking.util.TimeUtil

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import java.lang.ref.WeakReference

/**
 * Launchers reach this screen by this route and put the extras under PAYMENT_INFO_KEY and
 * PLATE_KEY.
 */
@Route(path = ParkingPath.PAY_CAR_FREE)
class PayFreeCarActivity : BaseActivity(), View.OnClickListener {

    /**
     * Filled from the intent and replaced on each successful refresh; the display, order and
     * history steps all read it with !!.
     */
    private var paymentInfo: PaymentInfo? = null
    /**
     * Set only in initData; its showStr is both displayed and sent as the order plate.
     */
    private var plate: CarPlateNumber? = null
    /**
     * Assigned in setup before initData runs, because initData uses it to refresh.
     */
    private lateinit var parkingVm: ParkingVm

    /**
     * Builds the custom top bar, wires the pay button, loads the extras and does the first render,
     * in that order.
     */
    override fun setup() {
        setContentView(R.layout.activity_free_car)

        // 标题栏：居中标题、左侧返回按钮、隐藏的右侧文字
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        val context: Context = this
        val titleView = TextView(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.title_activity_pay_parking_fee)
        titleView.visibility = View.VISIBLE
        // Limits the title to half the screen width on one line, so a long title ends in an
        // ellipsis.
        titleView.maxWidth = getScreenWidth(context) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        topBar.setCenterView(titleView)

        val backButton = QMUIAlphaImageButton(context)
        // A 40dp square with 10dp padding on each side leaves a 20dp area for the back icon.
        val backParams = RelativeLayout.LayoutParams(dp2px(context, 40), dp2px(context, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val padding = dp2px(context, 10)
        backButton.setPadding(padding, padding, padding, padding)
        topBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)

        val rightTextView = QMUIAlphaTextView(context)
        rightTextView.setTextColor(ContextCompat.getColor(context, cn.welverex.lzm.common.R.color.c1))
        rightTextView.text = ""
        // The right text is empty and hidden, and its click handler does nothing.
        rightTextView.visibility = View.GONE
        rightTextView.setPadding(QMUIDisplayHelper.dp2px(context, 20), 0, QMUIDisplayHelper.dp2px(context, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightTextView.gravity = Gravity.CENTER_VERTICAL
        rightTextView.setOnClickListener { }
        topBar.addRightView(rightTextView, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)

        // If setting the bar colour fails, the error is only logged, and light status bar mode is
        // still applied afterwards.
        try {
            topBar.setBackgroundColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightTextView, topBar)

        // ViewModelProviders.of(this) scopes the ParkingVm to this activity.
        parkingVm = ViewModelProviders.of(this).get(ParkingVm::class.java)

        findViewById<TextView>(R.id.btFreeCar).setOnClickListener(this)

        // Must run before the next line, which renders the paymentInfo field that initData fills.
        initData()

        // The first render uses the intent's PaymentInfo; if the extra is missing or of another
        // type, the as? cast yields null and this !! throws.
        onPaymentInfo(true, paymentInfo!!, "")
    }

    private fun initData() {
        // as? turns a missing or mismatched extra into null instead of throwing.
        paymentInfo = intent?.getSerializableExtra(PAYMENT_INFO_KEY) as? PaymentInfo
        plate = intent?.getSerializableExtra(PLATE_KEY) as? CarPlateNumber

        plate?.let {
            // The query key is province, abbreviation and number joined with no separator; without
            // a plate, no refresh is made.
            parkingVm.getPaymentInfo("${it.province}${it.abbreviation}${it.number}")
                    .observe(this@PayFreeCarActivity, Observer {
                        // Only Success re-renders, so on any other state the values from the
                        // intent stay on screen.
                        when (it.state) {
                            ResourceState.Success -> {
                                onPaymentInfo(true, it.data!!, "")
                            }
                            else -> {
                            }
                        }
                    })
        }
    }

    private fun showPayDialog() {
        // This callback serves both the order failure paths and payOnline. It does nothing once
        // the activity is finishing, and on failure it re-enables the pay button.
        val result: PayResult = object : PayResult {
            override fun invoke(success: Boolean, parameters: PayParameters?, msg: String?, code: Int) {
                if (isFinishing) return
                if (success) {
                    onPaySuccess(parameters)
                } else {
                    findViewById<TextView>(R.id.btFreeCar).isEnabled = true
                }
            }
        }
        val activity: FragmentActivity = this
        // The order observer reads the activity through this weak reference and returns without
        // acting if the reference has been cleared.
        val reference = WeakReference(activity)

        val payDialog = PayDialog(activity, "parking")
        payDialog.setItemSelectedListener { item ->
            val payType = PayType.values().firstOrNull { it.payCode == item }
            Logger.e("payWithDialog payType=$payType")
            if (payType == null) {
                TipManager.showDialog(activity, ResUtil.str(cn.welverex.lzm.common.R.string.dialog_tip_title), "获取支付信息出错")
                return@setItemSelectedListener
            }
            // The order is built from the plate and the current paymentInfo, with the raw item
            // code passed as the payment method.
            parkingVm.carOrder(
                    plate!!.showStr,
                    paymentInfo!!.payAmount,
                    paymentInfo!!.inTime,
                    paymentInfo!!.thirdOrderNo,
                    paymentInfo!!.elapsedTime,
                    item)
                    .observe(this@PayFreeCarActivity, Observer {
                        val currentActivity = reference.get() ?: return@Observer
                        when (it.state) {
                            ResourceState.Success -> {
                                var payParameters: PayParameters? = null
                                (it.data as Any?)?.let {
                                    // The data may be a Map whose "payParameters" entry is
                                    // round-tripped through Gson into the typed class, or it may
                                    // already be a PayParameters; any other shape leaves
                                    // payParameters null.
                                    if (it is Map<*, *>) {
                                        val gson = Gson()
                                        payParameters = it["payParameters"]?.let { p ->
                                                gson.fromJson(gson.toJson(p), PayParameters::class.java) }
                                    } else if (it is PayParameters) {
                                        payParameters = it
                                    }
                                }
                                // Missing parameters are reported through result, which also
                                // re-enables the pay button.
                                if (payParameters == null) {
                                    TipManager.showDialog(currentActivity, ResUtil.str(cn.welverex.lzm.common.R.string.dialog_tip_title), "获取支付信息出错")
                                    result.invoke(false, null, "获取支付信息出错")
                                    return@Observer
                                }

                                payOnline(currentActivity, payType, payParameters!!, result)
                            }
                            ResourceState.Failure -> {
                                // On failure, the server message and code are passed on to result.
                                result.invoke(false, null, it.message, it.code)
                            }
                            else -> {
                            }
                        }
                    })
        }
        payDialog.show()
        // Cancelling the dialog re-enables the pay button, which onClick disabled before opening
        // it.
        payDialog.setOnCancelListener {
            findViewById<TextView>(R.id.btFreeCar).isEnabled = true
        }
    }

    /**
     * Records the paid session as a ParkingPayHistory, opens the detail screen with it, then
     * closes this screen.
     */
    private fun onPaySuccess(parameters: PayParameters?) {
        EventPointModelUtil.loadIntegralAdd(3019)
        val parkingPayHistory = ParkingPayHistory()
        parkingPayHistory.type = 1
        parkingPayHistory.carPlate = plate!!.showStr
        parkingPayHistory.startTime = TimeUtil.strToTimeStamp(paymentInfo!!.inTime)
        // The end time is the entry timestamp plus elapsedTime taken as minutes; for example, 90
        // minutes adds 90*60*1000 = 5,400,000 ms.
        parkingPayHistory.endTime = TimeUtil.strToTimeStamp(paymentInfo!!.inTime) + paymentInfo!!.elapsedTime * 60 * 1000
        parkingPayHistory.payAmount = paymentInfo!!.payAmount
        parkingPayHistory.parkingTime = paymentInfo!!.elapsedTime
        parkingPayHistory.orderSn = paymentInfo!!.thirdOrderNo
        parkingPayHistory.payTime = System.currentTimeMillis()
        if (parameters != null) {
            // The pay type is only filled in when payOnline supplied parameters.
            parkingPayHistory.payType = parameters.paytype.toString()
        }

        ARouterUtil.getARouter()
                .build("/parking/PayDetailActivity")
                .withSerializable("history", parkingPayHistory)
                .navigation(this@PayFreeCarActivity)

        // Finishing after navigating means Back from the detail screen does not return here.
        finish()
    }

    /**
     * When isSuccess is false, only msg is shown in a dialog and no field changes; the calls shown
     * here always pass true.
     */
    private fun onPaymentInfo(isSuccess: Boolean, payInfo: PaymentInfo, msg: String) {
        if (isSuccess) {
            paymentInfo = payInfo
            // Stores the new info first, so every later read below and in the order step sees the
            // refreshed values.
            ViewUtil.showYuan(findViewById(R.id.tvPayAmount), paymentInfo!!.payAmount)
            ViewUtil.setTextView(findViewById(R.id.tvCarPlate), plate!!.showStr)

            // 入场、出场时间
            ViewUtil.setTextView(findViewById(R.id.tvInTime), paymentInfo!!.inTime)
            ViewUtil.setTextView(findViewById(R.id.tvOutTime), paymentInfo!!.outTime)
            // 停车总时长
            ViewUtil.setTextView(findViewById(R.id.tvElapsedTime), StringUtil.formatDate(paymentInfo!!.elapsedTime))

            // 费用为0的，不能操作缴费
            findViewById<TextView>(R.id.btFreeCar).isEnabled = paymentInfo!!.payAmount > 0
        } else {
            TipManager.showDialog(this, ResUtil.str(R.string.dialog_tip_title), msg)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btFreeCar -> {
                // The amount is checked again on click. The button is disabled before the dialog
                // opens, so repeated taps cannot start a second order; cancel or failure turns it
                // back on.
                if (paymentInfo!!.payAmount > 0) {
                    findViewById<TextView>(R.id.btFreeCar).isEnabled = false
                    showPayDialog()
                } else {
                    TipManager.showDialog(this, ResUtil.str(R.string.dialog_tip_title), ResUtil.str(R.string.pay_amount_error))
                }
            }
        }
    }

    companion object {
        /**
         * Intent extra keys that the launcher must use for the serialized PaymentInfo and
         * CarPlateNumber.
         */
        const val PAYMENT_INFO_KEY = "paymentInfo"
        const val PLATE_KEY = "plate"
    }
}
