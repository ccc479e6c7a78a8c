/*
 * Exercises mall order screens opened by jump code from a signed-in main activity: paying for and
 * cancelling an unpaid order, confirming receipt, the order list's tabs, a refund application and
 * its progress, and claiming and listing coupons. jump clears the record of started activities, so
 * AppHost.next returns only the screen the jump opened. row lays a RecyclerView out so its rows
 * exist. confirm presses the positive button of the newest AlertDialog. Each test signs in first
 * to set main, which every jump starts from, and the class's tall-screen qualifier keeps long
 * pages laid out.
 */
package cn.welverex.tairan

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.lzm.ec.ui.RefundApplyActivity
import cn.welverex.lzm.ec.ui.RefundProgressActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Mall orders: detail, pay, cancel and confirm, the list by status, refunds and coupons. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MallOrderTest {
    /**
     * Set by each test's sign-in; a jump made before that fails because the lateinit is still
     * uninitialized.
     */
    private lateinit var main: Activity

    @Before
    fun setUp() {
        Backend.use()
    }

    @After
    fun tearDown() {
        AppHost.reset()
    }

    /**
     * The id travels in the JumpEntity with the code, so jump(ORDER_DETAIL, 101) opens order 101.
     */
    private fun jump(code: Int, id: Int): Activity {
        AppHost.forgetStarted()
        RouterJumpUtil.onJump(main, code, JumpEntity(code, id))
        return AppHost.next()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun row(list: RecyclerView, position: Int): View {
        // A list binds no view holders until it is measured and laid out; exactly 720 px wide and
        // at most 4000 px tall lets a list's early rows be bound, and the !! fails the test if the
        // position still has no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 720, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The cast throws if the newest dialog is not an AlertDialog; the idle afterwards lets the
     * work the button starts run.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idle()
    }

    @Test
    fun anUnpaidOrderOffersPaymentStaysUnpaidAndIsCancelledAfterConfirming() {
        main = AppHost.signIn()
        val order = jump(RouterJumpUtil.ORDER_DETAIL, 101)
        AppHost.waitFor { text(order, R.id.tvOrderStatus) == "待付款" }
        order.findViewById<View>(R.id.tvPay).performClick()
        val methods = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lvPaymentMethods)
        // Payment method item 1 is tapped; the order is expected to still await payment
        // afterwards, so the status is checked again together with the cancel button showing.
        methods.performItemClick(methods.adapter.getView(1, null, methods), 1, 1)
        AppHost.waitFor { text(order, R.id.tvOrderStatus) == "待付款" && order.findViewById<View>(R.id.tvCancelOrder).isShown }

        order.findViewById<View>(R.id.tvCancelOrder).performClick()
        confirm()
        AppHost.waitFor { text(order, R.id.tvOrderStatus) == "订单已取消" }
    }

    @Test
    fun aDeliveredOrderIsConfirmedAsReceived() {
        main = AppHost.signIn()
        val order = jump(RouterJumpUtil.ORDER_DETAIL, 102)
        AppHost.waitFor { text(order, R.id.tvOrderStatus) == "待收货" }
        order.findViewById<View>(R.id.tvReceive).performClick()
        confirm()
        AppHost.waitFor { text(order, R.id.tvOrderStatus) == "已完成" }
    }

    @Test
    fun myOrdersOpenOnTheJumpCodesTabAndEachTabShowsItsStatuses() {
        main = AppHost.signIn("13800000003", "tairan2026")
        val orders = jump(RouterJumpUtil.MY_ORDER, 2)
        val pager = orders.findViewById<ViewPager>(R.id.vpOrder)
        // Jump id 2 selects the tab at index 2, which lists accepted orders only, so delivered and
        // completed statuses must be absent; tab 0 then shows all three statuses.
        assertEquals(2, pager.currentItem)
        AppHost.waitFor { AppHost.visibleTexts(pager).contains("商家已接单") }
        assertTrue(AppHost.visibleTexts(pager).none { it == "待收货" || it == "已完成" })

        pager.setCurrentItem(0, false)
        AppHost.idle()
        AppHost.waitFor { AppHost.visibleTexts(pager).containsAll(listOf("商家已接单", "待收货", "已完成")) }
    }

    @Test
    fun aRefundIsAppliedForWithAReasonAndItsProgressShown() {
        main = AppHost.signIn("13800000002", "abc12345")
        val order = jump(RouterJumpUtil.ORDER_DETAIL, 202)
        AppHost.waitFor { order.findViewById<View>(R.id.tvRefund).isShown }
        // Clearing again here makes AppHost.next return the screen opened by confirming the refund
        // dialog, not the order screen opened earlier.
        AppHost.forgetStarted()
        order.findViewById<View>(R.id.tvRefund).performClick()
        confirm()
        val apply = AppHost.next()
        assertTrue(apply is RefundApplyActivity)
        AppHost.waitFor { AppHost.texts(apply.window.decorView).isNotEmpty() }

        // Submitting before a reason is chosen only raises a toast; the reason picked from the
        // dialog's first row is kept so it can be found again on the progress screen.
        apply.findViewById<View>(R.id.tvSubmit).performClick()
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast())
        apply.findViewById<View>(R.id.tvRefundCauseValue).performClick()
        val reasons = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        row(reasons, 0).performClick()
        AppHost.idle()
        val reason = text(apply, R.id.tvRefundCauseValue)
        assertTrue(reason.isNotEmpty())
        apply.findViewById<TextView>(R.id.etRefundDes).text = "不想要了"
        apply.findViewById<View>(R.id.tvSubmit).performClick()
        AppHost.waitFor { apply.findViewById<View>(R.id.groupSuccess).isShown }

        AppHost.forgetStarted()
        // Reopening the same order must now offer the refund progress entry, since the application
        // above succeeded.
        val again = jump(RouterJumpUtil.ORDER_DETAIL, 202)
        AppHost.waitFor { again.findViewById<View>(R.id.tvRefundProgress).isShown }
        AppHost.forgetStarted()
        again.findViewById<View>(R.id.tvRefundProgress).performClick()
        val progress = AppHost.next()
        assertTrue(progress is RefundProgressActivity)
        AppHost.waitFor { AppHost.texts(progress.window.decorView).contains(reason) }
    }

    @Test
    fun theCouponCentreClaimsACouponOnce() {
        main = AppHost.signIn("13800000003", "tairan2026")
        val centre = jump(RouterJumpUtil.COUPON_CENTER, 0)
        val list = centre.findViewById<RecyclerView>(R.id.recyclerView)
        AppHost.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        val button = row(list, 0).findViewById<TextView>(R.id.btn_get_coupon)
        assertEquals("立即领取", button.text.toString())
        // The claim button must not be clipped: its bottom may not exceed its parent's height.
        assertTrue("the button sits whole in its row", button.bottom <= (button.parent as View).height)
        button.performClick()
        // The row is fetched again after the click because the list may rebind position 0 to a
        // different view.
        AppHost.waitFor { row(list, 0).findViewById<TextView>(R.id.btn_get_coupon).text.toString() == "去使用" }
    }

    @Test
    fun myCouponsShowUnusedUsedAndExpiredTabs() {
        main = AppHost.signIn()
        val mine = jump(RouterJumpUtil.MY_COUPON, 0)
        val pager = mine.findViewById<ViewPager>(R.id.vpCoupon)
        // Three pages are expected (unused, used, expired), and page 1 must show used coupons.
        assertEquals(3, pager.adapter!!.count)
        AppHost.waitFor { AppHost.visibleTexts(pager).contains("去使用") }
        pager.setCurrentItem(1, false)
        AppHost.idle()
        AppHost.waitFor { AppHost.visibleTexts(pager).contains("已使用") }
    }
}
