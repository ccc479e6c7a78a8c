/*
 * Shows a meeting-room booking screen for a room passed in as a serializable extra and collects
 * its date/time, form fields, goods and value-added services. Each section opens another screen,
 * and onActivityResult routes what that screen returns into one of the show methods. Those methods
 * write the choices into the shared room object, recompute its prices and bind a summary row.
 * Confirm then creates an order through MeetingVm and either finishes straight away or opens a pay
 * dialog. An order that is created but not paid is remembered, so the next confirm pays it again
 * until the selection changes.
 */
package cn.welverex.lzm.mr.ui

import cn.welverex.lzm.common.route.MeetingRoomPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.PayParameters
import cn.welverex.lzm.common.pay.PayDialog
import cn.welverex.lzm.common.pay.PayResult
import cn.welverex.lzm.common.pay.PayType
import cn.welverex.lzm.common.pay.payOnline
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.mr.R
import cn.welverex.lzm.mr.bean.BookRoom
import cn.welverex.lzm.mr.bean.MeetingRoom
import cn.welverex.lzm.mr.bean.MeetingRoomServiceResult
import cn.welverex.lzm.mr.bean.getTimeString
import cn.welverex.lzm.mr.bean.getNegotiableText
import cn.welverex.lzm.mr.bean.hasGoodsService
import cn.welverex.lzm.mr.bean.hasValueAddedService
import cn.welverex.lzm.mr.bean.initPriceText
import cn.welverex.lzm.mr.bean.payOnLine
import cn.welverex.lzm.mr.getColorTextPrice
import cn.welverex.lzm.mr.toRoomCoverImg
import cn.welverex.lzm.mr.toTimeDesc
import cn.welverex.lzm.mr.ui.vm.MeetingVm
import cn.welverex.lzm.mr.view.ReserveContentBean
import cn.welverex.lzm.mr.view.ReserveInfoBean
import cn.welverex.lzm.mr.view.ReserveInfoType
import cn.welverex.lzm.connector.form.FormTemplateDetailEntity
import coil.Coil
import coil.request.LoadRequestBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.mr_activity_new_reserve_room.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Route(path = MeetingRoomPath.RESERVE_ROOM)
class NewReserveRoomActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created on first use and shared by the date and form parsers.
     */
    private val gson: Gson by lazy { Gson() }

    /**
     * Created lazily so the dialog is only built once an order is first created; createOrder shows
     * it and onOrderCreated closes it.
     */
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(this, getString(R.string.meeting_rooms_creating_order))
    }


    /**
     * Scoped to this activity by ViewModelProviders, so repeated lookups return the same instance;
     * it supplies both the create-order and pay-order LiveData.
     */
    private val meetingRm: MeetingVm by lazy {
        ViewModelProviders.of(this)[MeetingVm::class.java]
    }

    /**
     * Holds the last date-parsing coroutine so a newer result can cancel one still pending.
     */
    private var dateJob: Job? = null
    private var infoJob: Job? = null

    /**
     * Set only by showPrice: true when the room is paid online and the total is above zero.
     * onOrderCreated reads it to choose between finishing and paying.
     */
    private var needPay = false

    /** The order created and still waiting for payment: confirm pays it again instead of creating another. */
    private var unpaidOrderId: Int? = null

    companion object {
        /**
         * Request codes passed to the editor screens and matched in onActivityResult; goods and
         * services share one result branch.
         */
        private const val DATE_REQUEST_CODE = 1
        private const val INFO_REQUEST_CODE = 2
        private const val GOOD_REQUEST_CODE = 3
        private const val SERVICE_REQUEST_CODE = 4


        /**
         * Puts the room under the "meeting_room" key, which setup reads back and checks before any
         * other work.
         */
        fun lunch(context: Context, room: MeetingRoom?) {
            ARouterUtil.getARouter().build("/meeting_room/ReserveRoomActivity")
                    .withSerializable("meeting_room", room)
                    .navigation(context)
        }
    }

    /**
     * Assigned in setup only after the extra is confirmed to be a MeetingRoom; every later method
     * assumes it is set.
     */
    private lateinit var room: MeetingRoom
    /**
     * Cached from the room once in setup. Unlike needPay it ignores the price, and onClick uses it
     * to choose the confirm flow.
     */
    private var payOnLine: Boolean = false

    /**
     * Builds the title bar in code, then validates the room and configures the sections, which
     * must happen before any listener can read room.
     */
    override fun setup() {
        setContentView(R.layout.mr_activity_new_reserve_room)
        val context: Context = this
        // Title bar: centered title, back button and a hidden right text
        val titleView = TextView(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.title_activity_meeting_rooms)
        titleView.visibility = View.VISIBLE
        titleView.maxWidth = getScreenWidth(context) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        titleBar.setCenterView(titleView)
        val backButton = QMUIAlphaImageButton(context)
        val backParams = RelativeLayout.LayoutParams(dp2px(context, 40), dp2px(context, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val padding = dp2px(context, 10)
        backButton.setPadding(padding, padding, padding, padding)
        titleBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)
        val rightText = QMUIAlphaTextView(context)
        rightText.setTextColor(ContextCompat.getColor(context, cn.welverex.lzm.common.R.color.c1))
        rightText.text = ""
        rightText.visibility = View.GONE
        rightText.setPadding(QMUIDisplayHelper.dp2px(context, 20), 0, QMUIDisplayHelper.dp2px(context, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener { }
        titleBar.addRightView(rightText, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)
        // If setting the colours throws, the stack trace is printed and setup continues with the
        // default bar.
        try {
            titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.c8))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.c8))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightText, titleBar)


        val roomIntent = intent.getSerializableExtra("meeting_room")

        // Any missing or wrongly typed extra closes the screen with a toast. The return keeps the
        // lateinit room from being read while unset.
        if (roomIntent !is MeetingRoom) {
            finish()
            TipManager.showToast(this, "数据出错，请稍后重试", Toast.LENGTH_SHORT)
            return
        }
        room = roomIntent
        payOnLine = room.payOnLine()

        tvRoomName.text = room.roomName

        tvRoomCapacity.text = "${room.capacity}人"

        // Coil loads the cover into the logo view; the same placeholder covers both loading and a
        // failed load.
        room.coverImg.toRoomCoverImg().let {
            val imageLoader = Coil.imageLoader(ivRoomLogo.context)
            val builder = LoadRequestBuilder(ivRoomLogo.context).data(it).target(ivRoomLogo)
            builder.placeholder(R.mipmap.placeholder_banner)
            builder.error(R.mipmap.placeholder_banner)
            imageLoader.execute(builder.build())
        }

        // The price card stays hidden until a date or form result arrives, or goods or services
        // are chosen.
        cvPrice.visibility = View.GONE

        if (!room.hasGoodsService()) {
            reserveViewGoods.visibility = View.GONE
        }

        if (!room.hasValueAddedService()) {
            reserveViewService.visibility = View.GONE
        }

        // A templateKey of -1 means the room has no form. updatePayButtonStatus uses the same test
        // to drop the form requirement.
        if (room.templateKey == -1) {
            reserveViewInfo.visibility = View.GONE
        }

        reserveViewDate.setOnClickListener(this)
        reserveViewInfo.setOnClickListener(this)
        reserveViewGoods.setOnClickListener(this)
        reserveViewService.setOnClickListener(this)
        cvPrice.setOnClickListener(this)
        tvConfirm.setOnClickListener(this)
    }

    /**
     * If the price detail view reports that it handled the back press, the activity stays open;
     * otherwise normal back handling runs.
     */
    override fun onBackPressed() {
        if (!viewPriceDetail.onBackPress()) {
            super.onBackPressed()
        }
    }

    private fun showPrice() {
        // A changed selection is a new order.
        unpaidOrderId = null
        tvRoomPrice.text = room.totalPriceText
                .getColorTextPrice(this,colorId = R.color.color_ff3c3c)

        // The order needs payment only for online rooms with a total above zero. For example, an
        // online room with totalPrice 0 gets the "selected" label and is booked without the pay
        // dialog.
        if (payOnLine && room.totalPrice > 0) {
            needPay = true
            tvConfirm.text = getString(R.string.pay)
        } else {
            needPay = false
            tvConfirm.text = getString(R.string.selected)
        }

        cvPrice.visibility = View.VISIBLE

        updatePayButtonStatus()
    }

    /**
     * The shared end point of order creation. It closes the loading dialog first so it never stays
     * over the next screen or the pay dialog.
     */
    private fun onOrderCreated(isSuccess: Boolean, orderId: Int, msg: String?) {
        loadingDialog.close()

        if (isSuccess) {
            if (!needPay) {
                TipManager.payResultToast(this, true, ResUtil.str(R.string.meeting_rooms_reserve_success))
                reserveSuccess()
            } else {
                payOrderInfo(orderId)
            }
        } else {
            TipManager.showToast(this, msg)
            updatePayButtonStatus()
        }
    }


    /**
     * Opens the reservation list and closes this screen; used both after a free booking and after
     * a successful payment.
     */
    private fun reserveSuccess() {
        ARouterUtil.navigation(this, "/meeting_room/MeetingRoomReserveListActivity")
        finish()
    }

    /**
     * Confirm is disabled while the request runs so a second tap cannot create a duplicate order.
     * Each call observes a new LiveData for this activity's lifecycle.
     */
    private fun createOrder() {

        tvConfirm.isEnabled = false
        loadingDialog.show()

        meetingRm.createOrder(room).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    // The id arrives in a map as a Double and is truncated to an Int, so 1052.0
                    // becomes 1052. Only orders that need payment are kept for a retry.
                    val orderId = it.data!!["orderId"] as Double
                    if (needPay) unpaidOrderId = orderId.toInt()
                    onOrderCreated(true, orderId.toInt(), it.message)
                    tvConfirm.isEnabled = true
                }
                ResourceState.Failure -> {
                    onOrderCreated(false, 0, it.message)
                    tvConfirm.isEnabled = true
                }
                else -> {
                }
            }
        })
    }

    /**
     * Opens the pay dialog for an existing order. The chosen method is turned into payment
     * parameters by the server and then handed to payOnline.
     */
    private fun payOrderInfo(orderId: Int) {
        val activity = this as FragmentActivity
        // Shared by every path that ends a payment attempt. It does nothing once the activity is
        // finishing; a failure only re-evaluates the confirm button, so the unpaid order id stays
        // for the next attempt.
        val result = object : PayResult {
            override fun invoke(success: Boolean, parameters: PayParameters?, msg: String?, code: Int) {
                if (!isFinishing) {
                    if (success) {
                        reserveSuccess()
                    } else {
                        updatePayButtonStatus()
                    }
                }
            }
        }
        // The observer reaches the activity through this weak reference and stops quietly if it
        // has already been collected.
        val reference = WeakReference(activity)
        PayDialog(activity, "meetingRoom").run {
            setItemSelectedListener(object : PayDialog.OnItemSelectedListener {
                override fun onItemSelected(item: Int) {
                    // The dialog reports a numeric code. It must match a PayType's payCode,
                    // otherwise an error dialog is shown and no request is made.
                    val payType = PayType.values().find { it.payCode == item }

                    Logger.e("payWithDialog payType=$payType")

                    if (payType == null) {
                        TipManager.showDialog(activity, ResUtil.str(cn.welverex.lzm.common.R.string.dialog_tip_title),
                                "获取支付信息出错")

                    } else {
                        val observer = Observer<Resource<*>> { resource ->
                            val currentActivity = reference.get() ?: return@Observer

                            when (resource.state) {
                                ResourceState.Success -> {
                                    // Payment data may come back as a generic map or as a typed
                                    // object. For a map, the "payParameters" entry is
                                    // re-serialized to JSON and parsed into PayParameters; any
                                    // other shape counts as missing.
                                    val payParameters: PayParameters? = resource.data?.run {
                                        return@run when (this) {
                                            is Map<*, *> -> {
                                                val gs = Gson()
                                                this["payParameters"]?.let {
                                                    gs.fromJson(gs.toJson(it), PayParameters::class.java)
                                                }
                                            }
                                            is PayParameters -> this
                                            else -> null
                                        }
                                    }
                                    // Missing parameters are reported through result as a failure,
                                    // so the confirm button is re-checked as on any other payment
                                    // error.
                                    if (payParameters == null) {
                                        TipManager.showDialog(currentActivity, ResUtil.str(cn.welverex.lzm.common.R.string.dialog_tip_title),
                                                "获取支付信息出错")
                                        result.invoke(false, null, "获取支付信息出错")
                                    } else {
                                        currentActivity.payOnline(payType, payParameters, result)
                                    }
                                }
                                ResourceState.Failure -> {
                                    result.invoke(false, null, resource.message, resource.code)
                                }
                                else -> {
                                }
                            }
                        }
                        // Observes with the activity as lifecycle owner, so updates stop once the
                        // activity is destroyed.
                        meetingRm.payOrder(orderId, item).observe(this@NewReserveRoomActivity, observer)
                    }
                }
            })

            show()
        }
    }

    private fun updatePayButtonStatus() {
        // Confirm is enabled once a booking date/time exists and, for a room with a form
        // (templateKey != -1), at least one filled info field. Goods and services are optional.
        tvConfirm.isEnabled = room.bookList.isNotEmpty() && (room.templateKey == -1 || room.filedList.isNotEmpty())
    }

    /**
     * Expects a JSON list of BookRoom under "reserve_date_entity"; a missing extra does nothing.
     * Malformed JSON is logged and leaves the current selection unchanged.
     */
    private fun showReserveDate(data: Intent) {
        data.getStringExtra("reserve_date_entity")?.let { json ->
            dateJob?.cancel()
            // The JSON is parsed and the room updated on the main thread, where the screen reads it.
            dateJob = GlobalScope.launch(Dispatchers.Main.immediate) {
                val dateList = try {
                    gson.fromJson<List<BookRoom>>(json, (object : TypeToken<List<BookRoom>>() {}).type)
                } catch (t: Throwable) {
                    t.printStackTrace()
                    null
                }

                // Replaces, rather than merges, the stored bookings, then recomputes the room's
                // price texts before the fee row reads them.
                dateList?.let { list ->
                    room.bookList.clear()
                    room.bookList.addAll(list)

                    room.initPriceText()

                    val timeList = list.map {
                        it.getTimeString()
                    }

                    // The date row shows only the first booking's date, or an empty string for an
                    // empty list. The time row joins each booking's time string with newlines.
                    val contentList = listOf(
                            ReserveContentBean("预订日期", if (list.isEmpty()) "" else list[0].bookDate),
                            ReserveContentBean("预订时间", timeList.toTimeDesc("\n")),
                            ReserveContentBean("预订费用", room.datePriceText, valuePriceText = room.getNegotiableText(false))
                    )

                    val bean = ReserveInfoBean(
                            ReserveInfoType.DATE,
                            priceText = room.datePrice,
                            contentList = contentList,
                            maxLine = 3
                    )

                    launch(Dispatchers.Main.immediate) {
                        reserveViewDate.bind(bean)
                        // showPrice also clears any unpaid order id, because a new date selection
                        // means a new order.
                        showPrice()
                    }
                }
            }
        }
    }

    /**
     * Reads the filled form as JSON from "reserve_info_json". As with dates, a parse failure is
     * logged and the stored fields stay as they were.
     */
    private fun showReserveInfo(data: Intent) {
        data.getStringExtra("reserve_info_json")?.let { json ->
            infoJob?.cancel()
            infoJob = GlobalScope.launch(Dispatchers.Main.immediate) {
                val surveyBean = try {
                    gson.fromJson(json, FormTemplateDetailEntity::class.java)
                } catch (t: Throwable) {
                    t.printStackTrace()
                    null
                }

                surveyBean?.let { bean ->
                    val list = bean.fields.filter {
                        !it.value.isNullOrEmpty()
                    }

                    room.filedList.clear()
                    room.filedList.addAll(list)
                    val contentList = list.map { field ->
                        ReserveContentBean(
                                title = field.fieldName,
                                content = field.value ?: "",
                                type = field.fieldElementCode
                        )
                    }

                    val resBean = ReserveInfoBean(
                            ReserveInfoType.INFO,
                            priceText = 0f,
                            contentList = contentList,
                            maxLine = 3
                    )

                    // Unlike the other show methods this one does not call showPrice, so the
                    // total, the button label and any unpaid order id keep their previous values.
                    launch(Dispatchers.Main.immediate) {
                        reserveViewInfo.bind(resBean)
                        cvPrice.visibility = View.VISIBLE
                        updatePayButtonStatus()
                    }
                }
            }
        }
    }

    /**
     * Replaces the goods list with the returned one and reprices the room. Each row shows the
     * item's count as its content.
     */
    private fun showGoodsService(data: MeetingRoomServiceResult) {

        room.goodServiceList.clear()
        room.goodServiceList.addAll(data.list)

        room.initPriceText()

        val contentList = room.goodServiceList.map {
            ReserveContentBean(
                    title = it.serviceName ?: "",
                    content = "${it.serviceNum}", image = it.image)
        }



        val resBean = ReserveInfoBean(
                ReserveInfoType.GOODS,
                priceText = room.goodPrice,
                contentList = contentList,
                maxLine = 3
        )

        reserveViewGoods.bind(resBean)
        showPrice()

    }

    /**
     * Same flow as goods, except rows show only name and image with no count.
     */
    private fun showAddedService(data: MeetingRoomServiceResult) {
        room.addedServiceList.clear()
        room.addedServiceList.addAll(data.list)

        room.initPriceText()

        val contentList = room.addedServiceList.map {
            ReserveContentBean(
                    title = it.serviceName ?: "",
                    content = "",
                    image = it.image
            )
        }

        val resBean = ReserveInfoBean(
                ReserveInfoType.SERVICE,
                priceText = room.addedServicePrice,
                contentList = contentList,
                maxLine = 3
        )

        reserveViewService.bind(resBean)

        showPrice()
    }


    /**
     * A null data intent, as from a screen closed without a result, changes nothing. Otherwise
     * requestCode picks the handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        data?.run {
            when (requestCode) {
                DATE_REQUEST_CODE -> showReserveDate(this)
                INFO_REQUEST_CODE -> showReserveInfo(this)
                // Goods and services return the same extra, so the service type inside the result
                // (1 goods, 2 services) picks the handler; other types and other object types are
                // ignored.
                GOOD_REQUEST_CODE, SERVICE_REQUEST_CODE -> (getSerializableExtra("room_service_result_data") as? MeetingRoomServiceResult)?.let { result ->
                    when (result.serviceType) {
                        1 -> showGoodsService(result)
                        2 -> showAddedService(result)
                        else -> {
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Each section row opens its editor with the room's current choices; the editor's answer comes
     * back through onActivityResult.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.reserveViewDate -> ReserveDateActivity.lunch(this@NewReserveRoomActivity, room, DATE_REQUEST_CODE)
            R.id.reserveViewInfo -> ReserveInfoActivity.lunch(this@NewReserveRoomActivity, room, room.filedList, INFO_REQUEST_CODE)
            R.id.reserveViewGoods -> MeetingRoomServiceListActivity.launch(this@NewReserveRoomActivity, room.roomId, 1,
                    GOOD_REQUEST_CODE, MeetingRoomServiceResult(1, room.goodServiceList))
            R.id.reserveViewService -> MeetingRoomServiceListActivity.launch(this@NewReserveRoomActivity,
                    room.roomId,
                    2,
                    SERVICE_REQUEST_CODE,
                    MeetingRoomServiceResult(2, room.addedServiceList))
            R.id.cvPrice -> {
                // Toggles the price breakdown for the current room state.
                viewPriceDetail.switch(room)
            }
            R.id.tvConfirm -> {
                // Rooms not paid online ask for confirmation first, because the booking cannot be
                // changed once selected.
                if (!payOnLine) {
                    TipManager.showDialog(this@NewReserveRoomActivity,
                            getString(R.string.dialog_tip_title),
                            getString(R.string.it_can_not_be_modified_after_it_is_selected_are_you_sure),
                            DialogInterface.OnClickListener { _, _ -> createOrder() },
                            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                } else {
                    // Online rooms reuse an order created earlier but left unpaid, so a failed
                    // payment does not produce a second order; otherwise a new order is created.
                    unpaidOrderId?.let { payOrderInfo(it) } ?: createOrder()
                }
            }
        }
    }
}
