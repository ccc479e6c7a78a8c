/*
 * Robolectric tests that drive the parking fee, monthly card, payment history and invoice screens
 * from start to finish, and check views, dialogs, toasts, started intents and the saved plate
 * store. Each test begins at the activity that setUp gets from AppHost.signIn(), after
 * Backend.use() has run. Tests reach screens through RouterJumpUtil jump codes or ARouter paths.
 * The helpers build on one another: plate() fills the plate page, open() taps a pay area and
 * starts the activity that results, and history() and invoicing() walk to the payment list and the
 * invoice form. AppHost.forgetStarted() is called before each action whose started activity is
 * read afterwards.
 */
package cn.welverex.tairan

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import android.widget.ListView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.common.data.bean.WebParam
import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.common.route.ParkingPath
import cn.welverex.lzm.common.ui.StatusLayout
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.connector.push.entity.PushMessage
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.lzm.parking.bean.CarPlateNumber
import cn.welverex.lzm.parking.bean.InvoiceHeader
import cn.welverex.lzm.parking.dao.CarPlateDbUtil
import cn.welverex.lzm.parking.dialog.InvoiceHeaderListener
import cn.welverex.lzm.parking.dialog.SelectInvoiceHeaderDialog
import cn.welverex.lzm.parking.dialog.SpinnerDialog
import cn.welverex.lzm.parking.ui.PayDetailActivity
import cn.welverex.lzm.parking.ui.PayFreeCarActivity
import cn.welverex.lzm.parking.ui.PayVipCarActivity
import cn.welverex.lzm.parking.ui.invoice.AddInvoiceHeaderActivity
import cn.welverex.lzm.parking.ui.invoice.InvoiceDetailActivity
import cn.welverex.lzm.parking.ui.invoice.InvoiceListActivity
import cn.welverex.lzm.parking.ui.invoice.InvoiceSuccessActivity
import cn.welverex.lzm.parking.ui.invoice.InvoicingActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

@RunWith(RobolectricTestRunner::class)
class ParkingTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by setUp and used as the launching context by both jump() and open(path).
     */
    private lateinit var main: Activity

    @Before
    fun setUp() {
        // Backend.use() runs before sign-in, so the backend is chosen before any screen exists.
        Backend.use()
        main = AppHost.signIn()
    }

    @After
    fun tearDown() {
        // JUnit runs this after every test, whether it passed or failed.
        AppHost.reset()
    }

    /**
     * The earlier started record is cleared first, so AppHost.next() returns the activity this
     * jump opens rather than an older one.
     */
    private fun jump(code: Int): Activity {
        AppHost.forgetStarted()
        RouterJumpUtil.onJump(main, code, JumpEntity())
        return AppHost.next()
    }

    /**
     * The safe cast and null-safe calls return null when there is no dialog, when the latest
     * dialog is not an AlertDialog, or when it has no message view.
     */
    private fun message() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * The id must exist on the activity; a missing view makes the .text access throw instead of
     * returning an empty string.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun pick(grid: AdapterView<*>, key: String) {
        // Takes the first adapter index whose item equals key and throws NoSuchElementException if
        // no key matches.
        val i = (0 until grid.adapter.count).first { grid.adapter.getItem(it) == key }
        // A fresh item view comes from the adapter because the dialog grid is never laid out; both
        // position and id are the index, so "B" at index 11 is clicked as (view, 11, 11).
        grid.performItemClick(grid.adapter.getView(i, null, grid), i, i.toLong())
    }

    /** The plate page from the menu's jump code, a plate chosen with the pickers and typed in. */
    private fun plate(province: String, letter: String, number: String): Activity {
        // The fare page is the activity the PARKING_PAY_ENTR jump opens.
        val fare = jump(RouterJumpUtil.PARKING_PAY_ENTR)
        // Tapping the province field opens a key dialog; its gvKeys grid is read from the latest
        // dialog.
        fare.findViewById<View>(R.id.tvProvince).performClick()
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.gvKeys), province)
        // The letter field opens a second key dialog, so the latest dialog is looked up again and
        // not reused.
        fare.findViewById<View>(R.id.tvProvinceEn).performClick()
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.gvKeys), letter)
        // The number is written straight into the field; nothing is submitted here.
        fare.findViewById<TextView>(R.id.etCarPlate).text = number
        return fare
    }

    private fun started(): Intent {
        var intent: Intent? = null
        // Each poll takes one intent off the queue of started activities, and the loop stops at
        // the first one that is not null.
        AppHost.waitFor { intent = shadowOf(app).nextStartedActivity; intent != null }
        // Non-null here because waitFor only returns once the condition has seen an intent.
        return intent!!
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /**
     * plateArea chooses the screen: llPayCar leads to the fee page and llVipCar to the monthly
     * card page.
     */
    private fun open(plateArea: Int, province: String, letter: String, number: String): Activity {
        val fare = plate(province, letter, number)
        AppHost.forgetStarted()
        fare.findViewById<View>(plateArea).performClick()
        // The idle time lets the new page's first loading run before the caller reads it.
        return start(started()).also { AppHost.idle(500) }
    }

    private fun chooseAlipay(button: View) {
        // The pay button opens a sheet listing payment methods, and the second row, at index 1, is
        // clicked in it.
        button.performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<android.widget.ListView>(R.id.lvPaymentMethods)
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
    }

    @Test
    fun aPlateChosenWithThePickersShowsItsFeeAndIsSaved() {
        // The plate is entered with the pickers, then the fee area is opened, which starts
        // PayFreeCarActivity.
        val fee = open(R.id.llPayCar, "粤", "B", "12345") as PayFreeCarActivity
        assertEquals("粤B12345", text(fee, R.id.tvCarPlate))
        // The amount arrives after loading, so the test waits for it; the elapsed time is read
        // only once the amount is present.
        AppHost.waitFor { text(fee, R.id.tvPayAmount) == "15.00" }
        assertEquals("2小时15分钟", text(fee, R.id.tvElapsedTime))
        // Opening the fee saves the plate and marks it as selected in the store.
        assertEquals("粤B12345", CarPlateDbUtil.findSelected()!!.showStr)

        // Back on the plate page the last plate is filled in, and the field's focus offers the saved plates.
        CarPlateDbUtil.save(CarPlateNumber("粤", "A", "88888", 0))
        // The plate saved just before is the last one, so the page fills its three fields with it.
        val fare = jump(RouterJumpUtil.PARKING_PAY_ENTR) as FragmentActivity
        assertEquals(listOf("粤", "A", "88888"), listOf(R.id.tvProvince, R.id.tvProvinceEn, R.id.etCarPlate).map { text(fare, it) })
        // Focus is dropped and then taken again, so the field gains focus even if it already held
        // it.
        fare.findViewById<View>(R.id.etCarPlate).clearFocus()
        fare.findViewById<View>(R.id.etCarPlate).requestFocus()
        // Idling lets the SpinnerDialog fragment transaction commit, so the tag lookup below can
        // find it.
        AppHost.idle()
        val plates = (fare.supportFragmentManager.findFragmentByTag(SpinnerDialog.TAG) as SpinnerDialog).view as ListView
        // The saved plates are listed newest first.
        assertEquals(listOf("粤A88888", "粤B12345"), (0 until plates.adapter.count).map { plates.adapter.getItem(it).toString() })
        // Picking row 1 refills the letter and number fields; the province is unchanged because
        // both plates share it.
        plates.performItemClick(plates.adapter.getView(1, null, plates), 1, 1)
        assertEquals(listOf("B", "12345"), listOf(R.id.tvProvinceEn, R.id.etCarPlate).map { text(fare, it) })
        // The picked plate becomes the selected one again.
        assertEquals("粤B12345", CarPlateDbUtil.findSelected()!!.showStr)
    }

    @Test
    fun theStoreKeepsTheFiveNewestPlatesAndSelectsTheLastSaved() {
        (1..6).forEach { CarPlateDbUtil.save(CarPlateNumber("粤", "B", "1000$it", it.toLong())) }
        // Six saves leave five plates: the first, ending in 10001, is dropped, and getAllNumber
        // lists the remaining five in save order.
        assertEquals((2..6).map { "粤B1000$it" }, CarPlateDbUtil.getAllNumber().map { it.showStr })
        // The last save is the selected plate.
        assertEquals("粤B10006", CarPlateDbUtil.findSelected()!!.showStr)
    }

    @Test
    fun anIncompletePlateIsRefusedAndAnUnknownOneShowsNoFee() {
        // A three-digit number is too short for a plate.
        val fare = plate("粤", "B", "123")
        AppHost.forgetStarted()
        fare.findViewById<View>(R.id.llPayCar).performClick()
        // The refusal appears as an AlertDialog message, and the page stays open.
        assertEquals("请输入完整的车牌号码", message())
        // A complete number the backend does not know is typed next.
        fare.findViewById<TextView>(R.id.etCarPlate).text = "99999"
        fare.findViewById<View>(R.id.llPayCar).performClick()
        // The loading dialog is captured now, while it is the latest one, and the test waits until
        // it closes.
        val loading = ShadowDialog.getLatestDialog()
        AppHost.waitFor { !loading.isShowing }
        // The history was cleared by forgetStarted, so a null here means neither tap started an
        // activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theFuelAdvertAsksForTheLocationAndOpensThePartnerPage() {
        val fare = jump(RouterJumpUtil.PARKING_PAY_ENTR)
        // The advert only becomes visible after its data loads.
        AppHost.waitFor { fare.findViewById<View>(R.id.groupAdvertisement).visibility == View.VISIBLE }
        // Both location permissions are granted and a network fix is set before the tap, so the
        // page can read a last known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply { longitude = 114.05; latitude = 22.54 })
        AppHost.forgetStarted()
        fare.findViewById<View>(R.id.ivAdvertisement).performClick()
        // The partner page is opened with a WebParam under the web_param extra.
        val web = started().getSerializableExtra("web_param") as WebParam
        // The URL is the assertion message, so a mismatch prints it; the expected query carries
        // the longitude and latitude set above and the signed-in user's phone.
        assertTrue(web.url, web.url!!.startsWith("https://pages.example/ejiayou/index.html?longitude=114.05&latitude=22.54&userPhone=13800000001"))
    }

    @Test
    fun aFeeGoesThroughThePaySheetAndAnUnpaidAnswerLeavesThePageToRetry() {
        val fee = open(R.id.llPayCar, "粤", "B", "12345")
        // btFreeCar is the pay button on the fee page.
        val pay = fee.findViewById<View>(R.id.btFreeCar)
        AppHost.forgetStarted()
        chooseAlipay(pay)
        // The button stays disabled while the order is being made.
        assertFalse(pay.isEnabled)
        // The order is made; Alipay's stand-in never pays, so no receipt opens and pay is offered again.
        AppHost.waitFor { pay.isEnabled }
        // With no payment, the fee page neither finishes nor starts a receipt.
        assertFalse(fee.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)

        // A second plate opens another fee page for the next check.
        val free = open(R.id.llPayCar, "粤", "B", "00000")
        // For this plate the elapsed time comes back as 40 minutes.
        AppHost.waitFor { text(free, R.id.tvElapsedTime) == "40分钟" }
        // The pay button for this plate stays disabled.
        assertFalse(free.findViewById<View>(R.id.btFreeCar).isEnabled)
    }

    @Test
    fun aMonthlyCardShowsItsPeriodAndRulesAndARuleIsNeededToPay() {
        // llVipCar opens the monthly card page for the same plate used in the fee tests.
        val card = open(R.id.llVipCar, "粤", "B", "12345") as PayVipCarActivity
        // On this page the plate is shown with a separator between the prefix and the number.
        assertEquals("粤B · 12345", text(card, R.id.tvCarPlate))
        // The expected expiry is 15 days after the test machine's local today, at the last second
        // of that day.
        assertEquals(java.time.LocalDate.now().plusDays(15).toString() + " 23:59:59", text(card, R.id.tvExpiryDate))
        val rules = card.findViewById<AdapterView<*>>(R.id.gvRules)
        // The four recharge rules load asynchronously.
        AppHost.waitFor { rules.adapter?.count == 4 }
        val pay = card.findViewById<View>(R.id.payVipCar)
        // Paying with no rule picked is refused with an alert.
        pay.performClick()
        assertEquals("请选择充值规则", message())

        // A rule is picked first, then the pay sheet is used as in the fee test.
        rules.performItemClick(rules.adapter.getView(1, null, rules), 1, 1)
        chooseAlipay(pay)
        // The button comes back enabled and the page stays open, as with the unpaid fee.
        AppHost.waitFor { pay.isEnabled }
        assertFalse(card.isFinishing)
    }

    @Test
    fun aCardThatCannotBeRechargedOnlineShowsTheServersReason() {
        // The backend answers differently for this plate's card.
        val card = open(R.id.llVipCar, "粤", "A", "88888")
        val rules = card.findViewById<AdapterView<*>>(R.id.gvRules)
        AppHost.waitFor { rules.adapter?.count == 4 }
        rules.performItemClick(rules.adapter.getView(0, null, rules), 0, 0)
        chooseAlipay(card.findViewById(R.id.payVipCar))
        // The server's reason is shown as an alert message.
        AppHost.waitFor { message() == "该月卡已过期，暂不支持线上续费，请联系物业办理" }
        // After the refusal the pay button can be used again.
        assertTrue(card.findViewById<View>(R.id.payVipCar).isEnabled)
    }

    @Test
    fun aTappedReceiptPushLooksThePaymentUp() {
        AppHost.forgetStarted()
        // The jump type sends the push to the payment detail page, and infoUrl carries the order
        // number to look up.
        val push = PushMessage(id = 8, kinds = 4, jumpType = RouterJumpUtil.PARKING_PAY_DETAIL, infoUrl = "PK202604300002")
        // The broadcast is made explicit to the app's own package and carries type 0 together with
        // the message.
        app.sendBroadcast(Intent("notification_clicked").setPackage(app.packageName).putExtra("type", 0).putExtra("PushMessage", push))
        // Idling delivers the broadcast and lets its receiver start activities.
        AppHost.idle()
        // The main page may be reopened too (app in the background).
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.single { it.component!!.className == PayDetailActivity::class.java.name }
        // The detail page is built by hand from the intent the push produced.
        val detail = Robolectric.buildActivity(PayDetailActivity::class.java, opened).setup().get()
        // The payment type is loaded before the other fields are compared.
        AppHost.waitFor { text(detail, R.id.tvPayType) == "月卡充值" }
        assertEquals(listOf("300.00", "支付宝", "1个月", "300.00元", "有效时间:"),
            listOf(R.id.tvRealPay, R.id.tvPayMethod, R.id.tvParkingDuration, R.id.tvPayAmount, R.id.tvEndTimeLabel).map { text(detail, it) })
    }

    /**
     * The idle time lets the history's first page load.
     */
    private fun history(): Activity = jump(RouterJumpUtil.PARKING_PAY_LIST).also { AppHost.idle(500) }

    @Test
    fun theHistoryListsThePaymentsAndARowOpensItsReceipt() {
        val list = history()
        val rows = list.findViewById<RecyclerView>(R.id.rvPayHistory)
        // State 1 is the state the list reaches with rows; the empty and error test below expects
        // 2 and 3.
        AppHost.waitFor { rows.adapter!!.itemCount == 4 && list.findViewById<StatusLayout>(R.id.slHistory).state == 1 }
        // Measuring and laying out the list, 720 wide and up to 4000 tall, makes it bind view
        // holders; otherwise findViewHolderForAdapterPosition returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 720, 4000)
        // AppHost.texts collects the texts of the bound rows, and only membership is checked, not
        // order.
        assertTrue(AppHost.texts(rows).containsAll(listOf("临时车缴费", "月卡充值", "10.00元", "1个月", "2小时0分钟")))
        AppHost.forgetStarted()
        // Tapping the first row opens its receipt, read through AppHost.next().
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val receipt = AppHost.next()
        assertEquals(listOf("粤B12345", "PK202605170001", "微信"), listOf(R.id.tvCarPlate, R.id.tvOrderSn, R.id.tvPayMethod).map { text(receipt, it) })
    }

    @Test
    fun theHistoryShowsItsEmptyAndErrorStates() {
        // A second user signs in through the login route, and the test waits until the login page
        // finishes.
        val login = open("/user/login")
        login.findViewById<TextView>(R.id.etPhone).text = "13800000002"
        login.findViewById<TextView>(R.id.etPassword).text = "abc12345"
        login.findViewById<View>(R.id.btnLogin).performClick()
        AppHost.waitFor { login.isFinishing }
        // This user's history is empty, which is state 2.
        val empty = history().findViewById<StatusLayout>(R.id.slHistory)
        AppHost.waitFor { empty.state == 2 }

        // With a token the backend refuses, the next history load ends in state 3.
        ITokenProviderHelper.saveToken("expired")
        val failed = history().findViewById<StatusLayout>(R.id.slHistory)
        AppHost.waitFor { failed.state == 3 }
    }

    /** From the history's 开发票 to the invoicing form for the first uninvoiced order. */
    private fun invoicing(): InvoicingActivity {
        val list = history()
        AppHost.forgetStarted()
        // The history's top bar action comes from the common module's resources, so its id is
        // fully qualified.
        list.findViewById<View>(cn.welverex.lzm.common.R.id.top_bar_right_text).performClick()
        val orders = AppHost.next() as InvoiceListActivity
        val rows = orders.findViewById<RecyclerView>(R.id.rvList)
        // The order list loads asynchronously, and it is laid out like the history so its first
        // row has a view holder.
        AppHost.waitFor { rows.adapter!!.itemCount > 0 }
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 720, 4000)
        // Selecting an order is what enables tvNext.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(orders.findViewById<View>(R.id.tvNext).isEnabled)
        AppHost.forgetStarted()
        orders.findViewById<View>(R.id.tvNext).performClick()
        // The form is returned only after the header name has been filled in from the loaded
        // header.
        return (AppHost.next() as InvoicingActivity).also { AppHost.waitFor { text(it, R.id.etHeadNameValue).isNotEmpty() } }
    }

    @Test
    fun anOrderIsInvoicedWithTheDefaultHeaderAfterTheConfirmSheet() {
        val form = invoicing()
        assertEquals("泰然科技有限公司", text(form, R.id.etHeadNameValue))
        // The form shows the tax ID in groups of four characters.
        assertEquals("9144 0300 MA5F 0000 01", text(form, R.id.etTaxIDValue))
        // The form shows the count of items being invoiced.
        assertEquals("共4项", text(form, R.id.tvMoreContentValue))
        AppHost.forgetStarted()
        form.findViewById<View>(R.id.tvSubmit).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // The confirm sheet shows the same tax ID with the spaces removed.
        assertEquals("91440300MA5F000001", sheet.findViewById<TextView>(R.id.tvTaxIDValue).text.toString())
        sheet.findViewById<View>(R.id.tvSubmit).performClick()
        // Confirming starts the success page.
        assertEquals(InvoiceSuccessActivity::class.java.name, started().component!!.className)
        // The new invoice heads the records.
        val records = open(ParkingPath.PAY_CAR_INVOICE_RECORD_LIST)
        val rows = records.findViewById<RecyclerView>(R.id.rvList)
        // The test waits for at least three records to load.
        AppHost.waitFor { rows.adapter!!.itemCount >= 3 }
    }

    /**
     * This overload opens a page by ARouter path from main; the Int overload above goes through
     * the plate page.
     */
    private fun open(path: String): Activity {
        AppHost.forgetStarted()
        ARouterUtil.navigation(main, path)
        return AppHost.next()
    }

    @Test
    fun theFormRefusesAShortTaxIdAndABadEmail() {
        val form = invoicing()
        // Thirteen digits are grouped as they are typed: 1234567890123 is shown as 1234 5678 9012
        // 3.
        form.findViewById<TextView>(R.id.etTaxIDValue).text = "1234567890123"
        assertEquals("1234 5678 9012 3", text(form, R.id.etTaxIDValue))
        form.findViewById<View>(R.id.tvSubmit).performClick()
        // A tax ID of this length is refused with a toast.
        assertEquals("请确定税号是否输入正确", ShadowToast.getTextOfLatestToast())
        // After switching to the personal header type, the tax ID check no longer blocks the form,
        // and the email check refuses an address with no @.
        form.findViewById<View>(R.id.tvPersonSelector).performClick()
        form.findViewById<TextView>(R.id.etHeadNameValue).text = "李四"
        form.findViewById<TextView>(R.id.etEmailValue).text = "li.example.com"
        form.findViewById<View>(R.id.tvSubmit).performClick()
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast())
    }

    private fun headers(form: InvoicingActivity): SelectInvoiceHeaderDialog {
        // Idling first lets any earlier sheet close before the header icon is tapped.
        AppHost.idle()
        form.findViewById<View>(R.id.icInvoiceHeader).performClick()
        val sheet = ShadowDialog.getLatestDialog() as SelectInvoiceHeaderDialog
        // The header list is read only after the progress bar is gone.
        AppHost.waitFor { sheet.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        sheet.findViewById<RecyclerView>(R.id.rcvHeaderList).apply {
            // The list is laid out so that its rows are bound and can be read or tapped.
            measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            layout(0, 0, 720, 4000)
        }
        return sheet
    }

    /**
     * Empty texts from row views are dropped, so only names, tax IDs and the default tag remain.
     */
    private fun names(sheet: Dialog) = AppHost.texts(sheet.findViewById(R.id.rcvHeaderList)).filter { it.isNotEmpty() }

    @Test
    fun savedHeadersAreChosenAsDefaultDeletedAndAdded() {
        val form = invoicing()
        var sheet = headers(form)
        // The default tag follows the first header's name and tax ID.
        assertEquals(listOf("泰然科技有限公司", "91440300MA5F000001", "默认", "深蓝设计工作室", "92440300MA5F000002"), names(sheet))
        // Choosing the second header fills the form with its name.
        sheet.findViewById<RecyclerView>(R.id.rcvHeaderList).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("深蓝设计工作室", text(form, R.id.etHeadNameValue))
        sheet = headers(form)
        // After the choice, the default tag moves after the second header.
        assertEquals(listOf("泰然科技有限公司", "91440300MA5F000001", "深蓝设计工作室", "92440300MA5F000002", "默认"), names(sheet))

        // A swipe to the left (or its 删除) hands the row to the form, which deletes it.
        (form as InvoiceHeaderListener).onDelete(InvoiceHeader(headerType = 1, invoiceHeader = "泰然科技有限公司", headerId = 1), 0, sheet)
        // After the deletion the remaining header moves to the top of the list.
        AppHost.waitFor { names(sheet).firstOrNull() == "深蓝设计工作室" }

        AppHost.forgetStarted()
        sheet.findViewById<View>(R.id.tvAddInvoiceHeader).performClick()
        // The add page is started for a result, so the request is read from the form's shadow and
        // then built by hand.
        val request = shadowOf(form).nextStartedActivityForResult
        val add = start(request.intent) as AddInvoiceHeaderActivity
        add.findViewById<TextView>(R.id.etHeaderName).text = "泰然物业管理有限公司"
        add.findViewById<TextView>(R.id.etHeaderTaxId).text = "91440300MA5F000009"
        add.findViewById<TextView>(R.id.etHeaderEmail).text = "wuye@example.com"
        add.findViewById<View>(R.id.tvSave).performClick()
        // Saving finishes the add page.
        AppHost.waitFor { add.isFinishing }
        // The result is handed to the form by hand, because the hand-built add page is not linked
        // to the form.
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, null)
        // headers(form) reopens the sheet on every poll until the new header is listed.
        AppHost.waitFor { names(headers(form)).contains("泰然物业管理有限公司") }
    }

    @Test
    fun anInvoiceIsResentToANewEmailButAReversedOneCannotBe() {
        val records = open(ParkingPath.PAY_CAR_INVOICE_RECORD_LIST)
        val rows = records.findViewById<RecyclerView>(R.id.rvList)
        AppHost.waitFor { rows.adapter!!.itemCount >= 2 }
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 720, 4000)
        AppHost.forgetStarted()
        // The last record is the reversed invoice.
        rows.findViewHolderForAdapterPosition(rows.adapter!!.itemCount - 1)!!.itemView.performClick()
        val reversed = AppHost.next()
        AppHost.waitFor { text(reversed, R.id.tvInvoiceStatus) == "已红冲" }
        // A reversed invoice cannot be resent.
        assertFalse(reversed.findViewById<View>(R.id.tvResend).isEnabled)

        AppHost.forgetStarted()
        // InvoiceDetailActivity.lunch opens invoice 1 directly from main.
        InvoiceDetailActivity.lunch(main, 1)
        val detail = AppHost.next()
        AppHost.waitFor { text(detail, R.id.tvInvoiceStatus) == "已开票" }
        detail.findViewById<View>(R.id.tvResend).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val email = sheet.findViewById<TextView>(R.id.etEmail)
        // The resend sheet is filled in with the invoice's current email.
        assertEquals("finance@example.com", email.text.toString())
        // An address with no @ is refused with a toast, and the sheet stays open.
        email.text = "not-an-email"
        sheet.findViewById<View>(R.id.tvSend).performClick()
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast())
        // An address padded with spaces is accepted; the reopened page shows it without the
        // spaces.
        email.text = " caiwu@example.com "
        sheet.findViewById<View>(R.id.tvSend).performClick()
        AppHost.waitFor { !sheet.isShowing }
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast())
        AppHost.forgetStarted()
        InvoiceDetailActivity.lunch(main, 1)
        val again = AppHost.next()
        // The new address appears somewhere in the reopened page's view tree.
        AppHost.waitFor { AppHost.texts(again.window.decorView).contains("caiwu@example.com") }
    }
}
