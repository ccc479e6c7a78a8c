/*
 * Launches the app already holding a token and checks the home tab against the Backend. It covers
 * the menu sections and where their items lead, the weather and notice header, a waiting activity
 * push, and the services registered with ARouter. setUp saves the token before AppHost.launch and
 * then idles 3000 ms, so the tab's loads have time to run. Tests still wait on the views they
 * read.
 */
package cn.welverex.tairan

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.common.data.service.IConfigService
import cn.welverex.lzm.common.route.ConnectorPath
import cn.welverex.lzm.common.route.ScaffoldPath
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.connector.HostHelper
import cn.welverex.lzm.connector.address.AddressHelper
import cn.welverex.lzm.connector.feat.FeatureConfigService
import cn.welverex.lzm.connector.getui.ForceNotifyActivity
import cn.welverex.lzm.connector.guide.GuideHelper
import cn.welverex.lzm.connector.push.PushServiceHelper
import cn.welverex.lzm.connector.push.entity.PushMessage
import cn.welverex.lzm.scaffold.ui.activity.MainActivity
import cn.welverex.tairan.connector.FeatureConfigServiceImpl

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Set in setUp from the launched activity, which is where the home tab lives.
     */
    private lateinit var main: Activity

    @Before
    fun setUp() {
        // Runs before anything is launched.
        Backend.use()
        // Saved before launch, so the app starts with a token already stored.
        ITokenProviderHelper.saveToken("a-saved-token")
        // get takes the launched activity from what AppHost.launch returns.
        main = AppHost.launch().get()
        // 3000 ms of idle lets the startup loads of the home tab run before any test reads it.
        AppHost.idle(3000)
    }

    @After
    fun tearDown() {
        AppHost.reset()
    }

    @Test
    fun theHomeTabDrawsTheBackendsMenuGroupsAndTheirItemsJump() {
        val sections = main.findViewById<RecyclerView>(R.id.rvIndex)
        // The menu adapter reports seven sections once the backend data is in.
        AppHost.waitFor { (sections.adapter?.itemCount ?: 0) == 7 }
        // The list is measured 720 wide and up to 20000 tall, then laid out at that size. This
        // lets all seven sections bind rows that can be read and tapped.
        sections.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        sections.layout(0, 0, 720, 20000)
        // Runs the binding that the layout started.
        AppHost.idle()
        // All texts currently shown in the sections.
        val shown = AppHost.texts(sections)
        // The list of shown texts is the failure message, so a missing title is easy to spot.
        assertTrue(shown.toString(), shown.containsAll(listOf("常用服务", "园区服务", "会议室预订", "园区资讯", "园区食堂新菜单上线", "园区活动", "园区摄影展", "入驻企业")))

        // A menu without an icon address shows its local icon.
        val mine = AppHost.find(sections, "我的")!!.parent as ViewGroup
        // The first child of the menu item must hold a drawable, which comes from the local icon.
        AppHost.waitFor { (mine.getChildAt(0) as android.widget.ImageView).drawable != null }

        // Cleared so the next started activity is the one this tap opens.
        AppHost.forgetStarted()
        // Tapping the menu item.
        mine.performClick()
        // The activity that tap started.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // That item reopens MainActivity rather than a new screen.
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // MainActivity gets the tab position 3 as an extra. The default of 0 makes a missing extra
        // fail.
        assertEquals(3, next.getIntExtra("main_activity_position", 0))

        // Every seeded item leads to its screen, and a news row to its article.
        fun tap(title: String) = AppHost.tap(sections, title)
        // The failure message is the item title, and only the simple class name is compared. Both
        // the news and activity items lead to DiscoveryListActivity.
        mapOf("门禁通行" to "EntranceGuardActivity", "停车缴费" to "PayCarFareActivity", "会员中心" to "MemberCenterActivity",
            "美食外卖" to "FoodIndexActivity", "资讯" to "DiscoveryListActivity", "活动" to "DiscoveryListActivity",
            "会议室预订" to "MeetingRoomListActivity", "我的预订" to "MeetingRoomReserveListActivity",
            "平台服务" to "PlatformServiceActivity", "访客邀请" to "VisitorInviteActivity").forEach { (title, screen) ->
            assertEquals(title, screen, tap(title).component!!.className.substringAfterLast('.'))
        }
        // A news row passes its article id as feedId.
        assertEquals(102, tap("园区食堂新菜单上线").getIntExtra("feedId", 0))
    }

    @Test
    fun theHeaderShowsWeatherAndNoticesAndANoticeOpensItsText() {
        // The weather text in the header.
        val weather = main.findViewById<TextView>(R.id.tvWeather)
        // Waits until the header has its weather.
        AppHost.waitFor { weather.text.isNotEmpty() }
        // The condition and the temperature with its unit are joined in one text.
        assertEquals("晴22℃", weather.text.toString())

        // The notice strip in the header.
        val notices = main.findViewById<View>(R.id.viewNotice)
        // Waits until the notice title shows.
        AppHost.waitFor { AppHost.texts(notices).contains("本周六电梯例行检修") }
        // Tapping the notice strip opens the notice.
        notices.performClick()
        // Runs the pending work so the dialog fragment is added.
        AppHost.idle()
        // single fails if the tap added no DialogFragment, or more than one.
        val dialog = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        // The dialog shows the notice's full text.
        assertTrue(AppHost.texts(dialog.requireView()).contains("周六 9:00-12:00 2号电梯停运检修，请走1号电梯。"))
    }

    @Test
    fun anUnreadActivityPushPopsUpOnTheHomeTabOnce() {
        // The push is stored before the second launch, so the home tab finds it unread.
        PushServiceHelper.putMsg(PushMessage(id = 9, kinds = 4, title = "篮球友谊赛报名开始"))
        // Cleared so only activities started by this launch are counted.
        AppHost.forgetStarted()
        // A second launch with the push waiting.
        AppHost.launch()
        // Gives the launch 3000 ms to run.
        AppHost.idle(3000)
        // Drains every started activity. The sequence ends at the first null.
        val popped = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        // Exactly one ForceNotifyActivity is started, so the push pops up once.
        assertEquals(listOf(ForceNotifyActivity::class.java.name), popped.map { it.component!!.className })
        // Once it has popped up, no unread activity push remains.
        assertEquals(0, PushServiceHelper.getUnReadActEcMsg7DayLimit(3).size)
    }

    @Test
    fun theHostHookAndTheServicesAnswerAtTheirRoutes() {
        // The object at this route must be a HostHelper.
        val host = ARouterUtil.navigation("/host/IndexMenuViewHolderFactory") as HostHelper
        // The host names the user centre route.
        assertEquals("/user/mine", host.userCenterRouterPath())
        // The host hands out this app's feature config.
        assertTrue(host.featureConfigService() is FeatureConfigServiceImpl)
        // That config reports isTr as true.
        assertTrue(host.featureConfigService().isTr())
        // That config turns the dynamic tab bar off.
        assertFalse(host.featureConfigService().dynamicTabbar())

        // The default feature config registered with the scaffold.
        val default = ARouterUtil.navigation(ScaffoldPath.FEATURE_CONFIG_SERVICE_DEFAULT_IMPL) as FeatureConfigService
        // The default config is the opposite: dynamic tab bar on and isTr false.
        assertTrue(default.dynamicTabbar() && !default.isTr())
        // The guide helper at its route says not to show the guide.
        assertFalse((ARouterUtil.navigation(ConnectorPath.GUIDE_HELPER_IMPL) as GuideHelper).showGuide())
        // The address helper at its route reports true for editAddressType.
        assertTrue((ARouterUtil.navigation(ConnectorPath.ADDRESS_HELPER_IMPL) as AddressHelper).editAddressType())
        // The config service looked up by interface returns this value for key 2.
        assertEquals("0000-00000000", ARouterUtil.getARouter().navigation(IConfigService::class.java).getConfig(2))
    }
}
