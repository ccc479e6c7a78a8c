/*
 * Shows the details of one meeting-room reservation order, picked by an id passed in the intent.
 * setup builds the top bar, puts the status layout in the loading state and checks the id.
 * loadData then observes the view model's order data; on success it stores the order in orderInfo
 * and calls onData, which fills the header, times and price and hands each section to a show*
 * method. Every show* method reads the shared orderInfo field, so it must be set before they run.
 * Back presses go first to the price-detail view.
 */
package cn.welverex.lzm.mr.ui

import cn.welverex.lzm.common.route.MeetingRoomPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.R as CommonR
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.StatusLayout
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.mr.R
import cn.welverex.lzm.mr.getColorTextPrice
import cn.welverex.lzm.mr.toMeetRoomPrice
import cn.welverex.lzm.mr.toRoomCoverImg
import cn.welverex.lzm.mr.toTimeDesc
import cn.welverex.lzm.mr.bean.MeetingRoomOrderDetails
import cn.welverex.lzm.mr.bean.hasGoodsService
import cn.welverex.lzm.mr.bean.hasValueAddedService
import cn.welverex.lzm.mr.bean.isAllNegotiable
import cn.welverex.lzm.mr.bean.payOnLine
import cn.welverex.lzm.mr.bean.getDateNegotiableDesc
import cn.welverex.lzm.mr.dialog.ReservePriceDetailView
import cn.welverex.lzm.mr.ui.vm.MeetingVm
import cn.welverex.lzm.mr.view.ReserveContentBean
import cn.welverex.lzm.mr.view.ReserveInfoBean
import cn.welverex.lzm.mr.view.ReserveInfoType
import cn.welverex.lzm.mr.view.ReserveInfoView
import cn.welverex.lzm.connector.form.FormTemplateEntity

import coil.Coil
import coil.request.LoadRequestBuilder

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = MeetingRoomPath.RESERVE_DETAILS)
class ReserveRoomDetailsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created lazily on first use in loadData and scoped to this activity through
     * ViewModelProviders.
     */
    private val meetingRm by lazy {
        ViewModelProviders.of(this).get(MeetingVm::class.java)
    }
    /**
     * Set in setup from the intent only when the id is positive; loadData sends it to the view
     * model.
     */
    private var orderId = 0
    /**
     * Null until a successful load. onData, every show* method and the detail click handler read
     * it, and the click handler dereferences it with !!.
     */
    private var orderInfo: MeetingRoomOrderDetails? = null
    /**
     * Created lazily and first used inside the background coroutine in showReserveInfo.
     */
    private val gson: Gson by lazy {
        Gson()
    }

    companion object {
        /**
         * Navigates through ARouter and puts the id under the key "orderId", which setup reads
         * back.
         */
        fun launch(context: Context, orderId: Int) {
            val postcard = ARouterUtil.getARouter().build("/meeting_room/ReserveRoomDetailsActivity")
            postcard.withSerializable("orderId", orderId)
            postcard.navigation(context)
        }
    }

    override fun setup() {
        setContentView(R.layout.mr_activity_reserve_order_details)

        // Title bar: centered title, back button and a hidden right text action
        val titleBar = findViewById<QMUITopBarLayout>(R.id.titleBar)
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.title_activity_reserve_details)
        titleView.visibility = View.VISIBLE
        // Caps the title at half the screen width, e.g. 540 px on a 1080 px screen; the next lines
        // cut longer titles to one line ending in an ellipsis.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        titleBar.setCenterView(titleView)

        val backButton = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(CommonR.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val backPadding = dp2px(this, 10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        titleBar.addLeftView(backButton, CommonR.id.left_back_icon)

        val rightTextView = QMUIAlphaTextView(this)
        rightTextView.setTextColor(ContextCompat.getColor(this, CommonR.color.c1))
        rightTextView.text = ""
        // Starts empty and hidden, and its click listener does nothing.
        rightTextView.visibility = View.GONE
        rightTextView.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightTextView.gravity = Gravity.CENTER_VERTICAL
        rightTextView.setOnClickListener { }
        titleBar.addRightView(rightTextView, CommonR.id.top_bar_right_text, rightParams)
        // If colouring the bar or the translucent status bar throws, the stack trace is printed
        // and setup still finishes.
        try {
            titleBar.setBackgroundColor(ContextCompat.getColor(this, CommonR.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, CommonR.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightTextView, titleBar)

        // State codes: 1 content, 2 empty, 3 error, 4 loading
        findViewById<StatusLayout>(R.id.slServices)
                .setContentViewResId(R.id.scrollView)
                .setEmptyViewResId(R.id.rlNoData)
                .setLoadingViewResId(R.id.rlLoading)
                .setErrorViewResId(R.id.rlLoadFailure)
                .initWithState(4)

        // A missing extra gives 0. Any id of 0 or less closes the screen with an error toast, and
        // the return keeps loadData from running.
        val orderId = intent.getIntExtra("orderId", 0)
        if (orderId <= 0) {
            finish()
            TipManager.showToast(this@ReserveRoomDetailsActivity, "数据出错，请稍后重试", 0)
            return
        }

        // Qualified because the local orderId shadows the field of the same name.
        this@ReserveRoomDetailsActivity.orderId = orderId
        loadData()
    }

    /**
     * Reached only from the success branch of loadData, after orderInfo is non-null, yet it still
     * reads the order through safe calls.
     */
    private fun onData() {
        val orderInfo = this@ReserveRoomDetailsActivity.orderInfo
        findViewById<TextView>(R.id.tvRoomName).text = orderInfo?.roomName
        findViewById<TextView>(R.id.tvRoomCapacity).text = "${orderInfo?.capacity}人"
        findViewById<QMUIRadiusImageView>(R.id.ivRoomLogo).let {
            // The cover URL comes from toRoomCoverImg; the banner placeholder shows while loading
            // and again if the load fails.
            val url = toRoomCoverImg(orderInfo?.coverImg)
            val imageLoader = Coil.imageLoader(it.context)
            val request = LoadRequestBuilder(it.context).data(url).target(it).apply {
                placeholder(R.mipmap.placeholder_banner)
                error(R.mipmap.placeholder_banner)
            }.build()
            imageLoader.execute(request)
        }

        // Hides the goods and added-service sections when the order has none; both are still bound
        // below but stay hidden.
        if (orderInfo == null || !hasGoodsService(orderInfo)) {
            findViewById<ReserveInfoView>(R.id.reserveViewGoods).visibility = View.GONE
        }
        if (orderInfo == null || !hasValueAddedService(orderInfo)) {
            findViewById<ReserveInfoView>(R.id.reserveViewService).visibility = View.GONE
        }

        // Each call binds its own section from orderInfo. showReserveInfo returns before its
        // section is bound, because it parses on a background coroutine.
        showReserveDate()
        showReserveInfo()
        showReserveGoods()
        showReserveAddition()

        // A null timestamp falls back to 0 before formatting, here and for the pay and cancel
        // times.
        findViewById<TextView>(R.id.tvCreateTime).text = TimeUtil.formatChineseAccurateMinute(orderInfo?.createdAt
                ?: 0)

        // The pay row shows only when payTime is present. The offline branch below can hide it
        // again, so that later assignment wins.
        findViewById<LinearLayout>(R.id.llPay).visibility = if (orderInfo?.payTime == null) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvPayTime).text = TimeUtil.formatChineseAccurateMinute(orderInfo?.payTime
                ?: 0)
        findViewById<LinearLayout>(R.id.llCancel).visibility = if (orderInfo?.refundTime == null) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvCancelTime).text = TimeUtil.formatChineseAccurateMinute(orderInfo?.refundTime
                ?: 0)

        // Online payment labels the total as the amount paid. Otherwise the total is labelled as
        // still due and the pay row is hidden.
        if (this@ReserveRoomDetailsActivity.orderInfo.payOnLine()) {
            findViewById<TextView>(R.id.tvPriceTip).text = "付款金额"
        } else {
            findViewById<LinearLayout>(R.id.llPay).visibility = View.GONE
            findViewById<TextView>(R.id.tvPriceTip).text = "待付金额"
        }
        // If the order is null the text is "". Otherwise the paid amount is formatted with both
        // service counts, 0 for a null list; e.g. 2 conference services and 1 added service give
        // services = 2, addition = 1, with no date part.
        findViewById<TextView>(R.id.tvTotalPrice).text = orderInfo?.let { info ->
            info.payRealAmount?.let {
                toMeetRoomPrice(
                        price = it,
                        negotiableTimeDesc = info.negotiableTimeDesc,
                        needDate = false,
                        services = info.conferenceServiceList?.size
                                ?: 0, addition = info.addedServiceList?.size ?: 0,
                        allNegotiable = info.isAllNegotiable()
                )
            }.getColorTextPrice(this@ReserveRoomDetailsActivity, 12, 14, isBold = false)
        } ?: ""

        // Toggles the price-detail view for the current order; the click can only be set up after
        // onData runs, so orderInfo is already set.
        findViewById<ConstraintLayout>(R.id.layoutDetail).onClick {
            findViewById<ReservePriceDetailView>(R.id.viewPriceDetail).switch(this@ReserveRoomDetailsActivity.orderInfo!!)
        }
    }

    /**
     * Observes with the activity as lifecycle owner and maps each emission to a status-layout
     * state. Success with data shows content and fills the views; success with null data shows the
     * empty state; failure shows the error state. Other states change nothing, so the loading
     * state set in setup stays.
     */
    private fun loadData() {
        meetingRm.getOrderDetails(orderId).observe(this@ReserveRoomDetailsActivity, Observer<Resource<MeetingRoomOrderDetails>> { resource ->
            when (resource.state) {
                ResourceState.Success -> {
                    this@ReserveRoomDetailsActivity.orderInfo = resource.data
                    // The let block returns the Unit from onData, so the elvis branch runs only
                    // when the loaded order is null.
                    this@ReserveRoomDetailsActivity.orderInfo?.let {
                        findViewById<StatusLayout>(R.id.slServices).setState(1)
                        onData()
                    }
                        ?: findViewById<StatusLayout>(R.id.slServices).setState(2)
                }
                ResourceState.Failure -> {
                    findViewById<StatusLayout>(R.id.slServices).setState(3)
                }
                else -> {
                }
            }
        })

    }

    override fun onBackPressed() {
        // If the price-detail view handles the back press (returns true), the activity stays open.
        if (!findViewById<ReservePriceDetailView>(R.id.viewPriceDetail).onBackPress()) {
            super.onBackPressed()
        }
    }


    /**
     * Builds three rows: booking date (0 if missing), time slots joined by newlines, and the room
     * fee with its negotiable-date note.
     */
    private fun showReserveDate() {
        val list = arrayListOf<ReserveContentBean>()
        val orderInfo = this@ReserveRoomDetailsActivity.orderInfo

        list.add(ReserveContentBean("预订日期", TimeUtil.formatChineseYMD(orderInfo?.bookDate
                ?: 0)))
        list.add(ReserveContentBean("预订时间", orderInfo?.orderTimeList?.toTimeDesc("\n")
                ?: ""))

        // Uses only the room's paid amount, with addition = 0, so service charges are not part of
        // this row.
        val price = toMeetRoomPrice(orderInfo?.roomPayRealAmount, orderInfo?.negotiableTimeDesc, addition = 0, allNegotiable = this@ReserveRoomDetailsActivity.orderInfo.isAllNegotiable())
        val completeCancelDesc = getDateNegotiableDesc(this@ReserveRoomDetailsActivity.orderInfo)
        list.add(ReserveContentBean("预订费用", price, 0, completeCancelDesc, null, false))
        // Total price is 0 because the fee is already shown as a row.
        val bean = ReserveInfoBean(type = ReserveInfoType.DATE, totalPrice = 0F, dataList = list)
        findViewById<ReserveInfoView>(R.id.reserveViewDate).bind(bean)
    }

    /**
     * Sums price times quantity over the conference services. E.g. prices 30 × 2 and 15 × 1 give
     * 75. Each row shows the name and the quantity.
     */
    private fun showReserveGoods() {
        val orderInfo = this@ReserveRoomDetailsActivity.orderInfo

        var price = 0F
        val list = arrayListOf<ReserveContentBean>()
        orderInfo?.conferenceServiceList?.forEach {
            // The price is converted to Float before multiplying, so the sum is a float and can
            // round.
            price += it.price.toFloat() * it.serviceNum
            list.add(ReserveContentBean(it.serviceName ?: "", it.serviceNum.toString(), imageUrl = it.image))
        }
        val bean = ReserveInfoBean(type = ReserveInfoType.GOODS, totalPrice = price, dataList = list)
        findViewById<ReserveInfoView>(R.id.reserveViewGoods).bind(bean)
    }

    /**
     * Same sum as showReserveGoods, but each row leaves the second column empty and shows only the
     * name and image.
     */
    private fun showReserveAddition() {
        val orderInfo = this@ReserveRoomDetailsActivity.orderInfo

        var price = 0F
        val list = arrayListOf<ReserveContentBean>()

        orderInfo?.addedServiceList?.forEach {
            price += it.price.toFloat() * it.serviceNum
            list.add(ReserveContentBean(it.serviceName ?: "", "", imageUrl = it.image))
        }
        val bean = ReserveInfoBean(type = ReserveInfoType.SERVICE, totalPrice = price, dataList = list)
        findViewById<ReserveInfoView>(R.id.reserveViewService).bind(bean)
    }

    /**
     * recordContent holds a JSON array of form fields. A null value becomes "[]", which binds an
     * empty section; a parse error leaves the section unbound.
     */
    private fun showReserveInfo() {
        val infoJson = this@ReserveRoomDetailsActivity.orderInfo?.recordContent ?: "[]"
        // Runs on GlobalScope's default dispatcher, so the JSON is parsed off the main thread.
        GlobalScope.launch {
            val forms = try {
                gson.fromJson<List<FormTemplateEntity>>(infoJson, object : TypeToken<List<FormTemplateEntity>>() {}.type)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            forms?.let {
                val list = arrayListOf<ReserveContentBean>()
                // Each field becomes a row of name and value, with "" for a null value, and keeps
                // its element code for the view.
                it.forEach { form ->
                    list.add(ReserveContentBean(form.fieldName, form.value
                            ?: "", fieldElementCode = form.fieldElementCode))
                }
                val bean = ReserveInfoBean(ReserveInfoType.INFO, totalPrice = 0F, dataList = list)
                // Switches to the main dispatcher to touch views; immediate skips the re-dispatch
                // if the code is already on the main thread.
                launch(Dispatchers.Main.immediate) {
                    findViewById<ReserveInfoView>(R.id.reserveViewInfo).bind(bean)
                }
            }
        }

    }

    override fun onClick(v: View) {
    }
}
