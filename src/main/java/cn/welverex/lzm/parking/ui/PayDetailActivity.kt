/*
 * Shows the receipt of one parking payment: a fixed layout whose top bar is built in code and
 * whose fields are then filled from a ParkingPayHistory. setup builds the bar first, then takes
 * the history from the launching intent or, when only an order number is given, from the first
 * entry of a ParkingVm payment-history query. showHistory writes the fields. The history field is
 * the shared state between them, and showHistory reads it with !!, so it may only run once history
 * is set.
 */
package cn.welverex.lzm.parking.ui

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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.route.ParkingPath

import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.StringUtil
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.parking.R
import cn.welverex.lzm.parking.bean.ParkingPayHistory
import cn.welverex.lzm.parking.ui.vm.ParkingVm
import cn.welverex.lzm.common.R as CommonR

import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import java.util.Locale

/**
 * Description 支付详情
 */
@Route(path = ParkingPath.PAY_CAR_DETAIL)
class PayDetailActivity : BaseActivity() {
    /**
     * Set only in setup, either from the intent or from the query result; every read in
     * showHistory assumes it is non-null.
     */
    private var history: ParkingPayHistory? = null
    override fun setup() {
        // This must come first, because every findViewById below and in showHistory reads from
        // this layout.
        setContentView(R.layout.activity_detail_free)
        val topBarLayout = findViewById<QMUITopBarLayout>(R.id.topBar)

        // 标题
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.title_activity_pay_detail)
        titleView.visibility = View.VISIBLE
        // The title is capped at half the screen width, with one line and an end ellipsis. For
        // example, on a 1080 px wide screen a long title is cut at 540 px.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        topBarLayout.setCenterView(titleView)

        // 返回按钮
        val backButton = QMUIAlphaImageButton(this)
        // A 40dp square with 10dp padding on every side leaves a 20dp area, which FIT_XY stretches
        // the icon to fill.
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(CommonR.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val backPadding = dp2px(this, 10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        topBarLayout.addLeftView(backButton, CommonR.id.left_back_icon)

        // 右侧文字，默认隐藏且无点击动作
        val rightTextView = QMUIAlphaTextView(this)
        rightTextView.setTextColor(ContextCompat.getColor(this, CommonR.color.c1))
        rightTextView.text = ""
        rightTextView.visibility = View.GONE
        rightTextView.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        // Full bar height combined with CENTER_VERTICAL gravity keeps the text vertically centred
        // in the bar.
        val rightParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightTextView.gravity = Gravity.CENTER_VERTICAL
        rightTextView.setOnClickListener { }
        topBarLayout.addRightView(rightTextView, CommonR.id.top_bar_right_text, rightParams)

        // Any exception from the colour calls is printed and swallowed, so setup still goes on to
        // the light-mode call and to loading the history.
        try {
            topBarLayout.setBackgroundColor(ContextCompat.getColor(this, CommonR.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, CommonR.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightTextView, topBarLayout)

        // A missing extra or one of another type becomes null here rather than throwing. A jump
        // code names the payment by its order number only ("orderSn"): the receipt is then looked
        // up in the payment history. The top bar is already built, so the back button still works.
        history = intent.getSerializableExtra("history") as? ParkingPayHistory
        if (history == null) {
            val orderSn = intent.getStringExtra("orderSn") ?: return
            // The observer is tied to this activity's lifecycle. Only a Success state whose list
            // has at least one entry fills the screen, and only the first entry is used. Other
            // states and an empty list leave the layout's default text.
            ViewModelProviders.of(this).get(ParkingVm::class.java).getPayHistory(orderSn).observe(this, Observer {
                if (it.state == ResourceState.Success) it.data?.list?.firstOrNull()?.let { found ->
                    history = found
                    showHistory()
                }
            })
            // Returning here keeps showHistory from running before history is set.
            return
        }
        showHistory()
    }

    private fun showHistory() {

        // car plate大写
        val tv_car_plate = findViewById<TextView>(R.id.tvCarPlate)
        // The plate is upper-cased with Locale.ROOT, so the result does not depend on the device
        // language; for example "ab123" becomes "AB123". A null plate sets null text.
        tv_car_plate.text = history!!.carPlate?.toUpperCase(Locale.ROOT)

        // 实付金额
        val tv_pay = findViewById<TextView>(R.id.tvRealPay)
        // The amount is divided by 100 and shown with two decimals; for example 1250 becomes
        // "12.50". The format uses the default locale, so the decimal separator follows the
        // device.
        tv_pay.text = String.format("%.2f", history!!.payAmount / 100.0f)

        // 订单号xxxxx
        val tv_order_sn = findViewById<TextView>(R.id.tvOrderSn)
        tv_order_sn.text = history!!.orderSn

        // 支付时间
        val tvPayTime = findViewById<TextView>(R.id.tvPayTime)
        ViewUtil.setTextDate(tvPayTime, history!!.payTime)

        //支付方式
        if (history!!.payType != null)
        {
            when
            {
                "10" == (history!!.payType) ->
                {
                    val tvPayMethod = findViewById<TextView>(R.id.tvPayMethod)
                    tvPayMethod.text = "微信"
                }
                "20" == (history!!.payType) ->
                {
                    val tvPayMethod = findViewById<TextView>(R.id.tvPayMethod)
                    tvPayMethod.text = "支付宝"
                }
            }
        }


        // A type other than 1 or 2 fills only the common fields above, so the type-specific rows
        // and their labels keep the layout's text.
        if (history!!.type == 1) //1-ParkingFee 2-MonthlyCard
        {
            //交易类型
            val tvPayType = findViewById<TextView>(R.id.tvPayType)
            tvPayType.text = "临时车缴费"
            val tvParkStartTime = findViewById<TextView>(R.id.tvParkingStartTime)
            ViewUtil.setTextDate(tvParkStartTime, history!!.startTime)
            val tvParkEndTime = findViewById<TextView>(R.id.tvEndTime)
            ViewUtil.setTextDate(tvParkEndTime, history!!.endTime)
            val tvParkDuration = findViewById<TextView>(R.id.tvParkingDuration)
            // Here parkingTime is formatted as a duration by StringUtil.formatDate, not as a date.
            tvParkDuration.text = StringUtil.formatDate(history!!.parkingTime)
            val tvParkPayment = findViewById<TextView>(R.id.tvPayAmount)
            // The same amount appears again with a unit suffix; for example 1250 becomes "12.50元".
            tvParkPayment.text = String.format("%.2f元", history!!.payAmount / 100.0f)
            // All four row labels are set in code, because the monthly-card branch reuses the same
            // rows under different labels.
            val textViewA = findViewById<TextView>(R.id.tvStartTimeLabel)
            textViewA.text = "开始时间:"
            val textViewB = findViewById<TextView>(R.id.tvEndTimeLabel)
            textViewB.text = "结束时间:"
            val textViewC = findViewById<TextView>(R.id.tvDurationLabel)
            textViewC.text = "停车时长:"
            val textViewD = findViewById<TextView>(R.id.tvPayAmountLabel)
            textViewD.text = "停车费用:"
        } else if (history!!.type == 2)
        {
            //交易类型
            val tvPayType = findViewById<TextView>(R.id.tvPayType)
            tvPayType.text = "月卡充值"
            //开始时间
            val tvParkStartTime = findViewById<TextView>(R.id.tvParkingStartTime)
            ViewUtil.setTextDate(tvParkStartTime, history!!.startTime)
            //结束时间
            val tvParkEndTime = findViewById<TextView>(R.id.tvEndTime)
            ViewUtil.setTextDate(tvParkEndTime, history!!.endTime)
            // 停车时长位置显示充值月数
            val tvParkDuration = findViewById<TextView>(R.id.tvParkingDuration)
            // For example, a monthNum of 3 is shown as "3个月".
            ViewUtil.setTextView(tvParkDuration, "${history!!.monthNum}个月")
            //充值金额
            val tvParkPayment = findViewById<TextView>(R.id.tvPayAmount)
            tvParkPayment.text = String.format("%.2f元", history!!.payAmount / 100.0f)

            val textViewA = findViewById<TextView>(R.id.tvStartTimeLabel)
            textViewA.text = "开始时间:"
            val textViewB = findViewById<TextView>(R.id.tvEndTimeLabel)
            // The end-time row shows the card's validity here, while the start row keeps its
            // parking-fee label.
            textViewB.text = "有效时间:"
            val textViewC = findViewById<TextView>(R.id.tvDurationLabel)
            textViewC.text = "充值数量:"
            val textViewD = findViewById<TextView>(R.id.tvPayAmountLabel)
            textViewD.text = "充值金额:"
        }

    }

}
