/*
 * Robolectric tests that drive the member screens from end to end: the user centre, daily sign-in,
 * level benefits, points history, the points mall and goods exchange, treasure rounds and the task
 * page. Each test signs in through AppHost against the backend that setUp selects with
 * Backend.use. It then reaches a screen by a RouterJumpUtil jump code or an ARouter path, and
 * asserts on the texts, dialogs and views that screen renders. The helpers share the lateinit main
 * activity, so signIn must run before jump or open. tearDown calls AppHost.reset after every test.
 */
package cn.welverex.tairan

import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.common.route.MemberPath
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.lzm.member.ui.MemberCenterActivity
import cn.welverex.lzm.member.ui.dialog.SignSuccessDialog
import cn.welverex.lzm.member.ui.dialog.VipErrorTipsDialog
import cn.welverex.lzm.member.ui.indiana.IntegralTreasureBettingActivity
import cn.welverex.lzm.member.ui.indiana.IntegralTreasureDetailsActivity
import cn.welverex.lzm.member.ui.mall.GoodsExchangeActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MemberTest {
    @Before
    fun setUp() {
        Backend.use()
    }

    @After
    fun tearDown() {
        AppHost.reset()
    }

    /**
     * Set by signIn, and jump and open start their screens from it; reading it before signIn
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var main: Activity

    /**
     * The defaults sign in the account most tests use; the restricted and refused-bet tests pass
     * their own accounts.
     */
    private fun signIn(phone: String = "13800000001", password: String = "123456") {
        main = AppHost.signIn(phone, password)
    }

    /**
     * Opens a screen by jump code, with id as the entity's target, such as goods 102 or benefit 5.
     * forgetStarted runs first so that next returns the activity this jump starts and not one left
     * over from an earlier step.
     */
    private fun jump(code: Int, id: Int = 0): Activity {
        AppHost.forgetStarted()
        RouterJumpUtil.onJump(main, code, JumpEntity(code, id))
        return AppHost.next()
    }

    /**
     * Works like jump but goes by ARouter path, and the extras are handed on as given, such as the
     * pair goodsId, 203.
     */
    private fun open(path: String, vararg extras: Any): Activity {
        AppHost.forgetStarted()
        ARouterUtil.navigation(main, path, *extras)
        return AppHost.next()
    }

    private fun texts(a: Activity) = AppHost.texts(a.window.decorView)

    /**
     * Waits until every given text is on screen. If waitFor gives up with IllegalStateException,
     * the failure is rethrown as an AssertionError that carries the texts actually shown, so the
     * report says what was there instead.
     */
    private fun shows(a: Activity, vararg t: String) = try { AppHost.waitFor { texts(a).containsAll(t.toList()) } } catch (e: IllegalStateException) { throw AssertionError(texts(a).toString()) }

    /**
     * Clears the started record before the tap so that a following AppHost.next sees the screen
     * this tap opens. It idles afterwards so the click's work has run before the caller asserts.
     */
    private fun click(a: Activity, id: Int) {
        AppHost.forgetStarted()
        a.findViewById<View>(id).performClick()
        AppHost.idle()
    }

    /**
     * Returns the first list row whose texts include the given one. Only children currently laid
     * out are searched, so a row scrolled out of view is never found. waitFor first lets the
     * adapter fill the list.
     */
    private fun row(a: Activity, list: Int, text: String): View {
        val rcv = a.findViewById<RecyclerView>(list)
        AppHost.waitFor { (0 until rcv.childCount).any { text in AppHost.texts(rcv.getChildAt(it)) } }
        return (0 until rcv.childCount).map { rcv.getChildAt(it) }.first { text in AppHost.texts(it) }
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun dialogTexts() = AppHost.texts(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun theUserCentreShowsTheLevelAndOpensTheMemberCentreWithItsBenefits() {
        signIn()
        // Taps the fourth item of the bottom tab bar through its view holder. The bar must already
        // be laid out, or the holder lookup gives null and !! throws.
        main.findViewById<RecyclerView>(R.id.mainTabBar).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        AppHost.idle()
        // The level progress counts as loaded once its text has the form n/2000.
        AppHost.waitFor { text(main, R.id.tvExpProcess).endsWith("/2000") }
        click(main, R.id.layoutMemberCenter)
        val centre = AppHost.next()
        assertTrue(centre is MemberCenterActivity)
        shows(centre, "咖啡券", "健身体验", "会员中心")
        assertTrue(centre.findViewById<View>(R.id.containerVipBenefit).visibility == View.VISIBLE)
    }

    @Test
    fun signingInAddsPointsMarksTheDayAndCanBeDoneOnce() {
        signIn()
        val centre = jump(RouterJumpUtil.VIP_CENTER)
        // A button reading 签到 shows that the sign state has loaded and today is unsigned, so the
        // balance read next is the value before signing.
        AppHost.waitFor { text(centre, R.id.tvSigning) == "签到" }
        val before = text(centre, R.id.tvIntegralValue).toInt()
        click(centre, R.id.tvSigning)
        AppHost.waitFor { text(centre, R.id.tvSigning) == "已签到" }
        assertTrue(ShadowDialog.getLatestDialog() is SignSuccessDialog)
        assertTrue("+5" in dialogTexts())
        // A sign-in adds exactly five points, so a balance of 120 before must read 125 after.
        assertEquals(before + 5, text(centre, R.id.tvIntegralValue).toInt())
        assertFalse(centre.findViewById<View>(R.id.tvSigning).isEnabled)
        // Today's row in the sign calendar shows its reward and 今天 on two lines, and its signed
        // mark must now be visible.
        assertTrue(row(centre, R.id.rcvSignDay, "+5\n今天").findViewById<View>(R.id.ivSigned).visibility == View.VISIBLE)
    }

    @Test
    fun aRestrictedMemberIsRefusedSigningIn() {
        signIn("13800000002", "abc12345")
        val centre = jump(RouterJumpUtil.VIP_CENTER)
        AppHost.waitFor { text(centre, R.id.tvSigning) == "签到" }
        click(centre, R.id.tvSigning)
        AppHost.waitFor { ShadowDialog.getLatestDialog() is VipErrorTipsDialog }
        // The refusal leaves the button label unchanged, which shows that no sign-in was recorded.
        assertEquals("签到", text(centre, R.id.tvSigning))
    }

    @Test
    fun theLevelsShowTheirBenefitsAndABenefitIsClaimedOnce() {
        signIn()
        val centre = jump(RouterJumpUtil.VIP_CENTER)
        shows(centre, "咖啡券")
        click(centre, R.id.tvBenefitMore)
        val levels = AppHost.next()
        // The first account's level reaches the levels page as the VIP_LEVEL extra.
        assertEquals("L2", levels.intent.getStringExtra("VIP_LEVEL"))
        shows(levels, "当前等级", "咖啡券")

        // Benefit 5 can be claimed at this level, and a claim closes the detail page. Reopening
        // the page must show the claimed label with the button disabled, so the benefit cannot be
        // taken twice.
        val detail = jump(RouterJumpUtil.BENEFIT_GOODS_DETAIL, 5)
        AppHost.waitFor { text(detail, R.id.tvReceive) == "立即领取" }
        click(detail, R.id.tvReceive)
        AppHost.waitFor { detail.isFinishing }
        val again = jump(RouterJumpUtil.BENEFIT_GOODS_DETAIL, 5)
        AppHost.waitFor { text(again, R.id.tvReceive) == "已领取" }
        assertFalse(again.findViewById<View>(R.id.tvReceive).isEnabled)
    }

    @Test
    fun aBenefitOfAHigherLevelShowsTheRestriction() {
        signIn()
        // Benefit 6 needs a higher level: tapping its button shows the restriction dialog and the
        // page stays open.
        val detail = jump(RouterJumpUtil.BENEFIT_GOODS_DETAIL, 6)
        AppHost.waitFor { text(detail, R.id.tvReceive) == "暂无权限" }
        click(detail, R.id.tvReceive)
        assertTrue(ShadowDialog.getLatestDialog() is VipErrorTipsDialog)
        assertFalse(detail.isFinishing)
    }

    @Test
    fun thePointsHistoryFiltersSpending() {
        signIn()
        val history = jump(RouterJumpUtil.INTEGRAL_DETAIL)
        // Picks the signed amounts from the page: texts ending in 积分 whose first character is + or
        // -. The suffix check guarantees a non-empty string, so it[0] cannot fail.
        val values = { texts(history).filter { it.endsWith("积分") && it[0] in "+-" } }
        shows(history, "当前积分")
        // Both earnings and spending must be listed before the filter is applied, so the later
        // all-minus check proves that the filter removed something.
        AppHost.waitFor { values().any { it.startsWith("+") } && values().any { it.startsWith("-") } }
        click(history, R.id.tvReduce)
        // isNotEmpty is needed because all() is true on an empty list.
        AppHost.waitFor { values().isNotEmpty() && values().all { it.startsWith("-") } }
    }

    @Test
    fun theMallShowsItsGoodsAndTheExpiryBannerOnceADay() {
        signIn()
        val mall = jump(RouterJumpUtil.INTEGRAL_MALL)
        shows(mall, "生活用品", "电子券", "保温杯", "咖啡电子券")
        val banner = mall.findViewById<View>(R.id.containerIntegralInvalid)
        AppHost.waitFor { banner.visibility == View.VISIBLE }
        click(mall, R.id.ivInvalidClose)
        assertEquals(View.GONE, banner.visibility)
        // Closing keeps the time; this host's DateUtils.isToday answers false even for now, so the
        // same-day hiding is left to the device and a close made yesterday lets the banner back.
        val closed = SpAccessor.getLong("INTEGRAL_INVALID_TIPS_TIME", 0)
        // The stored close time must fall within the last minute. Moving it back by 86,400,000 ms,
        // one day, makes the next visit treat the close as yesterday's.
        assertTrue(System.currentTimeMillis() - closed in 0..60_000)
        SpAccessor.put("INTEGRAL_INVALID_TIPS_TIME", closed - 86_400_000L)
        val again = jump(RouterJumpUtil.INTEGRAL_MALL)
        AppHost.waitFor { again.findViewById<View>(R.id.containerIntegralInvalid).visibility == View.VISIBLE }
    }

    @Test
    fun theGoodsListFollowsTheJumpCodesGroupThePickedGroupAndTheSort() {
        signIn()
        // Jump id 2 opens the list on one goods group, so only that group's items show and 保温杯
        // from another group is absent.
        val list = jump(RouterJumpUtil.INTEGRAL_GOODS_LIST, 2)
        shows(list, "咖啡电子券", "洗车电子券")
        assertFalse("保温杯" in texts(list))

        click(list, R.id.llAllGoods)
        // The group picker is a PopupWindow, found through the application shadow's latest popup.
        // It lists three groups, and tapping the first narrows the list and sets the filter label.
        val popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow
        val groups = popup.contentView.findViewById<RecyclerView>(R.id.rcv)
        AppHost.waitFor { groups.childCount == 3 }
        groups.getChildAt(0).performClick()
        AppHost.waitFor { "保温杯" in texts(list) && "咖啡电子券" !in texts(list) }
        assertEquals("生活用品", text(list, R.id.tvAllGoods))

        click(list, R.id.llIntegralSort)
        // Sorting must put 帆布袋 before 保温杯. With 保温杯 at index 5 and 帆布袋 at 3, 3 lies in 0 until 5.
        // A missing 帆布袋 gives -1 and a missing 保温杯 gives an empty range, so both must be present.
        AppHost.waitFor { texts(list).indexOf("帆布袋") in 0 until texts(list).indexOf("保温杯") }
    }

    @Test
    fun anECodeIsExchangedFromItsDetailAndShowsInTheRecords() {
        signIn()
        // Goods 102 is an electronic code. Exchanging it shows a success panel whose tvTime field
        // carries the code, beginning with EC, and the exchange records page must then list that
        // same code.
        val detail = jump(RouterJumpUtil.INTEGRAL_GOODS_DETAIL, 102)
        AppHost.waitFor { text(detail, R.id.tvExchange) == "立即兑换" }
        click(detail, R.id.ivShare)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        click(detail, R.id.tvExchange)
        val exchange = AppHost.next()
        assertTrue(exchange is GoodsExchangeActivity)
        assertEquals("确认兑换", text(exchange, R.id.tvExchange))
        click(exchange, R.id.tvExchange)
        AppHost.waitFor { exchange.findViewById<View>(R.id.llExchangeSuccess).visibility == View.VISIBLE }
        val code = text(exchange, R.id.tvTime)
        assertTrue(code.startsWith("EC"))

        val records = open(MemberPath.MEMBER_INTEGRAL_EXCHANGE_RECORD)
        // Record lines put two spaces after the colon, and the logistics line is built with let
        // from the carrier name.
        shows(records, "兑换激活码:  $code", "顺丰速运".let { "物流名称:  $it" })
    }

    @Test
    fun physicalGoodsGoToTheSavedReceiver() {
        signIn()
        // Goods 101 is physical and limited to two per person. The exchange page fills in the
        // account's saved receiver, and after confirming, the success view repeats the receiver's
        // name and address.
        val detail = jump(RouterJumpUtil.INTEGRAL_GOODS_DETAIL, 101)
        AppHost.waitFor { text(detail, R.id.tvExchange) == "立即兑换" }
        assertEquals("每人限购 2", text(detail, R.id.tvStock))
        click(detail, R.id.tvExchange)
        val exchange = AppHost.next()
        AppHost.waitFor { text(exchange, R.id.tvExchange) == "确认兑换" }
        assertEquals("张三  13800000001", text(exchange, R.id.tvReceiverNamePhone))
        click(exchange, R.id.tvExchange)
        AppHost.waitFor { text(exchange, R.id.tvName) == "张三" }
        assertEquals("科技园1号楼12层1201室", text(exchange, R.id.tvAddress2))
    }

    @Test
    fun goodsThatCannotBeExchangedSayWhy() {
        signIn()
        // Each id is paired with the start of the reason its button shows. startsWith lets the
        // label carry more text after that start, and the button must be disabled in every case.
        for ((id, why) in listOf(103 to "差", 104 to "库存不足", 105 to "即将开始")) {
            val detail = jump(RouterJumpUtil.INTEGRAL_GOODS_DETAIL, id)
            AppHost.waitFor { text(detail, R.id.tvExchange).startsWith(why) }
            assertFalse(detail.findViewById<View>(R.id.tvExchange).isEnabled)
        }
    }

    @Test
    fun aRunningTreasureRoundIsBetOnAndShowsInMyTreasure() {
        signIn()
        val index = jump(RouterJumpUtil.INDIANA_INDEX)
        // The treasure index opens on its second page, index 1.
        assertEquals(1, index.findViewById<ViewPager>(R.id.viewPager).currentItem)
        click(row(index, R.id.rcv, "电影电子券"), 0)
        val details = AppHost.next()
        assertTrue(details is IntegralTreasureDetailsActivity)
        shows(details, "两张电影券")
        AppHost.waitFor { text(details, R.id.tvBet) == "立即参与" }
        click(details, R.id.tvBet)
        val betting = AppHost.next()
        assertTrue(betting is IntegralTreasureBettingActivity)
        // One bet costs 50 points, so the label reads 50. Tapping add makes it two bets and 100,
        // and my treasure later shows 2 bets.
        assertEquals("确认消耗50积分", text(betting, R.id.tvExchange))
        click(betting, R.id.tvAddNum)
        assertEquals("确认消耗100积分", text(betting, R.id.tvExchange))
        click(betting, R.id.tvExchange)
        AppHost.waitFor { "交易成功" in dialogTexts() }

        val mine = jump(RouterJumpUtil.MY_INDIANA)
        shows(mine, "电影电子券", "我已投 2 注")
    }

    @Test
    fun aRefusedBetFailsEvenWhenTheRoundWasBetOnBefore() {
        signIn("13800000003", "tairan2026")
        // Both betting pages are opened from the same details page before either bet is placed, so
        // they start from the same balance.
        val details = jump(RouterJumpUtil.INDIANA_INDEX).let { click(row(it, R.id.rcv, "电影电子券"), 0); AppHost.next() }
        AppHost.waitFor { text(details, R.id.tvBet) == "立即参与" }
        click(details, R.id.tvBet)
        val first = AppHost.next()
        click(details, R.id.tvBet)
        val second = AppHost.next()
        // The first page bets all the points; the second, opened with the same balance, is refused.
        while (first.findViewById<View>(R.id.tvAddNum).isEnabled) click(first, R.id.tvAddNum).also { AppHost.idle(1000) }
        click(first, R.id.tvExchange)
        AppHost.waitFor { "交易成功" in dialogTexts() }
        click(second, R.id.tvExchange)
        AppHost.waitFor { "购买失败" in dialogTexts() }
        assertTrue("重新购买" in dialogTexts())
    }

    @Test
    fun aRoundNotYetStartedCannotBeBetOn() {
        signIn()
        // Round 203 has not started, so the bet button shows the coming label and stays disabled.
        val details = open(MemberPath.MEMBER_INTEGRAL_TREASURE_DETAILS, "goodsId", 203)
        AppHost.waitFor { text(details, R.id.tvBet) == "即将开始" }
        assertFalse(details.findViewById<View>(R.id.tvBet).isEnabled)
    }

    @Test
    fun theTaskPageShowsATasksRules() {
        signIn()
        val tasks = jump(RouterJumpUtil.INTEGRAL_TASK)
        // The daily sign-in task has no rules link. The comment task's link opens a dialog that
        // lists its steps.
        assertEquals(View.GONE, row(tasks, R.id.rcv, "每日签到").findViewById<View>(R.id.tvRule).visibility)
        row(tasks, R.id.rcv, "评论话题动态").findViewById<View>(R.id.tvRule).performClick()
        AppHost.idle()
        AppHost.waitFor { "2、评论动态，点击发布，完成任务" in dialogTexts() }
    }

    /**
     * Taps a view such as a list row, with the same forget, tap and idle order as the activity
     * overload.
     */
    private fun click(v: View, ignored: Int) {
        AppHost.forgetStarted()
        v.performClick()
        AppHost.idle()
    }
}
