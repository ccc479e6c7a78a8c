/*
 * Robolectric tests for the platform service pages: the service and news lists, article comments
 * and likes, the registration form and its records, nearby merchants, the goods-release pass and
 * express order details. Each test calls start, which selects the backend and signs in, then opens
 * a screen by jump code from the signed-in main activity. Assertions read rendered texts, toasts
 * and dialogs. Some tests also fetch the backend's records over HTTP with the session token to
 * check what the screens sent. tearDown resets AppHost after every test.
 */
package cn.welverex.tairan

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.connector.common.dialog.ShareDialog
import cn.welverex.lzm.connector.photo.FeedBackImg
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.lzm.property.data.KeyValueEntity
import cn.welverex.lzm.property.ui.dialog.SelectServiceTypeDialog
import cn.welverex.lzm.property.ui.release.user.ReleaseApplyActivity
import cn.welverex.lzm.pservice.ui.ServiceContentActivity
import cn.welverex.lzm.ts.ui.FormRecordDetailAty
import cn.welverex.lzm.ts.ui.fragment.FormFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** Platform services and news, nearby merchants, the goods-release pass and express orders. */
@RunWith(RobolectricTestRunner::class)
class PServiceTest {
    /**
     * Set by start, and every helper that opens a screen starts from it, so start must run first
     * in each test.
     */
    private lateinit var main: Activity

    private fun start(phone: String = "13800000001", password: String = "123456") {
        Backend.use()
        main = AppHost.signIn(phone, password)
    }

    @After
    fun tearDown() = AppHost.reset()

    /**
     * menuId travels on the jump entity beside the target id; the news tab test passes one to
     * choose the opening tab.
     */
    private fun jump(code: Int, id: Int = 0, menuId: Int = 0): Activity {
        AppHost.forgetStarted()
        RouterJumpUtil.onJump(main, code, JumpEntity(code, id).also { it.menuId = menuId })
        return AppHost.next()
    }

    private fun texts(a: Activity) = AppHost.texts(a.window.decorView)

    private fun waitText(a: Activity, text: String) = AppHost.waitFor { texts(a).contains(text) }

    /** Taps the list row that shows the text. */
    private fun tapRow(a: Activity, text: String) {
        // Climbs from the view holding the text up to the row itself, the ancestor whose parent is
        // the RecyclerView. The text must sit inside a list, or the climb reaches the view root,
        // whose parent is not a View, and the cast throws. No idle follows the tap, so callers go
        // on with next or a wait.
        var v: View = AppHost.find(a.window.decorView, text)!!
        while (v.parent !is RecyclerView) v = v.parent as View
        AppHost.forgetStarted()
        v.performClick()
    }

    /**
     * Lists the page titles of the vp ViewPager in adapter order; the adapter must already be set.
     */
    private fun titles(a: Activity) = a.v<ViewPager>(R.id.vp).adapter!!.let { p -> (0 until p.count).map { p.getPageTitle(it).toString() } }

    private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)

    /**
     * Reads a backend path directly, with the current token in the token header, and returns the
     * body. Tests use it to check what the app sent rather than only what it shows.
     */
    private fun backend(path: String) = URL(Backend.url + path).openConnection()
            .apply { setRequestProperty("token", ITokenProviderHelper.getToken()) }.getInputStream().reader().readText()

    /**
     * Opens an article by info id and waits until a comment row is laid out. The article must
     * already have a comment, or the wait fails.
     */
    private fun news(infoId: Int): ServiceContentActivity {
        val page = jump(RouterJumpUtil.PLATFORM_NEWS_DETAIL, infoId) as ServiceContentActivity
        AppHost.waitFor { page.v<RecyclerView>(R.id.rvComment).childCount > 0 }
        return page
    }

    @Test
    fun allServicesShowTheirGroupsAndAnIconOpensItsServicePage() {
        start()
        val all = jump(RouterJumpUtil.PLATFORM_SERVICE_LIST)
        waitText(all, "工商注册")
        assertTrue(texts(all).containsAll(listOf("平台服务", "企业服务", "会议服务", "周边商家")))
        tapRow(all, "会议服务")
        val page = AppHost.next()
        // Tapping a service opens its page with the service id as an extra, 31 for this one, and
        // that page has no feed bottom bar.
        assertEquals(31, page.intent.getIntExtra("INTENT_KEY_PLATFORM_SERVICE_ID", 0))
        waitText(page, "会议服务")
        assertEquals(View.GONE, page.v<View>(R.id.clFeedDetailBottom).visibility)
    }

    @Test
    fun aNewsListBadgesItsRowsAndOpensAnArticleByItsInfoId() {
        start()
        val list = jump(RouterJumpUtil.PLATFORM_NEWS_LIST, 32)
        waitText(list, "创业沙龙报名")
        val rows = list.v<RecyclerView>(R.id.rcv)
        assertEquals(3, rows.childCount)
        // Of the three rows, only the first hides its type badge.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), (0..2).map { rows.getChildAt(it).findViewById<View>(R.id.ivInfoType).visibility })
        tapRow(list, "租金补贴政策解读")
        assertEquals(101, AppHost.next().intent.getIntExtra("INTENT_KEY_PLATFORM_NEWS_ID", 0))
    }

    @Test
    fun theCompanyStyleListOpensACompanyPage() {
        start()
        val list = jump(RouterJumpUtil.COMPANY_STYLE_LIST)
        waitText(list, "云帆设计")
        tapRow(list, "云帆设计")
        assertEquals(42, AppHost.next().intent.getIntExtra("INTENT_KEY_PLATFORM_SERVICE_ID", 0))
    }

    @Test
    fun aNewsGroupOpensOnTheTabOfItsMenu() {
        start()
        // Group 7 with menu 5 opens on the second tab, index 1, showing the group's title and its
        // three tabs in order.
        val tabs = jump(RouterJumpUtil.PLATFORM_SERVICE_NEWS_TAB, 7, 5)
        waitText(tabs, "大厦消防演练通知")
        assertEquals(1, tabs.v<ViewPager>(R.id.vp).currentItem)
        assertTrue(texts(tabs).contains("园区动态"))
        assertEquals(listOf("园区新闻", "物业公告", "活动回顾"), titles(tabs))
    }

    @Test
    fun anArticleTakesACommentALikeOnceAndShares() {
        start()
        val page = news(101)
        assertEquals("租金补贴政策解读", page.v<TextView>(R.id.tvTitle).text.toString())
        // The article starts with two comments, so publishing one must move the count label from 2
        // to 3.
        assertEquals("评论 (2)", page.v<TextView>(R.id.tvCommentCount).text.toString())

        page.v<TextView>(R.id.etCommentContent).text = "已提交申请"
        page.v<View>(R.id.tvCommentPublish).performClick()
        waitText(page, "已提交申请")
        assertEquals("评论 (3)", page.v<TextView>(R.id.tvCommentCount).text.toString())

        val like = page.v<TextView>(R.id.tvCommentLike)
        like.performClick()
        // The first tap brings the count to 4 and marks the like as selected. A second tap, after
        // half a second of idling, leaves 4, and the backend's record agrees, so a like counts
        // once.
        AppHost.waitFor { like.text.toString() == "4" }
        assertTrue(like.isSelected)
        like.performClick()
        AppHost.idle(500)
        assertEquals("4", like.text.toString())
        assertTrue(backend("business/ser/v1/infos/101").contains("\"likeNum\": 4"))

        AppHost.find(page.window.decorView, "分享")!!.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ShareDialog)
    }

    @Test
    fun scrollingAnArticleToItsEndLoadsTheNextPageOfComments() {
        start()
        val page = jump(RouterJumpUtil.PLATFORM_NEWS_DETAIL, 106) as ServiceContentActivity
        waitText(page, "园区绿化升级")
        // One comment more than a page of 20.
        for (i in 1..21) {
            page.v<TextView>(R.id.etCommentContent).text = "第${i}条"
            page.v<View>(R.id.tvCommentPublish).performClick()
            // Each wait ties the count label to i, so the loop moves on only after the previous
            // comment was stored. The first label is 评论 (1), so the article starts with no
            // comments.
            AppHost.waitFor { page.v<TextView>(R.id.tvCommentCount).text.toString() == "评论 ($i)" }
        }
        // Opened again, the article shows the first page; its scroll view scrolled to the end loads the second.
        page.finish()
        val again = jump(RouterJumpUtil.PLATFORM_NEWS_DETAIL, 106) as ServiceContentActivity
        val comments = again.v<RecyclerView>(R.id.rvComment)
        AppHost.waitFor { comments.adapter!!.itemCount == 20 }
        val content = again.v<ScrollView>(R.id.svContent)
        // Scrolling by the content child's full height reaches the bottom. The adapter growing
        // from 20 to 21 items shows that the second page was fetched and appended.
        content.scrollTo(0, content.getChildAt(0).height)
        AppHost.waitFor { comments.adapter!!.itemCount == 21 }
    }

    @Test
    fun aCommentOverTwoHundredCharactersIsRefusedAndKept() {
        start()
        val page = news(101)
        val long = "好".repeat(201)
        page.v<TextView>(R.id.etCommentContent).text = long
        page.v<View>(R.id.tvCommentPublish).performClick()
        // One character over the limit is enough for the refusal, and the field is not cleared.
        assertEquals("评论字数限制200以内", ShadowToast.getTextOfLatestToast())
        assertEquals(long, page.v<TextView>(R.id.etCommentContent).text.toString())
    }

    /** The news item of code 2901, 入驻需求登记, opens the form of its template. */
    private fun settleForm(): Activity {
        val list = jump(RouterJumpUtil.PLATFORM_NEWS_LIST, 32)
        waitText(list, "入驻需求登记")
        tapRow(list, "入驻需求登记")
        val form = AppHost.next()
        waitText(form, "*办公类型：")
        return form
    }

    @Test
    fun theRegistrationItemsFormRefusesEmptyRequiredFieldsAndSendsTheAnswersWithThePhotos() {
        start()
        val form = settleForm()
        assertTrue(texts(form).contains("入驻需求登记"))
        // Submitting before any answer is given must be refused with the required-fields toast.
        form.v<View>(R.id.btnSubmit).performClick()
        assertEquals("请填写必填内容", ShadowToast.getTextOfLatestToast())

        val rows = form.v<RecyclerView>(R.id.rvForm)
        fun row(i: Int) = rows.findViewHolderForAdapterPosition(i)!!.itemView
        // The first three rows take text answers, and each row gets focus before its text is set.
        listOf("陈一", "13900000011", "150").forEachIndexed { i, text -> row(i).findViewById<TextView>(R.id.etValue).apply { requestFocus(); this.text = text } }
        row(3).performClick()
        val picker = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // Row 3 opens a list picker. Item 2 is checked and confirmed, and the host then idles so
        // the answer reaches the form.
        picker.listView.performItemClick(picker.listView.adapter.getView(2, null, picker.listView), 2, 2)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        // A 1024-byte file is written and attached straight to the 营业执照 field's image list through
        // the form fragment's result, without going through the photo picker.
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "licence.jpg").apply { writeBytes(ByteArray(1024) { it.toByte() }) }
        (form as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<FormFragment>().single()
                .formResult().fields.first { it.fieldName == "营业执照" }.imgList = mutableListOf(FeedBackImg(photo.path))

        form.v<View>(R.id.btnSubmit).performClick()
        AppHost.waitFor { form.isFinishing }
        assertEquals("提交成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast())
        val sent = backend("business/v1/form/records?templateKey=503")
        // The stored records must hold the typed name, the picked option and an address under the
        // backend's oss/ path, as expected from the uploaded photo. The response body serves as
        // the failure message.
        assertTrue(sent, sent.contains("陈一") && sent.contains("整层租赁") && sent.contains(Backend.url + "oss/"))
    }

    @Test
    fun theFormsTitleBarOpensItsRecordsAndARecordOpensInFull() {
        start()
        val form = settleForm()
        AppHost.forgetStarted()
        // forgetStarted comes first so that next returns the records list that the title bar's
        // 填报记录 entry opens.
        AppHost.find(form.window.decorView, "填报记录")!!.performClick()
        val records = AppHost.next()
        waitText(records, "王五")
        tapRow(records, "王五")
        // Tapping a record starts the detail screen. Its intent is taken from the application
        // shadow and checked to target FormRecordDetailAty.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(FormRecordDetailAty::class.java.name, intent.component!!.className)
        Parcel.obtain().writeBundle(intent.extras)  // as Android does on the way to the next screen
        // Robolectric builds the detail activity from the captured intent, and setup takes it
        // through create, start and resume so its loaded texts can be read.
        val detail = Robolectric.buildActivity(FormRecordDetailAty::class.java, intent).setup().get()
        AppHost.waitFor { texts(detail).containsAll(listOf("入驻需求登记", "联系人", "王五", "联合办公工位")) }
    }

    @Test
    fun nearbyMerchantsListByCategoryAndCallTheMerchant() {
        start()
        // Category 9 opens the merchant tabs on 餐饮 with its merchants listed.
        val tabs = jump(RouterJumpUtil.PERIPHERAL_SERVICE_TAB, 9)
        waitText(tabs, "湘味小馆")
        assertTrue(texts(tabs).contains("南山区科技园路1号"))
        assertEquals(listOf("餐饮", "生活服务", "酒店"), titles(tabs))
        val rows = tabs.v<RecyclerView>(R.id.rcv)
        fun call(row: Int) = rows.getChildAt(row).findViewById<View>(R.id.ivCall)
        // Row 2 has no number to call, so its call button is hidden.
        assertEquals(View.GONE, call(2).visibility)

        AppHost.forgetStarted()
        // Row 0 has a single number, so its button starts a dial intent at once with that number
        // as a tel: URI.
        call(0).performClick()
        val dial = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0755-86000001", dial.data.toString())

        // Row 1 has two numbers and shows a picker with both, and choosing item 1 dials the
        // second.
        call(1).performClick()
        val picker = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals(2, picker.listView.adapter.count)
        shadowOf(picker).clickOnItem(1)
        assertEquals("tel:13800138000", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.data.toString())
    }

    private fun releaseForm(): ReleaseApplyActivity {
        val form = jump(RouterJumpUtil.RELEASE_APPLY) as ReleaseApplyActivity
        // The submit group appears only once the form has loaded for a permitted user; the denied
        // case keeps it hidden.
        AppHost.waitFor { form.v<View>(R.id.groupSubmit).visibility == View.VISIBLE }
        return form
    }

    private fun fillRelease(form: ReleaseApplyActivity) {
        // Fills the first goods row and every required field. The move-out time comes from the
        // date dialog and then the time dialog, each accepted with its default, with an idle
        // between them so the time dialog is showing before it is read.
        val row = form.v<RecyclerView>(R.id.rcvGoodsDetail).getChildAt(0)
        row.findViewById<TextView>(R.id.etGoodsName).text = "办公桌"
        row.findViewById<TextView>(R.id.etGoodsSpec).text = "2张"
        form.v<View>(R.id.containerMoveOutTime).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        mapOf(R.id.etTransporterValue to "赵师傅", R.id.etContractPhoneValue to "13700000000", R.id.etIDValue to "440300199001010011",
                R.id.etCompanyNameValue to "泰然科技", R.id.etTabletValue to "A座1201").forEach { (id, text) -> form.v<TextView>(id).text = text }
    }

    @Test
    fun aReleasePassIsAppliedForWithItsPhotosUploaded() {
        start()
        val form = releaseForm()
        fillRelease(form)
        // Accepting both pickers writes the time in the form yyyy-MM-dd HH:mm.
        assertTrue(form.v<TextView>(R.id.tvMoveOutTimeValue).text.matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")))
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "goods.jpg").apply { writeBytes(ByteArray(1024) { it.toByte() }) }
        // The photo is added straight to the form's image adapter. After submitting, the success
        // group shows the service phone, and the backend's applications hold the goods name and an
        // oss/ address from the upload.
        form.mAddAdapter!!.items.add(FeedBackImg(photo.path))
        form.v<View>(R.id.tvSubmit).performClick()
        AppHost.waitFor { form.v<View>(R.id.groupSuccess).visibility == View.VISIBLE }
        assertEquals("0755-86001234", form.v<TextView>(R.id.tvClientPhone).text.toString())
        val sent = backend("business/release/v1/applications")
        assertTrue(sent.contains("办公桌") && sent.contains(Backend.url + "oss/"))
    }

    @Test
    fun aReleasePassNeedsEachGoodsRowWholeAndAMoveOutTime() {
        start()
        val form = releaseForm()
        form.v<RecyclerView>(R.id.rcvGoodsDetail).getChildAt(0).findViewById<TextView>(R.id.etGoodsName).text = "柜子"
        form.v<View>(R.id.tvSubmit).performClick()
        // Checks run in order. A goods row with a name but no spec fails first and is reported by
        // its 1-based number; once the row is whole, the missing move-out time is reported. The
        // success group stays hidden.
        assertEquals("物品1为必填项", ShadowToast.getTextOfLatestToast())
        form.v<RecyclerView>(R.id.rcvGoodsDetail).getChildAt(0).findViewById<TextView>(R.id.etGoodsSpec).text = "1个"
        form.v<View>(R.id.tvSubmit).performClick()
        assertEquals("搬出时间为必填项", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, form.v<View>(R.id.groupSuccess).visibility)
    }

    @Test
    fun withoutPermissionOnlyThePanelShows() {
        start("13800000002", "abc12345")
        val denied = jump(RouterJumpUtil.RELEASE_APPLY)
        // The second account lacks release permission, so the no-permission panel shows and the
        // submit group stays hidden.
        AppHost.waitFor { denied.v<View>(R.id.llNotPermission).visibility == View.VISIBLE }
        assertEquals(View.GONE, denied.v<View>(R.id.groupSubmit).visibility)
    }

    @Test
    fun outsideWorkingTimeTheDialogCanCloseTheForm() {
        start("13800000003", "tairan2026")
        val late = releaseForm()
        // For the third account the form opens under the out-of-hours dialog, and confirming that
        // dialog finishes the form.
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(shadowOf(dialog).message.contains("非物品放行工作时间"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        assertTrue(late.isFinishing)
    }

    @Test
    fun theKeyValuePickerHandsBackTheTappedEntry() {
        start()
        val form = releaseForm()
        var picked: KeyValueEntity? = null
        // The dialog is built directly over the form with two entries. Tapping row 1 must hand
        // value 2 to the listener and dismiss the dialog.
        val dialog = SelectServiceTypeDialog(form, mutableListOf(KeyValueEntity("水电维修", "1"), KeyValueEntity("空调维修", "2")), "维修类型")
        dialog.setOnSelectKeyValueListener { picked = it }
        dialog.show()
        AppHost.idle()
        val rows = dialog.findViewById<RecyclerView>(R.id.rcv_key_value)
        rows.getChildAt(1).performClick()
        assertEquals("2", picked!!.value)
        assertFalse(dialog.isShowing)
    }

    private fun order(id: Int): Activity {
        val page = jump(RouterJumpUtil.EXPRESS_DELIVERY_SEND_TRACK_DETAIL, id)
        // Half a second of idling comes first, then a wait for a non-empty status, which marks the
        // order as loaded.
        AppHost.idle(500)
        AppHost.waitFor { page.v<TextView>(R.id.tvStatus).text.isNotEmpty() }
        return page
    }

    @Test
    fun aMonthlyOrderConfirmsShipmentAndIsNotCancelled() {
        start()
        // Order 301 is billed to the company monthly, so its button confirms shipment. After
        // confirming, the button hides, a toast appears and the status changes.
        val page = order(301)
        val confirm = page.v<TextView>(R.id.btnConfirm)
        assertEquals("确认寄件", confirm.text.toString())
        assertEquals("企业月结", page.v<TextView>(R.id.tv_express_pay_type).text.toString())
        confirm.performClick()
        AppHost.waitFor { confirm.visibility == View.GONE }
        assertEquals("确认寄件成功", ShadowToast.getTextOfLatestToast())
        assertEquals("待取件", page.v<TextView>(R.id.tvStatus).text.toString())
    }

    @Test
    fun anOrderIsCancelledAfterTheConfirmDialog() {
        start()
        val page = order(301)
        // Cancelling goes through the confirm dialog's positive button. The status then reads
        // cancelled and the bottom bar is hidden.
        page.v<View>(R.id.btnCancel).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        AppHost.waitFor { page.v<TextView>(R.id.tvStatus).text.toString() == "已取消" }
        assertEquals(View.GONE, page.v<View>(R.id.viBottom).visibility)
    }

    @Test
    fun aPayNowOrderGoesToTheCashierAndStaysUnpaidWhenItIsLeft() {
        start()
        // Order 302 pays now. Leaving the cashier re-enables the button, and after 2.5 s of idling
        // its label is unchanged and the stored order still reads payStatus 1.
        val page = order(302)
        val pay = page.v<TextView>(R.id.btnConfirm)
        assertEquals("支付订单", pay.text.toString())
        pay.performClick()
        AppHost.waitFor { pay.isEnabled }
        AppHost.idle(2500)
        assertEquals("支付订单", pay.text.toString())
        assertTrue(backend("business/express/v1/orders/302").contains("\"payStatus\": 1"))
    }

    @Test
    fun aShippedOrderShowsItsTrackAndCopiesItsNumber() {
        start()
        // Order 303 has shipped: its track lists the transit stop, and the copy button puts the
        // waybill number on the clipboard.
        val page = order(303)
        assertEquals("已发出", page.v<TextView>(R.id.tvStatus).text.toString())
        waitText(page, "已到达深圳转运中心")
        page.v<View>(R.id.tvCopy).performClick()
        val clip = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("SF1000000303", clip.primaryClip!!.getItemAt(0).text.toString())
    }
}
