/*
 * Lets the user choose booking dates and time slots (or packages) for one meeting room, and
 * returns the choice to the caller as a JSON activity result. setup reads the room from the
 * intent, wires the confirm button and date list, and observes the view model's booking dates.
 * onGetDates then fills the date list, builds the slot adapter that matches the product mode, and
 * re-selects any bookings the room already carries. Slot adapters report selection changes to
 * updateChooseItems, which rebuilds bookRoomList, refreshes the price and enables confirm; confirm
 * serializes that list into the result.
 */
package cn.welverex.lzm.mr.ui

import cn.welverex.lzm.common.route.MeetingRoomPath
import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.mr.R
import cn.welverex.lzm.mr.adapter.OnItemSelectedChangeListener
import cn.welverex.lzm.mr.adapter.ReserveBaseAdapter
import cn.welverex.lzm.mr.adapter.ReserveDateAdapter
import cn.welverex.lzm.mr.adapter.ReservePackageAdapter
import cn.welverex.lzm.mr.adapter.ReservePackageItemDecoration
import cn.welverex.lzm.mr.adapter.ReserveTimeAdapter
import cn.welverex.lzm.mr.bean.BookRoom
import cn.welverex.lzm.mr.bean.MeetingRoom
import cn.welverex.lzm.mr.bean.ReserveDate
import cn.welverex.lzm.mr.bean.ReserveTime
import cn.welverex.lzm.mr.bean.getDatePrice
import cn.welverex.lzm.mr.ui.vm.MeetingVm

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * 选择会议室预定日期
 */
@Route(path = MeetingRoomPath.RESERVE_DATE)
class ReserveDateActivity : BaseActivity() {

    /**
     * Lazily obtained, activity-scoped view model, so it is created only when setup first asks it
     * for booking dates.
     */
    private val meetingRm by lazy { ViewModelProviders.of(this).get(MeetingVm::class.java) }
    /**
     * Mirrors the current slot selection; cleared and rebuilt on every selection change and
     * serialized as the result on confirm.
     */
    private val bookRoomList = mutableListOf<BookRoom>()

    private lateinit var room: MeetingRoom
    private var dateAdapter: ReserveDateAdapter? = null
    private var reserveBaseAdapter: ReserveBaseAdapter? = null
    /**
     * Stays 0 until a successful load sets it; it is also copied into every BookRoom built from
     * the selection.
     */
    private var priceSuite: Int = 0// 产品模式(1:按照产品->日期->时间段2按照产品->套餐）

    private var loadingDialog: LoadingDialog? = null

    companion object {
        /**
         * Starts this screen for a result with the given request code, passing the room under the
         * "meeting_room" key that setup reads back.
         */
        fun lunch(activity: Activity, room: MeetingRoom?, code: Int) {
            ARouterUtil.getARouter().build("/meeting_room/ReserveDateActivity").apply {
                withSerializable("meeting_room", room)
            }.navigation(activity, code)
        }
    }

    override fun setup() {
        setContentView(R.layout.activity_reserve_date)

        val topBarLayout = findViewById<QMUITopBarLayout>(R.id.titleBar)
        val navigationIconRes = cn.welverex.lzm.common.R.mipmap.navigation_back_black
        val textColorRes = cn.welverex.lzm.common.R.color.c1
        val backgroundColorRes = cn.welverex.lzm.common.R.color.c11

        val topBarWrapper = initTitleBar(
            topBarLayout,
            text = "",
            leftResId = navigationIconRes,
            onLeftClickListener = { finish() },
            rightText = "",
            rightColor = textColorRes,
            onRightClickListener = { },
            backgroundDrawable = backgroundColorRes
        )

        // A missing or non-MeetingRoom extra ends the screen before any list or observer is set
        // up; later methods rely on room being set here.
        room = intent.getSerializableExtra("meeting_room") as? MeetingRoom ?: run {
            finish()
            TipManager.showToast(this, "数据出错，请稍后重试")
            return
        }
        topBarWrapper.resetCenterText(room.roomName)
        val datePricePanel = findViewById<CardView>(R.id.cvPrice)
        datePricePanel.visibility = View.VISIBLE
        val tvConfirm = findViewById<TextView>(R.id.tvConfirm)
        // With nothing chosen the screen closes without calling setResult, so the caller gets the
        // default cancelled result. The result reuses the incoming intent, so it also still
        // carries the meeting_room extra.
        tvConfirm.setOnClickListener {
            if (bookRoomList.isNotEmpty()) {
                intent.putExtra("reserve_date_entity", Gson().toJson(bookRoomList))
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        }

        val rvMeetingDates = findViewById<RecyclerView>(R.id.rv_meeting_reserve_date)
        rvMeetingDates.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Tapping a date swaps that date's slots into the slot adapter; before dates load that
        // adapter is null and the call does nothing.
        dateAdapter = ReserveDateAdapter(this, object : ReserveDateAdapter.OnItemClickerListener {
            override fun onItemClick(items: List<ReserveTime>?) {
                // 更新时间槽
                reserveBaseAdapter?.refreshData(items)
            }
        })
        findViewById<RecyclerView>(R.id.rv_meeting_reserve_date).adapter = dateAdapter

        loadingDialog = LoadingDialog(this, ResUtil.str(R.string.meeting_rooms_creating_order))
        // Success reads data with !!, so a success without data throws; Failure hides the price
        // card, and any other state is ignored.
        meetingRm.getBookDates(room.roomId).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> onGetDates(true, it.data!!.list, it.data!!.feeMode, it.data!!.priceShowType, it.data!!.priceSuite, it.message)
                ResourceState.Failure -> onGetDates(false, null, 0, 0, 0, it.message)
            }
        })
    }

    /**
     * @param priceSuite 产品模式(1:按照产品->日期->时间段2按照产品->套餐）
     */
    private fun initReserveAdapter(priceSuite: Int) {
        // Mode 2 shows packages in a two-column grid with edge padding; any other value, including
        // 0, falls back to a vertical list with dividers.
        if (priceSuite == 2) {
            reserveBaseAdapter = ReservePackageAdapter(this, object : OnItemSelectedChangeListener {
                override fun onSelectedChange(items: ArrayList<ReserveTime>?) {
                    updateChooseItems(items)
                }
            })
            findViewById<RecyclerView>(R.id.rv_meeting_reserve_time).layoutManager = GridLayoutManager(this, 2)
            val paddingEdge = resources.getDimension(R.dimen.distance_15).toInt()
            findViewById<RecyclerView>(R.id.rv_meeting_reserve_time).addItemDecoration(ReservePackageItemDecoration(paddingEdge, 2))
            findViewById<RecyclerView>(R.id.rv_meeting_reserve_time).setPadding(paddingEdge, 0, paddingEdge, 0)
        } else {
            reserveBaseAdapter = ReserveTimeAdapter(this, object : OnItemSelectedChangeListener {
                override fun onSelectedChange(items: ArrayList<ReserveTime>?) {
                    updateChooseItems(items)
                }
            })
            findViewById<RecyclerView>(R.id.rv_meeting_reserve_time).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rv_meeting_reserve_time).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        }
        findViewById<RecyclerView>(R.id.rv_meeting_reserve_time).adapter = reserveBaseAdapter
    }

    /**
     * Called without an argument it hides the price text; INVISIBLE keeps its space, so the card
     * layout does not jump when a price appears.
     */
    private fun showPrice(bookList: MutableList<BookRoom>? = null) {
        if (bookList == null || bookList.isEmpty()) {
            findViewById<TextView>(R.id.tvPrice).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tvPrice).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPrice).text = bookList.getDatePrice().second
            findViewById<CardView>(R.id.cvPrice).visibility = View.VISIBLE
        }
    }

    /**
     * @param priceSuite 产品模式(1:按照产品->日期->时间段2按照产品->套餐）
     */
    private fun onGetDates(success: Boolean, items: List<ReserveDate>?, feeMode: Int, priceShowType: Int, priceSuite: Int, msg: String?) {
        // On failure the content area stays hidden and only the price card is removed.
        if (!success || items == null) {
            findViewById<CardView>(R.id.cvPrice).visibility = View.GONE
            return
        }
        this.priceSuite = priceSuite

        findViewById<LinearLayout>(R.id.llContent).visibility = View.VISIBLE
        // Starts with no price shown, because no slot is selected yet.
        showPrice()

        // 更新日期表
        dateAdapter?.refreshData(items)

        // 更新默认选中的日期的时间槽
        val timeList = mutableListOf<ReserveTime>()
        // The first date acts as the default selection, so its slots are shown first; an empty
        // date list yields an empty slot list.
        if (items.isNotEmpty()) {
            timeList.addAll(items[0].timeList.orEmpty())
        }
        // 初始化时间段adapter
        initReserveAdapter(priceSuite)
        reserveBaseAdapter!!.refreshData(timeList)
        // 处理来自预约订单时传过来的默认时间和日期的选中
        val dates = items.filterNotNull()
        if (dates.isEmpty()) {
            return
        }
        if (room.bookList.isEmpty()) {
            return
        }
        // Only the first booking's date is used; bookings on other dates are not matched.
        val orderDate = room.bookList.first().bookDate
        for (i in 0 until dates.size) {
            val date = dates[i]
            // Only the first date whose value equals that booking date is used; the return after
            // it stops the search.
            if (orderDate != date.date) {
                continue
            }
            val orderTimes = date.timeList
            // For each booking, the first slot of that date that equals it is flagged as selected;
            // this loop does not itself touch bookRoomList or the price.
            room.bookList.forEach { orderTime ->
                orderTimes?.firstOrNull { orderTime.equals(it) }?.apply {
                    isSelected = true
                }
            }
            dateAdapter?.select(i)
            findViewById<RecyclerView>(R.id.rv_meeting_reserve_date).scrollToPosition(i)
            return
        }
    }

    /**
     * 更新已选时间列表
     */
    private fun updateChooseItems(chooseItems: MutableList<ReserveTime>?) {
        // Cleared first so the list holds only the current selection; a null or empty selection
        // hides the price and disables confirm.
        bookRoomList.clear()
        if (chooseItems == null || chooseItems.isEmpty()) {
            showPrice()
            updatePayButtonStatus()
            return
        }

        // Every chosen slot is stamped with the single currently selected date; a slot whose
        // timeSegment is null throws here.
        val selectedDate = dateAdapter!!.selectedDate
        chooseItems.forEach {
            bookRoomList.add(BookRoom(
                selectedDate,
                it.timeAlias ?: "",
                it.timeType,
                it.timeSegment!!,
                it.price,
                it.priceShowType,
                priceSuite
            ))
        }
        // For example, choosing two morning slots builds two BookRoom entries, and the price text
        // comes from the second value of getDatePrice over them.
        showPrice(bookRoomList)
        updatePayButtonStatus()
    }

    /**
     * 更新预订按钮状态
     */
    private fun updatePayButtonStatus() {
        // Confirm is usable only while at least one slot is chosen.
        findViewById<TextView>(R.id.tvConfirm).isEnabled = bookRoomList.isNotEmpty()
    }

}
