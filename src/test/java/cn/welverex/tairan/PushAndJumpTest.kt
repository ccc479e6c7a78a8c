/*
 * Robolectric tests of push taps, jump codes, the reason picker and the rich-text WebView's link
 * and image handling. setUp saves a token, launches the main activity through AppHost and idles.
 * started() drains the queue of activities Robolectric has recorded as started. Most tests call
 * started() once first to throw away earlier starts, then call it again to read the intents their
 * own actions produced.
 */
package cn.welverex.tairan

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.webkit.WebView

import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.common.ui.ImageBrowseActivity
import cn.welverex.lzm.connector.push.PushServiceHelper
import cn.welverex.lzm.connector.push.entity.PushMessage
import cn.welverex.lzm.connector.reason.CommonReasonDialog
import cn.welverex.lzm.connector.reason.CommonReasonEntity
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.lzm.connector.webview.HtmlWebView
import cn.welverex.lzm.scaffold.ui.activity.MainActivity
import cn.welverex.lzm.scaffold.ui.activity.UpdateRemindActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushAndJumpTest {
    private lateinit var main: Activity
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Backend.use()
        // A token is saved before the launch.
        ITokenProviderHelper.saveToken("a-saved-token")
        main = AppHost.launch().get()
        // A long idle lets start-up work settle before a test begins.
        AppHost.idle(3000)
    }

    @After
    fun tearDown() {
        AppHost.reset()
    }

    /** The activities started since the last call, oldest first. */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    @Test
    fun aTappedActivityPushIsMarkedReadAndOpensItsPage() {
        started()
        // The unread count is read before the tap and compared after it.
        val unread = PushServiceHelper.allUnreadCount
        val message = PushMessage(id = 7, kinds = 4, jumpType = 2010)
        // The broadcast is made explicit to the app's own package and carries type 0 together with
        // the message.
        app.sendBroadcast(Intent("notification_clicked").setPackage(app.packageName)
                .putExtra("type", 0).putExtra("PushMessage", message))
        AppHost.idle()

        assertEquals(unread, PushServiceHelper.allUnreadCount)
        // The main page may first be reopened (app in the background), then the push's page opens.
        val page = started().single { it.hasExtra("main_activity_position") }
        assertEquals(MainActivity::class.java.name, page.component!!.className)
        // Jump type 2010 opens the main page at position 3.
        assertEquals(3, page.getIntExtra("main_activity_position", 0))
    }

    @Test
    fun jumpCodesReachTheirTargetsWithTheirExtras() {
        started()
        RouterJumpUtil.onJump(main, RouterJumpUtil.UGC_INDEX, JumpEntity())
        // The UGC index jump sets showContent to true.
        assertTrue(started().last().getBooleanExtra("showContent", false))

        RouterJumpUtil.onJump(main, RouterJumpUtil.PUSH_NOTIFY_SETTING, JumpEntity())
        val settings = started().last()
        // The notification setting jump opens the system's app notification settings for this
        // package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        // A code this version doesn't know asks for an update.
        RouterJumpUtil.onShareJump(main, "3999", "1", null)
        // onShareJump takes the code as a string.
        assertEquals(UpdateRemindActivity::class.java.name, started().last().component!!.className)
    }

    @Test
    fun theReasonPickerMarksAndReportsTheChosenReason() {
        // The second reason starts out selected.
        val reasons = listOf(CommonReasonEntity("不想要了", false), CommonReasonEntity("商品破损", true))
        val dialog = CommonReasonDialog(main, "退款原因", reasons)
        var chosen: Pair<Int, String>? = null
        dialog.setSelectListener { position, text -> chosen = position to text }
        dialog.show()
        AppHost.idle()
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        // Tapping the first row reports its position and text, moves the mark onto it and closes
        // the dialog.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        assertEquals(0 to "不想要了", chosen)
        assertEquals(listOf(true, false), reasons.map { it.isSelect })
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theRichTextViewHandlesPhoneAppLinksAndImageTaps() {
        val web = HtmlWebView(main, null)
        // The WebViewClient is taken from the shadow so its methods can be called directly.
        val client = shadowOf(web).webViewClient
        started()
        // A tel: link is consumed, and its URI becomes the data of a started intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:075512345678"))
        assertEquals("tel:075512345678", started().last().data.toString())

        // An app-scheme link with code 2010 reaches the same main page position as the push with
        // that jump type.
        assertTrue(client.shouldOverrideUrlLoading(web, "welverex://2010"))
        assertEquals(3, started().last().getIntExtra("main_activity_position", 0))

        // An https link is left for the WebView to load, and nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://pages.example/news.html"))
        assertNull(shadowOf(app).nextStartedActivity)

        val images = shadowOf(web).getJavascriptInterface("imageListener")
        // The JavaScript bridge methods are called by reflection, with access forced, on the
        // object registered under imageListener.
        val call = { name: String, url: String -> images.javaClass.getDeclaredMethod(name, String::class.java).apply { isAccessible = true }.invoke(images, url) }
        // The page finishes twice and each address is saved twice, yet the preview below lists
        // each address only once.
        repeat(2) {
            client.onPageFinished(web, "about:blank")
            call("saveImageUrl", "http://img/a.png")
            call("saveImageUrl", "http://img/b.png")
        }
        call("clickImage", "http://img/b.png")
        val preview = started().last()
        assertEquals(ImageBrowseActivity::class.java.name, preview.component!!.className)
        assertEquals(listOf("http://img/a.png", "http://img/b.png"), preview.getStringArrayListExtra("urls"))
        // The tapped image's index in that list is passed as position.
        assertEquals(1, preview.getIntExtra("position", -1))
    }
}
