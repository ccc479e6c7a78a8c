/*
 * Covers what launch shows: the splash first, then MainFragment when a token is saved, or
 * LoginActivity when none is. It also covers the tab badges and logout. Each test saves a token
 * when it needs a signed-in user, launches, and calls AppHost.idle(3000) before looking past the
 * splash. Badges are driven from outside the UI, through PushServiceHelper and EventBus, and each
 * push or post is followed by an idle so the tab bar updates before it is read. AppHost is reset
 * after each test.
 */
package cn.welverex.tairan

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.common.const_.Const
import cn.welverex.lzm.connector.event.BaseEvent
import cn.welverex.lzm.connector.push.PushServiceHelper
import cn.welverex.lzm.connector.push.entity.PushMessage
import cn.welverex.lzm.scaffold.ui.fragment.MainFragment
import cn.welverex.lzm.scaffold.ui.fragment.SplashFragment
import cn.welverex.lzm.user.ui.LoginActivity

import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun tearDown() {
        AppHost.reset()
    }

    @Test
    fun signedInUserGetsTheMainPageWithItsTabsAfterTheSplash() {
        ITokenProviderHelper.saveToken("a-saved-token")
        val activity = AppHost.launch().get() as FragmentActivity
        // Looked up again on each call because the fragment in flContent changes once the splash
        // passes.
        val content = { activity.supportFragmentManager.findFragmentById(R.id.flContent) }
        // Right after launch, before any idle, the splash is still in place.
        assertTrue(content() is SplashFragment)

        AppHost.idle(3000)
        assertTrue(content() is MainFragment)
        val tabBar = activity.findViewById<RecyclerView>(R.id.mainTabBar)
        // There are four tabs. Position 3, the last, must move the ViewPager to page 3 when
        // clicked.
        assertEquals(4, tabBar.adapter!!.itemCount)
        assertTrue(AppHost.visibleTexts(tabBar).containsAll(listOf("首页", "商城", "发现", "我的")))

        tabBar.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals(3, activity.findViewById<ViewPager>(R.id.mainContent).currentItem)
    }

    @Test
    fun tabBadgesFollowUnreadMessagesAndNewComments() {
        ITokenProviderHelper.saveToken("a-saved-token")
        val activity = AppHost.launch().get()
        AppHost.idle(3000)
        val tabBar = activity.findViewById<RecyclerView>(R.id.mainTabBar)
        // Needs the tab holders laid out. The !! fails the test if a position has no holder.
        val dot = { position: Int -> tabBar.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tvDot) }
        assertEquals(View.GONE, dot(3).visibility)

        // A single pushed message is enough to show the dot on tab 3.
        PushServiceHelper.putMsg(PushMessage(id = 1))
        AppHost.idle()
        assertEquals(View.VISIBLE, dot(3).visibility)

        // The comment count shows as text on tab 2's dot, and a count of 0 hides it again.
        EventBus.getDefault().post(BaseEvent("new_comment_notify", 5))
        AppHost.idle()
        assertEquals("5", dot(2).text.toString())
        EventBus.getDefault().post(BaseEvent("new_comment_notify", 0))
        AppHost.idle()
        assertEquals(View.GONE, dot(2).visibility)
    }

    @Test
    fun logoutEndsTheSessionAndOpensLoginWithItsNotice() {
        ITokenProviderHelper.saveToken("a-saved-token")
        val main = AppHost.launch()
        AppHost.idle(3000)
        // Delivers a new intent with the logout flag to the running main activity, which is what
        // the settings logout in UserTest starts.
        main.newIntent(Intent().putExtra(Const.MAIN_PAGE_LOGOUT_KEY, true))

        assertTrue(main.get().isFinishing)
        // Logout must clear the saved token.
        assertEquals("", ITokenProviderHelper.getToken())
        val login = AppHost.next()
        assertTrue(login is LoginActivity)
        assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutAUserTheSplashLeadsToTheLoginPage() {
        val main = AppHost.launch()
        AppHost.idle(3000)
        // Without a token, the main activity finishes after the splash instead of showing the
        // tabs.
        assertTrue(main.get().isFinishing)
        assertTrue(AppHost.next() is LoginActivity)
    }
}
