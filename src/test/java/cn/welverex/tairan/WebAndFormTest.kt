/*
 * Tests the in-app web page and the form renderer. webPage routes from the signed-in main page to
 * WebViewActivity with a WebParam and idles. The web tests then read the shadow WebView's last
 * loaded URL, call its client as the WebView would, and call the JavaScript bridge registered
 * under welverex directly. FormHost is a bare activity that places a FormFragment for the template
 * in the form extra into flContent. field builds template entries, and the form tests check the
 * rows, the required fields and the values the form returns.
 */
package cn.welverex.tairan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.common.data.bean.WebParam
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.widget.ProgressWebView
import cn.welverex.lzm.connector.form.FormTemplateDetailEntity
import cn.welverex.lzm.connector.form.FormTemplateEntity
import cn.welverex.lzm.connector.qrCode.ScanCodeActivity
import cn.welverex.lzm.scaffold.ui.activity.MainActivity
import cn.welverex.lzm.ts.ui.fragment.FormFragment
import cn.welverex.lzm.web.service.JsInterface

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Hosts a form as the meeting-room booking does. */
class FormHost : AppCompatActivity() {
    /**
     * Set in onCreate, and read by the tests after setup to call the form's checks.
     */
    lateinit var form: FormFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the app theme is in place when the AppCompat views are
        // created.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        // The bare container takes the flContent id because the fragment is placed by that id.
        setContentView(FrameLayout(this).apply { id = R.id.flContent })
        form = FormFragment.lunch(intent.getSerializableExtra("form") as FormTemplateDetailEntity)
        // commitNow adds the fragment synchronously, so the form's views exist when setup returns.
        supportFragmentManager.beginTransaction().replace(R.id.flContent, form).commitNow()
    }
}

@RunWith(RobolectricTestRunner::class)
class WebAndFormTest {
    private val app get() = RuntimeEnvironment.getApplication()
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

    private fun webPage(url: String): Activity {
        AppHost.forgetStarted()
        ARouterUtil.navigation(main, "/web/WebViewActivity", "web_param", WebParam(url, title = "活动", canReload = true))
        val page = AppHost.next()
        AppHost.idle()
        return page
    }

    @Test
    fun aWebPageLoadsWithTheSessionAndHandlesItsLinksAndFailures() {
        // The dollar signs are escaped, so $t and $p stay literal placeholders for the page to
        // fill with the token and the phone.
        val page = webPage("https://pages.example/act?token=\$t&phone=\$p")
        val web = page.findViewById<ProgressWebView>(R.id.pwvWeb)
        // The phone in the URL must be Base64 without line wraps.
        val phone = android.util.Base64.encodeToString("13800000001".toByteArray(), android.util.Base64.NO_WRAP)
        assertEquals("https://pages.example/act?token=${ITokenProviderHelper.getToken()}&phone=$phone", shadowOf(web).lastLoadedUrl)

        val client = shadowOf(web).webViewClient
        AppHost.forgetStarted()
        // A tel: link is taken over and started as an intent with the same URI.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:075512345678"))
        assertEquals("tel:075512345678", shadowOf(app).nextStartedActivity.data.toString())
        // The app's own scheme is taken over and opens MainActivity.
        assertTrue(client.shouldOverrideUrlLoading(web, "welverex://2010"))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Reports a load error for the current URL. The failure view must show, then hide when
        // tapped.
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).lastLoadedUrl)
        val failure = page.findViewById<View>(R.id.rlLoadFailure)
        assertEquals(View.VISIBLE, failure.visibility)
        failure.performClick()
        assertEquals(View.GONE, failure.visibility)
    }

    @Test
    fun thePageBridgeAnswersUserInfoRenewsTheTokenPaysAndScans() {
        val page = webPage("https://pages.example/pay")
        val web = page.findViewById<ProgressWebView>(R.id.pwvWeb)
        val bridge = shadowOf(web).getJavascriptInterface("welverex") as JsInterface

        // getUserInfo returns JSON whose phone is the signed-in number.
        assertEquals("13800000001", JSONObject(bridge.getUserInfo("app")).getString("phone"))

        val old = ITokenProviderHelper.getToken()
        bridge.refreshToken("onToken", "app")
        // refreshToken answers later by loading a JavaScript URL that calls the named callback
        // with the new token.
        AppHost.waitFor { shadowOf(web).lastLoadedUrl.startsWith("JavaScript:onToken('") }
        assertTrue(ITokenProviderHelper.getToken() != old)
        assertEquals("JavaScript:onToken('${ITokenProviderHelper.getToken()}')", shadowOf(web).lastLoadedUrl)

        // Alipay's stand-in never pays; the page then goes to its jump URL.
        bridge.pay("{\"Sign\":\"order\",\"JumpUrl\":\"https://pages.example/paid\",\"PayType\":1}")
        AppHost.waitFor { shadowOf(web).lastLoadedUrl == "https://pages.example/paid" }

        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        // The bridge starts ScanCodeActivity for a result. The test answers with the same
        // result_type and result_string extras that ScanTest expects from that screen.
        bridge.requestScanQrCode("onScan")
        AppHost.idle()
        val scan = shadowOf(page).nextStartedActivityForResult
        assertEquals(ScanCodeActivity::class.java.name, scan.intent.component!!.className)
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK,
                Intent().putExtra("result_type", 69905).putExtra("result_string", "{\"cmd\":\"vv_preview\",\"url\":\"https://pages.example/v.mp4\"}"))
        AppHost.idle()
        // The scan reaches the page through the onScan callback and carries the URL from the
        // payload.
        AppHost.waitFor { shadowOf(web).lastLoadedUrl.contains("onScan") }
        assertTrue(shadowOf(web).lastLoadedUrl.contains("https://pages.example/v.mp4"))

        // goBackChuneng must close the page.
        bridge.goBackChuneng()
        assertTrue(page.isFinishing)
    }

    /**
     * Builds one template entry from its code, passing the code times 10 as the second value and
     * the code again later; for example, 102 gives 1020. required defaults to 1 and options to
     * empty.
     */
    private fun field(code: Int, name: String, required: Int = 1, options: String = "") =
            FormTemplateEntity(code, code * 10, name, "请填写$name", options, 0, required, code, "")

    @Test
    fun aFormRendersItsFieldsChecksTheRequiredOnesAndKeepsTheValues() {
        // The first two fields are required: a text field and a choice with two options. The last
        // two are optional.
        val template = FormTemplateDetailEntity("meeting", mutableListOf(field(102, "联系人"), field(109, "会议类型", options = "[\"内部会议\",\"客户接待\"]"),
                field(112, "满意度", 0), field(901, "分隔", 0)))
        val host = Robolectric.buildActivity(FormHost::class.java, Intent(app, FormHost::class.java).putExtra("form", template)).setup().get()
        val list = host.findViewById<RecyclerView>(R.id.rvForm)
        AppHost.idle()
        assertEquals(4, list.adapter!!.itemCount)
        // With nothing filled in, the form reports no input and keeps submit disabled.
        assertFalse(host.form.hasInput())
        assertFalse(host.form.checkSubmitEnable())

        val name = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.etValue)
        name.requestFocus()
        name.text = "张三"
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val picker = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // Picks the second option in the choice dialog, then confirms it.
        picker.listView.performItemClick(picker.listView.adapter.getView(1, null, picker.listView), 1, 1)
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idle()

        // The first two result values follow the rows in order.
        assertEquals(listOf("张三", "客户接待"), host.form.formResult().fields.take(2).map { it.value })
        assertTrue(host.form.hasInput())
        assertTrue(host.form.checkSubmitEnable())
    }

    @Test
    fun everyFieldCodeGetsItsRow() {
        // Codes 101 to 112 plus 901, thirteen in all. Codes 108 to 110 get two options and 107
        // gets a number range.
        val codes = (101..112) + 901
        val template = FormTemplateDetailEntity("all", codes.map { field(it, "字段$it", 0, when (it) {
            in 108..110 -> "[\"甲\",\"乙\"]"
            107 -> "{\"maxValue\":20,\"minValue\":1,\"numberType\":1}"
            else -> ""
        }) }.toMutableList())
        val host = Robolectric.buildActivity(FormHost::class.java, Intent(app, FormHost::class.java).putExtra("form", template)).setup().get()
        val list = host.findViewById<RecyclerView>(R.id.rvForm)
        // Measured 720 wide and up to 20000 tall, so the RecyclerView lays out every row at once
        // and childCount counts all thirteen.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 720, 20000)
        AppHost.idle()
        assertEquals(codes.size, list.childCount)
        // Each field except 901 shows its name followed by a full-width colon. The message prints
        // the texts if the check fails.
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).containsAll((codes - 901).map { "字段$it：" }))
    }
}
