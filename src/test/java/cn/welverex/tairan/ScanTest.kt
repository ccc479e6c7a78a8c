/*
 * Checks the scan screen by showing generated QR bitmaps to CameraStandIn, with the camera
 * permission granted and a token saved so that launch reaches the main page. That page is kept in
 * main as the start of each route. scan clears the record of started activities and blanks the
 * camera, then routes to the scan screen as the user centre does. Only after that does it show the
 * code and idle, so the open screen handles it. The tests cover app codes chosen through key,
 * codes kept between scans, refusals, plain text, and the result path for a caller that asked for
 * one. tearDown resets the camera and AppHost.
 */
package cn.welverex.tairan

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.view.View

import cn.bingoogolapple.qrcode.core.CameraStandIn
import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.ui.ScanInvalidActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.connector.qrCode.ScanCodeActivity
import cn.welverex.lzm.scaffold.ui.activity.MainActivity

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    /**
     * The activity of the main page, set in setUp and used as the caller for routing and for
     * result requests.
     */
    private lateinit var main: Activity

    @Before
    fun setUp() {
        Backend.use()
        // Granted before launch, so the scan screen can use the camera without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ITokenProviderHelper.saveToken("a-saved-token")
        main = AppHost.launch().get()
        AppHost.idle(3000)
    }

    @After
    fun tearDown() {
        CameraStandIn.reset()
        AppHost.reset()
    }

    private fun qr(text: String): Bitmap {
        // Encodes the text as a 240 by 240 module matrix. The pixel array and the bitmap below use
        // the same size, so all three must change together.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        // Fills the pixels row by row: index it maps to x = it % 240 and y = it / 240, so index
        // 481 is x 1, y 2. Set modules become opaque black (-0x1000000) and the rest white (-1).
        val pixels = IntArray(240 * 240) { if (matrix.get(it % 240, it / 240)) -0x1000000 else -1 }
        return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888)
    }

    /** Opens the scan screen as the user centre does and holds the code in front of the camera. */
    private fun scan(text: String): ScanCodeActivity {
        AppHost.forgetStarted()
        // Blanks the camera before the screen opens, so the new screen cannot read a code left
        // from an earlier scan. The real code is shown only once the screen is up.
        CameraStandIn.show(null)
        ARouterUtil.navigation(main, "/connector/scan_qr")
        val screen = AppHost.next() as ScanCodeActivity
        CameraStandIn.show(qr(text))
        AppHost.idle()
        return screen
    }

    /**
     * Maps a case name to the params value appended after the lzmqrc prefix. Any name not listed,
     * such as other, falls to the last value.
     */
    private fun key(name: String) = when (name) {
        "direct" -> "6e528383dc501b8aa92ce9cc84e247d4"
        "kept" -> "4b5c0eac586a9e701ee0097a965bf8ae"
        "ended" -> "dc5d1e73733f98539d92d2d6245e716e"
        else -> "35e5c7990bd36a09caee1979166ae84e"
    }

    @Test
    fun anAppCodeIsLookedUpAndJumpsToItsPage() {
        val screen = scan("lzmqrc?params=" + key("direct"))
        AppHost.waitFor { screen.isFinishing }
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The direct code must reopen MainActivity at position 3. The default of 0 makes a missing
        // extra fail the test.
        assertEquals(3, next.getIntExtra("main_activity_position", 0))
    }

    @Test
    fun aControlledCodeIsKeptForTheNextScanUntilItEnds() {
        val kept = scan("lzmqrc?params=" + key("kept"))
        AppHost.waitFor { kept.isFinishing }
        // The kept code is stored with bizType jumpControl, and the next scan reads it back even
        // when the text is not a code.
        assertEquals("jumpControl", SpAccessor.getScanEntity()!!.bizType)
        val again = scan("not a code")
        // While a kept entity is stored, the scan screen shows its jump name row.
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.llJumpName).visibility)

        val ended = scan("lzmqrc?params=" + key("ended"))
        AppHost.waitFor { ended.isFinishing }
        // Scanning the ended code shows the expired toast.
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("二维码已过期"))
    }

    @Test
    fun codesOfOtherProjectsUnknownKeysAndOtherTextAreRefused() {
        var shown: AlertDialog? = null
        // Each call waits for a dialog other than the last one seen, so the second call cannot
        // return the first dialog's message. It then remembers the new dialog and returns its
        // message.
        val refusal = {
            AppHost.waitFor { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== shown } }
            shown = ShadowAlertDialog.getLatestAlertDialog()
            shadowOf(shown).message.toString()
        }
        scan("lzmqrc?params=" + key("other"))
        assertEquals("扫描项目不对", refusal())
        // A params value unknown to the backend gives the invalid-code message rather than the
        // wrong-project one.
        scan("lzmqrc?params=0000")
        assertEquals("二维码已失效", refusal())

        val plain = scan("hello")
        // Plain text finishes the screen without any wait and opens ScanInvalidActivity.
        assertTrue(plain.isFinishing)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ScanInvalidActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun aCallerThatAskedForTheResultGetsTheText() {
        // Because the screen is started for a result, it must return the text instead of acting on
        // it. Robolectric only records the start, so the screen is built below from the recorded
        // intent and given main as its caller.
        ScanCodeActivity.lunchFoResult(main, 0x111)
        val request = shadowOf(main).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(ScanCodeActivity::class.java, request.intent).setup().get()
        shadowOf(screen).setCallingActivity(main.componentName)
        // A JSON payload that is not an lzmqrc code comes back unchanged in result_string.
        CameraStandIn.show(qr("{\"cmd\":\"vv_preview\"}"))
        AppHost.idle()

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val data: Intent = shadowOf(screen).resultIntent
        // result_type must equal 69905, the same value that WebAndFormTest returns as a scan
        // result.
        assertEquals(69905, data.getIntExtra("result_type", 0))
        assertEquals("{\"cmd\":\"vv_preview\"}", data.getStringExtra("result_string"))
        assertNotNull(request)
    }
}
