/*
 * Exercises the share sheet, the pay sheet and the pay calls from the signed-in main page, with
 * Backend set before and AppHost reset after each test. mainPage saves a token, launches and
 * idles, so the main page is up before any dialog is built on it. The share test builds
 * ShareDialog for several share types with id 42 and shop type 22, and reads the clipboard after
 * the copy button. The pay test checks the listed methods, the pay code the listener receives, and
 * the failure each pay route reports through Outcome.
 */
package cn.welverex.tairan

import android.app.Activity
import android.content.ClipboardManager
import android.view.View
import android.widget.ListView

import androidx.fragment.app.FragmentActivity

import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.common.data.bean.PayParameters
import cn.welverex.lzm.common.data.bean.PaymentMethod
import cn.welverex.lzm.common.pay.PayDialog
import cn.welverex.lzm.common.pay.PayResult
import cn.welverex.lzm.common.pay.PayType
import cn.welverex.lzm.common.pay.payOnline
import cn.welverex.lzm.connector.common.dialog.ShareDialog

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareAndPayTest {
    @Before
    fun setUp() {
        Backend.use()
    }

    @After
    fun tearDown() {
        AppHost.reset()
    }

    private fun mainPage(): Activity {
        // A saved token makes launch land on the main page rather than on login, as StartTest
        // shows.
        ITokenProviderHelper.saveToken("a-saved-token")
        val activity = AppHost.launch().get()
        AppHost.idle(3000)
        return activity
    }

    @Test
    fun copyLinkPutsTheSharedPageOnTheClipboardAndEachButtonClosesTheSheet() {
        val main = mainPage()
        // Each call builds and shows a new sheet, and the type picks the page the link points to.
        // Type 3 gives the information page, and type 2 gives the shop page with shopType added.
        val share = { type: Int -> ShareDialog.Builder(main).setTitle("大厦新闻").setShareType(type).setId(42).setShopType(22).create().apply { show() } }
        // Reads the text of the first clip item. The !! fails the test if nothing was copied.
        val clip = { (main.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text).toString() }

        val news = share(3)
        news.findViewById<View>(R.id.link_tv).performClick()
        assertEquals(Backend.url + "oa/shareBlock/information.html?id=42&project=tairan", clip())
        // Copying the link also dismisses the sheet.
        assertFalse(news.isShowing)

        share(2).findViewById<View>(R.id.link_tv).performClick()
        assertEquals(Backend.url + "oa/shareBlock/shop.html?id=42&project=tairan&shopType=22", clip())

        // Type 4 is used only to check that the WeChat button also closes the sheet.
        val toWeChat = share(4)
        toWeChat.findViewById<View>(R.id.wx_tv).performClick()
        assertFalse(toWeChat.isShowing)
    }

    /**
     * Keeps the success flag and the failure message of the last callback and ignores parameters
     * and failCode. A null answer means no callback has arrived yet.
     */
    private class Outcome : PayResult {
        var answer: Pair<Boolean, String?>? = null
        override fun invoke(success: Boolean, parameters: PayParameters?, failMessage: String?, failCode: Int) {
            answer = success to failMessage
        }
    }

    @Test
    fun paySheetListsTheBusinessMethodsAndEachWayReportsBack() {
        val main = mainPage() as FragmentActivity
        val dialog = PayDialog(main, "parking")
        var chosen = -1
        dialog.setItemSelectedListener(object : PayDialog.OnItemSelectedListener {
            override fun onItemSelected(item: Int) {
                chosen = item
            }
        })
        dialog.show()
        val list = dialog.findViewById<ListView>(R.id.lvPaymentMethods)
        // The parking business offers exactly these two methods, in this order.
        assertEquals(listOf("微信支付", "支付宝支付"), (0 until list.adapter.count).map { (list.adapter.getItem(it) as PaymentMethod).name })
        // Clicks position 1, the Alipay row. The listener must receive that method's payCode, not
        // the position.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        assertEquals(PayType.AliPay_APP.payCode, chosen)

        // Alipay's stand-in never pays; WeChat is not installed on this host.
        val ali = Outcome()
        // Only sign is set, and the Alipay route must report an incomplete payment through the
        // callback.
        payOnline(main, PayType.AliPay_APP, PayParameters().apply { sign = "order" }, ali)
        AppHost.waitFor { ali.answer != null }
        assertEquals(false to "支付未完成", ali.answer)
        val weChat = Outcome()
        // Only prepayid is set, and with WeChat absent the call must fail with the install
        // message.
        payOnline(main, PayType.WxPay_APP, PayParameters().apply { prepayid = "wx1" }, weChat)
        AppHost.waitFor { weChat.answer != null }
        assertEquals(false to "请先安装微信", weChat.answer)
    }
}
