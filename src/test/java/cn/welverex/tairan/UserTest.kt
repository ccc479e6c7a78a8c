/*
 * Walks the signed-in user centre and the pages behind it: settings and logout, about and the
 * update prompt, feedback, visitor invitations and their pass, the reason wheel, company
 * certification, and the employee and resident applications. setUp sets Backend, signs in and
 * keeps the main activity in main. open clears the started record and routes from main, so that
 * AppHost.next() looks at the page the route opened. Pages the app starts for a result are built
 * by hand from the recorded request intent, and their result is fed back with receiveResult,
 * because Robolectric records starts instead of running them. Expected names, counts and rows come
 * from the backend's seeded data.
 */
package cn.welverex.tairan

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.widget.SwitchButton
import cn.welverex.lzm.scaffold.ui.activity.MainActivity
import cn.welverex.lzm.user.ui.AboutActivity
import cn.welverex.lzm.user.ui.FeedBackRecordActivity
import cn.welverex.lzm.user.ui.SettingsActivity
import cn.welverex.lzm.user.ui.UpdatePromptActivity
import cn.welverex.lzm.user.ui.VisitorInviteDetailsActivity
import cn.welverex.lzm.user.data.bean.DoorBean
import cn.welverex.lzm.user.data.bean.FloorBean
import cn.welverex.lzm.user.ui.company.ChooseBuildAty
import cn.welverex.lzm.user.ui.company.ChooseCompanyActivity
import cn.welverex.lzm.user.ui.company.ChooseFloorAty
import cn.welverex.lzm.user.ui.company.CompanySubmitSuccessAty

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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

@RunWith(RobolectricTestRunner::class)
class UserTest {
    /**
     * A getter, so each use reads the current application.
     */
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

    /** Opens a page at its route, as a tap does. */
    private fun open(path: String, vararg extras: Any): Activity {
        // Clears the earlier starts first, so next() looks at the start this route makes.
        AppHost.forgetStarted()
        ARouterUtil.navigation(main, path, *extras)
        return AppHost.next()
    }

    @Test
    fun theUserCentreTabShowsTheUserAndTheMenusAndItsGearOpensSettings() {
        // Position 3 is the user centre tab.
        main.findViewById<RecyclerView>(R.id.mainTabBar).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        AppHost.idle()
        val name = main.findViewById<TextView>(R.id.tvNickName)
        // The nickname arrives from the backend after the tab opens, so the test waits for it
        // instead of reading it once.
        AppHost.waitFor { name.text.toString() == "张三" }
        AppHost.waitFor { AppHost.texts(main.window.decorView).containsAll(listOf("我的订单", "企业服务")) }

        // Each order item opens its own tab; the other seeded items open their screens.
        fun tap(title: String) = AppHost.tap(main.window.decorView, title)
        // The three order entries carry type 1, 2 and 3 in this order. A missing extra reads as 0
        // and fails.
        assertEquals(listOf(1, 2, 3), listOf("待付款", "待发货", "待收货").map { tap(it).getIntExtra("type", 0) })
        // Only simple class names are compared, taken after the last dot.
        assertEquals(listOf("MyCouponActivity", "MineActsActivity", "MineCommentActivity", "MineMsgActivity", "ExperienceIntegralDetailActivity"),
            listOf("我的优惠券", "我的活动", "我的评论", "我的消息", "成长值明细").map { tap(it).component!!.className.substringAfterLast('.') })

        AppHost.forgetStarted()
        main.findViewById<View>(R.id.btnSetting).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun settingsKeepTheSwitchesAndLogOutToTheMainPage() {
        val settings = open("/user/settings")
        // The cache size must already be filled in when settings open.
        assertTrue(settings.findViewById<TextView>(R.id.tvCacheSize).text.isNotEmpty())
        val sound = settings.findViewById<SwitchButton>(R.id.sbSound)
        sound.performClick()
        // The stored notify_sound value must match the switch after the click. The default is the
        // opposite state, so a missing key fails the test.
        assertEquals(sound.isChecked, SpAccessor.getBool("notify_sound", !sound.isChecked))

        // This version is older than the backend's latest: the update prompt opens.
        AppHost.forgetStarted()
        settings.findViewById<View>(R.id.viSettingCheckUpdate).performClick()
        var prompt: Intent? = null
        // Polls until a start is recorded, keeping it in prompt for the checks below.
        AppHost.waitFor { prompt = shadowOf(app).nextStartedActivity; prompt != null }
        assertEquals(UpdatePromptActivity::class.java.name, prompt!!.component!!.className)
        // The prompt receives the backend's latest version in TARGET_VERSION.
        assertEquals("1.17.0", prompt!!.getStringExtra(UpdatePromptActivity.TARGET_VERSION))

        // Logout asks for confirmation first. The next line expects an appcompat AlertDialog and
        // presses its positive button.
        settings.findViewById<View>(R.id.tvLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        var back: Intent? = null
        AppHost.waitFor { back = shadowOf(app).nextStartedActivity; back != null }
        assertEquals(MainActivity::class.java.name, back!!.component!!.className)
        // The main page is reopened with logout set to true, the intent StartTest turns into the
        // login page.
        assertTrue(back!!.getBooleanExtra("logout", false))
    }

    @Test
    fun aboutShowsTheVersionAndTheUpdatePromptOffersTheDownload() {
        val about = open("/user/about") as AboutActivity
        assertEquals("当前版本:1.16.2", about.findViewById<TextView>(R.id.tv_version).text.toString())

        val intent = Intent(app, UpdatePromptActivity::class.java).putExtra(UpdatePromptActivity.URL_KEY, Backend.url + "app.apk")
                .putExtra(UpdatePromptActivity.TARGET_VERSION, "1.17.0").putExtra(UpdatePromptActivity.MESSAGE, "修复问题").putExtra(UpdatePromptActivity.IS_FORCE, 1)
        // IS_FORCE of 1 makes the prompt forced: it has no cancel icon, back leaves it open, and
        // confirm finishes it.
        val forced = Robolectric.buildActivity(UpdatePromptActivity::class.java, intent).setup().get()
        assertEquals(View.GONE, forced.findViewById<View>(R.id.ivCancel).visibility)
        forced.onBackPressed()
        assertFalse(forced.isFinishing)
        forced.findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(forced.isFinishing)
    }

    @Test
    fun feedbackIsSentAndShowsInTheRecords() {
        val feedback = open("/user/FeedBackActivity")
        feedback.findViewById<TextView>(R.id.etContent).text = "电梯太慢了"
        feedback.findViewById<View>(R.id.btnSubmit).performClick()
        AppHost.waitFor { feedback.isFinishing }

        // The records screen is built directly and loads from the backend. The new entry is
        // therefore awaited and matched by its prefix.
        val records = Robolectric.buildActivity(FeedBackRecordActivity::class.java).setup().get()
        AppHost.waitFor { AppHost.texts(records.window.decorView).any { it.startsWith("电梯太慢了") } }
    }

    @Test
    fun aVisitorIsInvitedAndTheInvitationHeadsTheRecordsAndShowsItsPass() {
        val invite = open("/user/VisitorInviteActivity")
        // Waits until the invite layout exists and the input container shows labels before any
        // field is typed.
        AppHost.waitFor { invite.findViewById<View>(R.id.llInviteLl) != null && AppHost.texts(invite.findViewById(R.id.containerInputContent)).isNotEmpty() }
        invite.findViewById<TextView>(R.id.etName).text = "李四"
        invite.findViewById<TextView>(R.id.etPhone).text = "13900000009"
        invite.findViewById<TextView>(R.id.tvThingInput).text = "商务拜访"
        invite.findViewById<TextView>(R.id.tvTimeInput).text = "2026-12-20 10:00"
        invite.findViewById<View>(R.id.tvBtn).performClick()
        // The invite layout becomes visible once the invitation is accepted.
        AppHost.waitFor { invite.findViewById<View>(R.id.llInviteLl).visibility == View.VISIBLE }

        // The title bar's records, newest first: this invitation, then the seeded ones.
        AppHost.forgetStarted()
        invite.findViewById<View>(cn.welverex.lzm.common.R.id.top_bar_right_text).performClick()
        val records = AppHost.next()
        val list = records.findViewById<RecyclerView>(R.id.rvRecord)
        // Needs at least four rows, the new one plus the seeded ones. The extra idle binds the
        // holders before they are read.
        AppHost.waitFor { (list.adapter?.itemCount ?: 0) >= 4 }
        AppHost.idle()
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        // All texts of the first row, in order: the new invitation, including its floor.
        assertEquals(listOf("李四", "13900000009", "来访事由：商务拜访", "到访时间：2026-12-20 10:00", "到访楼层：3层"), AppHost.texts(first))
        // The second row is the newest of the seeded records.
        assertEquals("孙七", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvName).text.toString())
        AppHost.forgetStarted()
        first.performClick()
        val details = AppHost.next()
        assertTrue(details is VisitorInviteDetailsActivity)
        val qr = details.findViewById<ImageView>(R.id.ivQrCode)
        AppHost.waitFor { qr.drawable is BitmapDrawable }

        // Share sheet, then save the pass as a picture.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The media store takes the picture as its first image.
        val saved = ByteArrayOutputStream()
        // Any bytes written to that URI go into saved, which the last assertion requires to be
        // non-empty.
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), saved)
        // Returns the view and all its descendants depth first, each parent before its children.
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: listOf())
        // The share button is taken as the last alpha image button in the title bar that is not
        // the back icon.
        all(details.findViewById(R.id.titleBar)).filterIsInstance<QMUIAlphaImageButton>().last { it.id != cn.welverex.lzm.common.R.id.left_back_icon }.performClick()
        // Presses the save option on the share sheet that has just opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvSave).performClick()
        assertTrue(ShadowToast.showedToast("保存成功"))
        assertTrue(saved.size() > 0)
    }

    @Test
    fun theReasonWheelHandsBackTheRowInItsMiddle() {
        val invite = open("/user/VisitorInviteActivity")
        AppHost.waitFor { invite.findViewById<View>(R.id.llInviteLl) != null && AppHost.texts(invite.findViewById(R.id.containerInputContent)).isNotEmpty() }
        invite.findViewById<View>(R.id.tvThingInput).performClick()
        AppHost.idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The wheel is the RecyclerView inside the reason dialog, and its rows are read only after
        // they are laid out.
        val wheel = dialog.findViewById<RecyclerView>(R.id.rcv_simple)
        AppHost.waitFor { wheel.childCount > 0 }
        // Exactly one row must straddle the wheel's vertical centre, and single fails if none does
        // or several do. For example, with a height of 300, the row must have a top below 150 and
        // a bottom above 150.
        val middle = (0 until wheel.childCount).map { wheel.getChildAt(it) as TextView }.single { it.top < wheel.height / 2 && it.bottom > wheel.height / 2 }
        // The middle row is drawn at full scale.
        assertEquals(1f, middle.scaleX)
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        // Confirm writes the middle row's text into the reason field.
        assertEquals(middle.text.toString(), invite.findViewById<TextView>(R.id.tvThingInput).text.toString())
    }

    @Test
    fun certifiedCompaniesAreListedAndTheDefaultSwitches() {
        val companies = open("/user/CompanyIdentifyActivity")
        val list = companies.findViewById<RecyclerView>(R.id.rvCompany)
        // Two certified companies are seeded, and the idle binds their rows before they are read.
        AppHost.waitFor { (list.adapter?.itemCount ?: 0) == 2 }
        AppHost.idle()
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView as ViewGroup
        // The second row is not the current company, so it offers the switch action. After the
        // tap, its label must change to the current-company text.
        assertEquals(listOf("深蓝设计工作室", "切换"), AppHost.texts(row))
        // The switch action is the row's second child.
        row.getChildAt(1).performClick()
        AppHost.waitFor { AppHost.texts(row) == listOf("深蓝设计工作室", "当前企业") }
    }

    @Test
    fun anEmployeeFindsTheCompanyAppliesAndSeesTheSuccessPage() {
        val form = open("/user/InputCompanyInfoAty")
        form.findViewById<TextView>(R.id.etUserName).text = "张三"
        form.findViewById<View>(R.id.llCompany).performClick()
        val request = shadowOf(form).nextStartedActivityForResult
        // The company search is built from the request that the company row recorded.
        val search = Robolectric.buildActivity(ChooseCompanyActivity::class.java, request.intent).setup().get()
        search.findViewById<TextView>(R.id.etName).text = "律师"
        val found = search.findViewById<RecyclerView>(R.id.rvData)
        // Each poll idles again before counting, so a search that runs after a pause can finish.
        // Exactly one match must remain.
        AppHost.waitFor { AppHost.idle(600); (found.adapter?.itemCount ?: 0) == 1 }
        AppHost.idle()
        found.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Hands the search screen's result back to the form as if that screen had returned.
        shadowOf(form).receiveResult(request.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        assertEquals("泰然律师事务所", form.findViewById<TextView>(R.id.tvCompanyName).text.toString())

        AppHost.forgetStarted()
        form.findViewById<View>(R.id.tvSubmit).performClick()
        var next: Intent? = null
        AppHost.waitFor { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(CompanySubmitSuccessAty::class.java.name, next!!.component!!.className)
    }

    @Test
    fun aResidentPicksTheBuildingAndDoorAndAppliesForItsCompany() {
        val form = open("/user/InputBuildInfoAty")
        form.findViewById<TextView>(R.id.etUserName).text = "张三"
        // The build row starts ChooseBuildAty for a result, and that screen is built by hand
        // below.
        form.findViewById<View>(R.id.llBuild).performClick()
        val request = shadowOf(form).nextStartedActivityForResult
        val builds = Robolectric.buildActivity(ChooseBuildAty::class.java, request.intent).setup().get()
        builds.findViewById<TextView>(R.id.etName).text = "A座"
        val found = builds.findViewById<RecyclerView>(R.id.rvData)
        AppHost.waitFor { AppHost.idle(600); (found.adapter?.itemCount ?: 0) == 1 }
        AppHost.idle()
        found.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(form).receiveResult(request.intent, shadowOf(builds).resultCode, shadowOf(builds).resultIntent)
        // The chosen building's full name appears in the form.
        assertEquals("泰然大厦A座", form.findViewById<TextView>(R.id.tvBuildName).text.toString())

        // The floor and door pickers answer with the chosen floor and door.
        val gson = com.google.gson.Gson()
        // Only the ids and names are given in the JSON, so Gson leaves the other fields of both
        // beans unset.
        val picked = Intent().putExtra("floor_bean", gson.fromJson("{\"floorId\":13,\"name\":\"3层\"}", FloorBean::class.java))
                .putExtra("door_bean", gson.fromJson("{\"doorplateId\":1301,\"name\":\"301\"}", DoorBean::class.java))
        form.findViewById<View>(R.id.llDoor).performClick()
        val floors = shadowOf(form).nextStartedActivityForResult
        // The door row first opens the floor picker, and the result delivered to it carries both
        // the floor and the door.
        assertEquals(ChooseFloorAty::class.java.name, floors.intent.component!!.className)
        shadowOf(form).receiveResult(floors.intent, Activity.RESULT_OK, picked)
        AppHost.idle()
        AppHost.forgetStarted()
        form.findViewById<View>(R.id.tvSubmit).performClick()
        var next: Intent? = null
        AppHost.waitFor { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(CompanySubmitSuccessAty::class.java.name, next!!.component!!.className)
    }
}
