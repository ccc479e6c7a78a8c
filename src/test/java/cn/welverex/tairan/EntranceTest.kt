/*
 * Drives the door-access page under Robolectric and checks what it shows. It covers the floor
 * passes paged in a ViewPager, the remembered floor and building, the Bluetooth key's advertising,
 * the state for users without access, the advert-or-weather header, and the local database that
 * keeps the door data. door signs in with the account given and opens the page through the
 * ENTRANCE_GUARD_ENTR jump code. Each test picks the account that leads to the state it checks.
 * floors waits for the pass adapter before anything about passes is read. currentFloor then finds
 * the pass on screen among the child fragments. setUp gives MediaPlayer fixed media info, so the
 * page's weather videos can be prepared.
 */
package cn.welverex.tairan

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.lzm.entrance.adapter.FloorFragmentAdapter
import cn.welverex.lzm.entrance.adapter.UnauthenPagerAdapter
import cn.welverex.lzm.entrance.dao.EntranceDbUtil
import cn.welverex.lzm.entrance.dialog.ChooseBuildDialog
import cn.welverex.lzm.entrance.ui.EntranceGuardActivity
import cn.welverex.lzm.entrance.ui.fragment.FloorFragment
import cn.welverex.lzm.entrance.utils.FloorStorage

import com.talvelio.api.lling.bluetooth.BLE.beacon.BeaconUtils

import com.qmuiteam.qmui.widget.QMUITopBarLayout

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * Every test runs under Robolectric, with a sign-in and a tearDown reset of AppHost.
 */
@RunWith(RobolectricTestRunner::class)
class EntranceTest {
    /**
     * Read from RuntimeEnvironment on every access.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before any test signs in through door.
        Backend.use()
        // The device plays the weather videos.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(8000, 0) }
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun tearDown() {
        // Resets AppHost so one test's state does not leak into the next.
        AppHost.reset()
    }

    /** Signs in and opens the door page with the home menu's jump code. */
    private fun door(phone: String, password: String): FragmentActivity {
        // The phone and password pick the account, which decides whether the page shows passes,
        // the advert, or the access prompt.
        val main = AppHost.signIn(phone, password)
        // Cleared so AppHost.next returns the page this jump starts.
        AppHost.forgetStarted()
        // Door jumps carry no id, so an empty JumpEntity is enough.
        RouterJumpUtil.onJump(main, RouterJumpUtil.ENTRANCE_GUARD_ENTR, JumpEntity())
        // The 500 ms idle lets the page send its first loads before the caller checks anything.
        return (AppHost.next() as FragmentActivity).also { AppHost.idle(500) }
    }

    /**
     * The pager that holds either the floor passes or the access prompt.
     */
    private fun pager(page: Activity) = page.findViewById<ViewPager>(R.id.vpQrcode)
    /**
     * Reads a text view on the page as a plain string.
     */
    private fun text(page: Activity, id: Int) = page.findViewById<TextView>(id).text.toString()
    /**
     * The first non-empty text in the top bar. first throws if the bar shows no text at all.
     */
    private fun title(page: Activity) = AppHost.texts(page.findViewById<QMUITopBarLayout>(R.id.titleBar)).first { it.isNotEmpty() }

    /**
     * The pager may first hold another adapter, so this waits until the floor adapter is set
     * before returning it.
     */
    private fun floors(page: FragmentActivity): FloorFragmentAdapter {
        AppHost.waitFor { pager(page).adapter is FloorFragmentAdapter }
        // The cast is safe only because of the wait above.
        return pager(page).adapter as FloorFragmentAdapter
    }

    /**
     * The 100 ms idle lets pending fragment transactions finish. The pass on screen is taken to be
     * the FloorFragment that is resumed, and first throws if none is.
     */
    private fun currentFloor(page: FragmentActivity): View {
        AppHost.idle(100)
        // Assumes the first fragment of the activity is the one whose children are the floor
        // passes.
        val fragments = page.supportFragmentManager.fragments[0].childFragmentManager.fragments
        // requireView throws if that fragment has no view yet.
        return fragments.filterIsInstance<FloorFragment>().first { it.isResumed }.requireView()
    }

    @Test
    fun theDoorPageShowsTheFloorPassesAndRemembersTheGroup() {
        // This account has access to building A.
        val page = door("13800000001", "123456")
        // The jump opens EntranceGuardActivity for this account.
        assertTrue(page is EntranceGuardActivity)
        // Building A has three floor passes.
        assertEquals(3, floors(page).count)
        // The title shows the current building.
        assertEquals("A座", title(page))
        // The indicator reads position + 1 over the count, so the first of three is 1/3.
        assertEquals("1/3", text(page, R.id.tvGuardIndicate))
        // The pass on screen after opening.
        val pass = currentFloor(page)
        // The first pass is the lobby.
        assertEquals("A座 大堂", pass.findViewById<TextView>(R.id.tvFloorName).text.toString())
        // The pass carries a QR code image.
        assertNotNull(pass.findViewById<android.widget.ImageView>(R.id.ivQrCode).drawable)

        // Moving to index 2 gives 2 + 1 over 3, so the indicator reads 3/3.
        pager(page).currentItem = 2
        // The indicator follows the page change.
        assertEquals("3/3", text(page, R.id.tvGuardIndicate))
        // Paging alone stores the selected group, which is 13 for this floor.
        assertEquals(13, FloorStorage.getSelectedGroup())
        // The pass on screen is now the third floor.
        assertEquals("A座 12层", currentFloor(page).findViewById<TextView>(R.id.tvFloorName).text.toString())

        // Opened again, the page goes to the remembered pass.
        page.finish()
        // The finished page is still used as the context to start the jump from.
        RouterJumpUtil.onJump(page, RouterJumpUtil.ENTRANCE_GUARD_ENTR, JumpEntity())
        // The reopened page.
        val again = AppHost.next() as FragmentActivity
        // Waits until its passes are loaded.
        floors(again)
        // The extra 500 ms gives the page time to move to the remembered group once its passes are
        // loaded.
        AppHost.idle(500)
        // The page reopens on index 2, the pass stored before.
        assertEquals(2, pager(again).currentItem)
        // The indicator agrees with the restored page.
        assertEquals("3/3", text(again, R.id.tvGuardIndicate))
    }

    @Test
    fun aFloorPassAdvertisesItsEncryptedDoorBeacon() {
        // Bluetooth is turned on before the page opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The account with access to the doors.
        val page = door("13800000001", "123456")
        // Waits until the passes are loaded.
        floors(page)
        // The pass on screen.
        val pass = currentFloor(page)
        // Starts the Bluetooth key on the pass shown.
        pass.findViewById<View>(R.id.tvBleOpen).performClick()
        // Gives the key 100 ms to start before its state is read.
        AppHost.idle(100)
        // The state text reports that the key is on.
        assertEquals("蓝牙钥匙已开启，请靠近门禁", pass.findViewById<TextView>(R.id.tvBleState).text.toString())
        // The Bluetooth manager whose adapter the key uses.
        val manager = app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // The shadow of the advertiser counts the requests made to it.
        val advertiser = shadowOf(manager.adapter.bluetoothLeAdvertiser)
        // Either kind of request counts: a plain advertisement or an advertising set.
        assertTrue(advertiser.advertisementRequestCount + advertiser.advertisingSetRequestCount > 0)

        // What goes on air for doors 1 and 8 of the key's device.
        val records = com.talvelio.api.lling.utils.e(app).a(listOf("0A1B2C3D4E5F-1", "0A1B2C3D4E5F-8"), false).map { it as com.ralrelia.b.b.b }
        // getAuthCode over both records must give exactly this string.
        assertEquals("0".repeat(64) + "10000001", BeaconUtils.getAuthCode(records))
        // Packs the records, builds iBeacon advertise data with -59 as the power byte, and takes
        // the manufacturer bytes under key 0x00E0. Each call builds a fresh frame.
        fun frameOf(list: List<com.ralrelia.b.b.b>) = BeaconUtils.createIBeaconAdvertiseData(BeaconUtils.packBeaconData(list), (-59).toByte()).manufacturerSpecificData[0x00E0]
        // The frame for both doors.
        val frame = frameOf(records)
        // An iBeacon body is 23 bytes: a two-byte prefix, a 16-byte uuid, two bytes each of major
        // and minor, and one power byte.
        assertEquals(23, frame.size)
        // The two bytes that open every iBeacon body.
        assertEquals(listOf(0x02, 0x15), listOf(frame[0].toInt(), frame[1].toInt()))
        // major: the first byte of the time and F0; the uuid is the KeeLoq ciphertext, not the plain record.
        assertEquals(0xF0.toByte(), frame[19])
        // The device id as bytes, to look for inside the uuid.
        val device = BeaconUtils.hexToByteArray("0A1B2C3D4E5F").toList()
        // No run of 6 bytes in the uuid (indexes 2 to 17) equals the device id, so the id is not
        // sent in the clear.
        assertTrue(frame.copyOfRange(2, 18).toList().windowed(6).none { it == device })
        // A pass with other doors (door 1 alone) puts another uuid on air in the same second (same major and minor).
        val (both, one) = generateSequence { frameOf(records) to frameOf(records.take(1)) }.first { (a, b) -> a.copyOfRange(18, 22).contentEquals(b.copyOfRange(18, 22)) }
        // With everything else equal, the two uuids must differ.
        assertFalse(both.copyOfRange(2, 18).contentEquals(one.copyOfRange(2, 18)))
    }

    @Test
    fun withoutBluetoothTheKeyReportsUnsupported() {
        // Bluetooth is off before the page opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        // The same account with access as before.
        val page = door("13800000001", "123456")
        // Waits until the passes are loaded.
        floors(page)
        // The pass on screen.
        val pass = currentFloor(page)
        // Tries to start the key with Bluetooth off.
        pass.findViewById<View>(R.id.tvBleOpen).performClick()
        // Gives the attempt 100 ms before the state is read.
        AppHost.idle(100)
        // The key reports failure with code 104 in its state text.
        assertEquals("蓝牙开门失败（104）", pass.findViewById<TextView>(R.id.tvBleState).text.toString())
    }

    @Test
    fun withoutAccessThePageSendsTheUserToCertify() {
        // This account has no access, so the pager gets the access-prompt adapter instead of
        // passes.
        val page = door("13800000003", "tairan2026")
        // The prompt adapter replaces the floor adapter.
        AppHost.waitFor { pager(page).adapter is UnauthenPagerAdapter }
        // The prompt asks the user to finish company certification.
        assertTrue(AppHost.texts(pager(page)).contains("完成企业认证后即可使用门禁通行"))
        // The title is the page name, not a building.
        assertEquals("门禁通行", title(page))
        // No door data is stored for this account.
        assertTrue(EntranceDbUtil.loadLLingDoor() == null)
        // Cleared so the next started activity is the one this tap opens.
        AppHost.forgetStarted()
        // The prompt's action button.
        pager(page).findViewById<View>(R.id.tvUnauthenAction).performClick()
        // The action leads to the identity choice screen.
        assertEquals("cn.welverex.lzm.user.ui.company.ChooseIdentityActivity", shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun switchingTheBuildingShowsItsPassesAndIsKept() {
        // The account with access to buildings A and B.
        val page = door("13800000001", "123456")
        // Waits until building A's passes are loaded.
        floors(page)
        // The top bar whose title is tapped to switch buildings.
        val titleBar = page.findViewById<QMUITopBarLayout>(R.id.titleBar)
        // Searches depth first for the TextView reading A座 and returns the first match, or null.
        fun titleView(v: View): TextView? = when (v) {
            is TextView -> if (v.text.toString() == "A座") v else null
            is android.view.ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { titleView(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        // Tapping the building title opens ChooseBuildDialog.
        titleView(titleBar)!!.performClick()
        // Runs the pending work so the dialog fragment is added.
        AppHost.idle()
        // The dialog is found by its class's simple name used as the fragment tag.
        val dialog = page.supportFragmentManager.findFragmentByTag(ChooseBuildDialog::class.java.simpleName) as ChooseBuildDialog
        // The dialog's list of buildings.
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rvData)
        // The dialog's list is measured and laid out by hand at 600 by 400, so that its rows exist
        // to be read and clicked.
        list.measure(0, 0); list.layout(0, 0, 600, 400)
        // The two buildings are listed in order.
        assertEquals(listOf("A座", "B座"), AppHost.texts(list))
        // Row 1 is B座.
        list.getChildAt(1).performClick()
        // Runs the work the choice starts.
        AppHost.idle()
        // The title now shows building B.
        assertEquals("B座", title(page))
        // Building B has two floor passes.
        assertEquals(2, floors(page).count)
        // The choice is kept under this SpAccessor key as the building name. The empty default
        // makes a missing value fail.
        assertEquals("B座", SpAccessor.getString("last_choose_build_info", ""))
        // Building B's first of two passes.
        assertEquals("1/2", text(page, R.id.tvGuardIndicate))
    }

    @Test
    fun theDoorPageAdvertOpensItsJump() {
        val page = door("13800000002", "abc12345")
        // This account gets an advert on the door page.
        AppHost.waitFor { page.findViewById<View>(R.id.cvAdvert).visibility == View.VISIBLE }
        // The weather group is hidden while the advert shows.
        assertEquals(View.GONE, page.findViewById<View>(R.id.groupTemp).visibility)
        // Both banners are cached in the local store.
        assertEquals(2, EntranceDbUtil.loadBanner()!!.bannerDataList!!.size)
        // Cleared so the next started activity is the one the advert opens.
        AppHost.forgetStarted()
        // Tapping the advert follows its jump.
        page.findViewById<View>(R.id.ivAdvert).performClick()
        // This advert's jump leads to the parking payment screen.
        assertEquals("cn.welverex.lzm.parking.ui.PayCarFareActivity", shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutAnAdvertTheWeatherShows() {
        // This account has no advert, so the weather shows instead.
        val page = door("13800000001", "123456")
        // The weather group appears once its data has loaded.
        AppHost.waitFor { page.findViewById<View>(R.id.groupTemp).visibility == View.VISIBLE }
        // Temperature, place and condition are read from their three text views in that order.
        assertEquals(listOf("22", "深圳", "晴"), listOf(R.id.tvTemp, R.id.tvLocation, R.id.tvTempDes).map { text(page, it) })
        // The advert is not shown.
        assertTrue(page.findViewById<View>(R.id.cvAdvert).visibility != View.VISIBLE)
        // No banner is cached for this account.
        assertTrue(EntranceDbUtil.loadBanner() == null)
    }

    @Test
    fun theStoreKeepsTheDoorAndTakesAVersionOneFile() {
        // After the page loads, the door data is kept in the local store.
        val page = door("13800000001", "123456")
        // Waits until the passes are loaded, so the store has been filled.
        floors(page)
        // The stored door data.
        val door = EntranceDbUtil.loadLLingDoor()!!
        // Both buildings are kept, in order.
        assertEquals(listOf("A座", "B座"), door.buildings!!.map { it.buildingName })
        // The stored door id.
        assertEquals("0A1B2C3D4E5F", door.initData!!.lLingId)
        // The stored status says the user has access.
        assertTrue(EntranceDbUtil.loadGuardStatus()!!.isAuthened)
        // Closes the page before its database file is replaced.
        page.finish()

        // A version 1 file (no buildings column) opens as version 2 with its rows.
        app.deleteDatabase("lzm_entrance.db")
        // Creates the parent folder first, since the databases directory may not exist yet. Raw
        // SQL then builds the tables as they were at version 1.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("lzm_entrance.db").apply { parentFile!!.mkdirs() }, null).use {
            // The status table as it was at version 1.
            it.execSQL("CREATE TABLE `GuardStatus` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `status` INTEGER NOT NULL, `closeType` INTEGER NOT NULL)")
            // The door table as it was at version 1, with no buildings column.
            it.execSQL("CREATE TABLE `LLingDoor` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `initData` TEXT, `groupList` TEXT)")
            // The banner cache table as it was at version 1.
            it.execSQL("CREATE TABLE `BannerInfoCache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bannerDataList` TEXT)")
            // The table where Room keeps its schema record.
            it.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            // One old row, whose door id and group are checked after the reopen.
            it.execSQL("INSERT INTO LLingDoor (initData, groupList) VALUES (?, ?)", arrayOf("{\"lLingId\":\"00000000000A\"}", "[{\"groupId\":5}]"))
            // The file's version is set to 1 before it is closed.
            it.version = 1
        }
        // A fresh factory opens the file. The reads below go through its DAO, so they pass only if
        // it accepts the version 1 file and keeps the row.
        val store = cn.welverex.lzm.entrance.dao.EntranceDbFactory()
        // single throws unless there is exactly one row.
        val old = store.entranceDao().getLLingDoor().single()
        // The old door id survives the reopen.
        assertEquals("00000000000A", old.initData!!.lLingId)
        // The old group list survives the reopen.
        assertEquals(5, old.groupList!!.single().groupId)
        // The buildings column that did not exist reads as null.
        assertTrue(old.buildings == null)
        // Closed so the file is not left open after the test.
        store.close()
    }
}
