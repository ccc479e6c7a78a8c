/*
 * Drives meeting room booking from a signed-in main activity. It covers the room list and its
 * paging, a room's detail, booking an online room with time slots, a form and goods before paying,
 * booking an offline room by package, and the reservation records with their details. Screens are
 * opened by jump code. Screens that the reservation page starts for a result go through forResult:
 * it builds them, lets the test act on them, and hands their result back, since Robolectric does
 * not launch started activities itself. bookedCount reads how many booked records exist, and
 * settle idles repeatedly so slower replies can arrive.
 */
package cn.welverex.tairan

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.lzm.mr.ui.MeetingRoomReserveListActivity
import cn.welverex.lzm.mr.ui.NewReserveRoomActivity
import cn.welverex.lzm.mr.ui.ReserveRoomDetailsActivity
import cn.welverex.lzm.mr.ui.RoomDetailActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class MeetingRoomTest {
    /**
     * Set in setUp by signing in; every jump starts from it.
     */
    private lateinit var main: Activity

    @Before
    fun setUp() {
        Backend.use()
        main = AppHost.signIn()
    }

    @After
    fun tearDown() {
        AppHost.reset()
    }

    /** A jump code as a menu, banner or push gives it, with its target's id. */
    private fun jump(code: Int, id: Int = 0): Activity {
        // Clearing started activities first makes AppHost.next return this jump's target; id
        // defaults to 0 for codes that name no target.
        AppHost.forgetStarted()
        RouterJumpUtil.onJump(main, code, JumpEntity(code, id))
        return AppHost.next()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Returns the list only once its adapter holds exactly count items; a list that settles on any
     * other count never satisfies the wait.
     */
    private fun list(a: Activity, id: Int, count: Int): RecyclerView =
            a.findViewById<RecyclerView>(id).also { rv -> AppHost.waitFor { rv.adapter?.itemCount == count } }

    /**
     * Idles first so pending adapter updates land, then lays the list out 1080 px wide and up to
     * 20000 px tall so lower rows also get view holders.
     */
    private fun row(rv: RecyclerView, position: Int): View {
        AppHost.idle()
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens the screen that `from` starts for a result, lets `act` work on it, and hands its result back. */
    private fun forResult(from: Activity, open: Int, act: (Activity) -> Unit): Activity {
        AppHost.forgetStarted()
        from.findViewById<View>(open).performClick()
        // The click only records the start request. The screen is then built from that intent's
        // component class and intent and set up through its lifecycle, so it sees the same extras.
        val request = shadowOf(from).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(request.intent.component!!.className) as Class<Activity>, request.intent).setup().get()
        act(screen)
        // act must leave the screen finishing. Its result code and intent are then delivered to
        // from as the answer to that request, and idling lets from apply them.
        assertTrue(screen.isFinishing)
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        AppHost.idle()
        return screen
    }

    private fun openRoom(position: Int): NewReserveRoomActivity {
        // Opens the room list afresh and waits for its first page of 10, so position must be below
        // 10; the row's reserve button is expected to start NewReserveRoomActivity.
        val rooms = list(jump(RouterJumpUtil.MEETING_ROOM_ENTR), R.id.rvMeetingRooms, 10)
        AppHost.forgetStarted()
        row(rooms, position).findViewById<View>(R.id.tvReserve).performClick()
        return AppHost.next() as NewReserveRoomActivity
    }

    private fun chooseAlipay(button: View) {
        // The dialog shown before the click is kept so the wait accepts only a new dialog that
        // holds a payment method list; method item 1 is then chosen.
        val old = ShadowDialog.getLatestDialog()
        button.performClick()
        AppHost.waitFor { ShadowDialog.getLatestDialog().let { it != old && it?.findViewById<ListView>(R.id.lvPaymentMethods) != null } }
        val methods = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lvPaymentMethods)
        methods.performItemClick(methods.adapter.getView(1, null, methods), 1, 1)
    }

    /** Lets the network and the pay stand-in answer. */
    private fun settle() = repeat(40) {
        // Forty rounds of a 25 ms sleep plus idling give replies roughly a second; there is no
        // condition, so it always takes the full time.
        Thread.sleep(25)
        AppHost.idle()
    }

    private fun bookedCount(): Int {
        // Instantiating page 0 through the adapter gets the booked tab's fragment even when
        // another tab is shown; an empty booked list never satisfies the wait.
        val records = jump(RouterJumpUtil.MEETING_ROOM_RECORD) as MeetingRoomReserveListActivity
        val pager = records.findViewById<ViewPager>(R.id.vpOrderList)
        val tab = pager.adapter!!.instantiateItem(pager, 0) as androidx.fragment.app.Fragment
        AppHost.waitFor { tab.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0 > 0 }
        return tab.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount
    }

    @Test
    fun theRoomListPagesRefreshesAndLinksToItsRecords() {
        val screen = jump(RouterJumpUtil.MEETING_ROOM_ENTR)
        val rooms = list(screen, R.id.rvMeetingRooms, 10)
        assertTrue(AppHost.texts(row(rooms, 0)).containsAll(listOf("星辰会议室", "12人", "50元/小时")))
        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.srlMeetingRoom)
        // loadMore is not public, so it is invoked through reflection to fetch the second page.
        // The list grows from 10 to 12 and no-more-data is set. A refresh brings it back to 10 and
        // clears that flag.
        SmartRefreshLayout::class.java.getDeclaredMethod("loadMore").apply { isAccessible = true }.invoke(refresh)
        AppHost.waitFor { rooms.adapter!!.itemCount == 12 }
        assertTrue(refresh.isNoMoreData)
        refresh.autoRefresh()
        AppHost.waitFor { rooms.adapter!!.itemCount == 10 }
        assertFalse(refresh.isNoMoreData)
        AppHost.forgetStarted()
        // The top bar's right text leads to the reservation records.
        screen.findViewById<View>(R.id.top_bar_right_text).performClick()
        assertTrue(AppHost.next() is MeetingRoomReserveListActivity)
    }

    @Test
    fun aRoomsDetailShowsItsBannerCounterCapacityPriceAndReserve() {
        val rooms = list(jump(RouterJumpUtil.MEETING_ROOM_ENTR), R.id.rvMeetingRooms, 10)
        AppHost.forgetStarted()
        row(rooms, 2).performClick()
        val detail = AppHost.next() as RoomDetailActivity
        AppHost.waitFor { text(detail, R.id.tv_room_name) == "云杉会议室" }
        // The counter reads current cover over cover count, so moving the banner to index 2 must
        // change it from 1/3 to 3/3.
        assertEquals(listOf("20人", "70元/小时", "1/3"), listOf(R.id.tv_size, R.id.tv_price, R.id.tvCoverNum).map { text(detail, it) })
        val banner = (detail.findViewById<ViewGroup>(R.id.iv_cover)).getChildAt(0) as ViewPager
        // A cover that does not load shows the placeholder.
        AppHost.waitFor { (banner.getChildAt(0) as? android.widget.ImageView)?.drawable != null }
        banner.currentItem = 2
        assertEquals("3/3", text(detail, R.id.tvCoverNum))
        AppHost.forgetStarted()
        detail.findViewById<View>(R.id.tv_reserve).performClick()
        assertTrue(AppHost.next() is NewReserveRoomActivity)

        // A jump code names the room by its id; a room without covers shows no counter.
        val byCode = jump(RouterJumpUtil.MEETING_ROOM_DETAIL, 4)
        AppHost.waitFor { text(byCode, R.id.tv_room_name) == "松柏洽谈室" }
        assertEquals(View.GONE, byCode.findViewById<View>(R.id.tvCoverNum).visibility)
    }

    @Test
    fun anOnlineRoomIsBookedWithSlotsFormAndGoodsThenPaidAndAnUnpaidOrderIsPaidAgainNotDoubled() {
        // Taken before booking so that paying can be checked to add exactly one record.
        val before = bookedCount()
        val reserve = openRoom(0)
        val confirm = reserve.findViewById<TextView>(R.id.tvConfirm)
        // Confirm stays disabled until the date, the time and the form are all filled, as the
        // later checks show.
        assertFalse(confirm.isEnabled)

        // Date and time: the second date's first two hours.
        val dates = forResult(reserve, R.id.reserveViewDate) { screen ->
            list(screen, R.id.rv_meeting_reserve_time, 5)
            // Waiting for 5 time rows first means the default date's slots have loaded before date
            // index 1 is tapped; the two hours then cost 100.00.
            row(list(screen, R.id.rv_meeting_reserve_date, 3), 1).performClick()
            val times = screen.findViewById<RecyclerView>(R.id.rv_meeting_reserve_time)
            row(times, 0).performClick()
            row(times, 1).performClick()
            assertEquals("¥100.00", text(screen, R.id.tvPrice))
            screen.findViewById<View>(R.id.tvConfirm).performClick()
        }
        // The slots carry the date tapped last, not the one shown before it.
        val day = LocalDate.now().plusDays(2).toString()
        assertTrue(shadowOf(dates).resultIntent.getStringExtra("reserve_date_entity")!!.contains("\"bookDate\":\"$day\""))
        assertTrue(AppHost.texts(reserve.findViewById(R.id.reserveViewDate)).contains(day))
        assertFalse(confirm.isEnabled)

        // The booking form.
        forResult(reserve, R.id.reserveViewInfo) { screen ->
            val form = list(screen, R.id.rvForm, 3)
            // Only the first two of the three form rows get values, a name and a phone number, and
            // submitting still returns a result.
            listOf("李四", "13900000000").forEachIndexed { i, value ->
                row(form, i).findViewById<TextView>(R.id.etValue).apply { requestFocus(); text = value }
            }
            screen.findViewById<View>(R.id.btnSubmit).performClick()
        }
        assertTrue(AppHost.texts(reserve.findViewById(R.id.reserveViewInfo)).contains("李四"))
        assertTrue(confirm.isEnabled)
        assertEquals("支付", confirm.text.toString())

        // Two bottles of water.
        forResult(reserve, R.id.reserveViewGoods) { screen ->
            val goods = list(screen, R.id.rvMeetingServices, 3)
            // Two taps on the first service's add button give 2 × 3.00 = 6.00, so the total is
            // 100.00 + 6.00 = 106.00.
            repeat(2) { row(goods, 0).findViewById<View>(R.id.ivAdd).performClick() }
            screen.findViewById<View>(R.id.btnConfirm).performClick()
        }
        // Tapping the price card shows the room and goods price breakdown checked below.
        reserve.findViewById<View>(R.id.cvPrice).performClick()
        assertEquals(listOf("场地预定：  ¥100.00", "会务物品：  ¥6.00"), listOf(R.id.tvDatePrice, R.id.tvGoodPrice).map { text(reserve, it) })
        assertTrue(text(reserve, R.id.tvTotalPrice).contains("106.00"))

        // The order is made and goes to pay; Alipay's stand-in never pays, so the page stays to retry.
        AppHost.forgetStarted()
        chooseAlipay(confirm)
        settle()
        // Although payment does not complete, confirm is enabled again, the page stays open and
        // nothing is started, while the booked list grows by one; the second attempt must leave
        // that count unchanged.
        assertTrue(confirm.isEnabled)
        assertFalse(reserve.isFinishing)
        assertEquals(null, shadowOf(reserve).nextStartedActivity)
        assertEquals(before + 1, bookedCount())
        // Paying again reuses the same order.
        chooseAlipay(confirm)
        settle()
        assertEquals(before + 1, bookedCount())
    }

    @Test
    fun anOfflineRoomWithoutAFormIsBookedByPackageAfterConfirming() {
        val reserve = openRoom(1)
        // This room has no booking form, so its form row is hidden, the date alone enables
        // confirm, and the button asks to book rather than to pay.
        assertEquals(View.GONE, reserve.findViewById<View>(R.id.reserveViewInfo).visibility)
        forResult(reserve, R.id.reserveViewDate) { screen ->
            val packages = list(screen, R.id.rv_meeting_reserve_time, 3)
            row(packages, 0).performClick()
            // The whole day leaves no room for a half day.
            row(packages, 1).performClick()
            // After both taps only one package is counted, so the price is 180.00.
            assertEquals("¥180.00", text(screen, R.id.tvPrice))
            screen.findViewById<View>(R.id.tvConfirm).performClick()
        }
        val confirm = reserve.findViewById<TextView>(R.id.tvConfirm)
        assertTrue(confirm.isEnabled)
        assertEquals("确定预定", confirm.text.toString())
        AppHost.forgetStarted()
        confirm.performClick()
        // An offline booking asks for confirmation first; its positive button books, finishes the
        // page and opens the records list.
        val ask = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.waitFor { reserve.isFinishing }
        assertTrue(AppHost.next() is MeetingRoomReserveListActivity)

        // The day is now taken.
        val again = openRoom(1)
        forResult(again, R.id.reserveViewDate) { screen ->
            row(list(screen, R.id.rv_meeting_reserve_time, 3), 0).performClick()
            // The package booked above can no longer be chosen, so tapping it leaves the price
            // invisible.
            assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.tvPrice).visibility)
            screen.findViewById<View>(R.id.tvConfirm).performClick()
        }
    }

    @Test
    fun myReservationsListBookedAndCancelledAndADetailCountsEachGoodsQuantity() {
        val records = jump(RouterJumpUtil.MEETING_ROOM_RECORD)
        val pager = records.findViewById<ViewPager>(R.id.vpOrderList)
        // The two tabs, booked and cancelled, are read from the adapter's page titles.
        assertEquals(listOf("已预定", "已取消"), (0..1).map { pager.adapter!!.getPageTitle(it).toString() })
        val booked = pager.adapter!!.instantiateItem(pager, 0) as androidx.fragment.app.Fragment
        // Orders made by the other tests come first, newest on top.
        AppHost.waitFor { booked.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0 >= 2 }
        pager.currentItem = 1
        AppHost.idle()
        val cancelled = pager.adapter!!.instantiateItem(pager, 1) as androidx.fragment.app.Fragment
        // Exactly one cancelled record is expected, and its row must show the cancelled status.
        AppHost.waitFor { cancelled.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount == 1 }
        assertTrue(AppHost.texts(row(cancelled.requireView().findViewById(R.id.recycler_view), 0)).contains("已取消"))

        AppHost.forgetStarted()
        val rows = booked.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // With the newest on top, the last row is the oldest booked record, which is expected to
        // be the first room's.
        val first = row(rows, rows.adapter!!.itemCount - 1)
        assertTrue(AppHost.texts(first).containsAll(listOf("星辰会议室", "已预定")))
        first.performClick()
        val detail = AppHost.next() as ReserveRoomDetailsActivity
        AppHost.waitFor { text(detail, R.id.tvRoomName) == "星辰会议室" }
        // Three bottles at 3.00 each; the online order is not paid, so no pay time shows.
        assertEquals("9.00", detail.findViewById<View>(R.id.reserveViewGoods).findViewById<TextView>(R.id.tvItemPrice).text.toString())
        assertEquals(View.GONE, detail.findViewById<View>(R.id.llPay).visibility)
        assertEquals("付款金额", text(detail, R.id.tvPriceTip))
        assertTrue(AppHost.texts(detail.findViewById(R.id.reserveViewInfo)).contains("张三"))

        // A jump code opens a record's detail by its id; another user's order is refused.
        val byCode = jump(RouterJumpUtil.MEETING_ROOM_RECORD_DETAIL, 2)
        AppHost.waitFor { text(byCode, R.id.tvRoomName) == "云杉会议室" }
        val other = jump(RouterJumpUtil.MEETING_ROOM_RECORD_DETAIL, 4)
        // The refusal shows as the load failure layout becoming visible, not as a closed screen.
        AppHost.waitFor { other.findViewById<View>(R.id.rlLoadFailure).visibility == View.VISIBLE }
    }
}
