/*
 * Robolectric tests for the photo-picking and upload behaviour that FeedBackUploadBitmapActivity
 * gives its subclasses, exercised through PhotoScreen. PhotoScreen shows a single GridView and
 * hands it to setFeedbackAddAdapter with a limit of three photos. The picking test feeds results
 * through the picture selector's static listener, just as the selector would. The upload tests
 * call uploadImg and check the callback's success flag and its comma-joined URLs.
 */
package cn.welverex.tairan

import android.Manifest
import android.widget.GridView
import android.widget.TextView

import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.connector.photo.FeedBackUploadBitmapActivity

import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia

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

import java.io.File
import java.net.URL

/** An upload screen as the feedback and refund screens are: a grid of picked photos. */
class PhotoScreen : FeedBackUploadBitmapActivity() {
    /**
     * Assigned in setup(), and read by the tests through its adapter.
     */
    lateinit var grid: GridView

    override fun setup() {
        grid = GridView(this)
        setContentView(grid)
        // The limit of 3 matches the number of photos the first test picks to fill the grid.
        setFeedbackAddAdapter(grid, 3)
    }
}

@RunWith(RobolectricTestRunner::class)
class PhotoUploadTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Backend.use()
        // Camera and storage permissions are granted up front, so the picking path is not stopped
        // by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        AppHost.reset()
    }

    @Test
    fun photosPickedFromTheAlbumJoinTheGridUpToItsLimit() {
        ITokenProviderHelper.saveToken("a-saved-token")
        val screen = Robolectric.buildActivity(PhotoScreen::class.java).setup().get()
        // An empty grid shows only the add tile.
        assertEquals(1, screen.grid.adapter.count)

        // Clicking the add tile at position 0 with no view opens the source chooser dialog.
        screen.grid.performItemClick(null, 0, 0)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_from_album).performClick()
        assertEquals(PictureSelectorActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val picked = (1..3).map { n -> LocalMedia().apply { id = n.toLong(); path = "/sdcard/p$n.jpg"; compressPath = "/data/c$n.jpg" } }
        // The picked list is delivered through the selector's static listener, so no selector
        // activity has to run.
        PictureSelectionConfig.listener.onResult(picked.toMutableList())
        // The adapter keeps the compressed paths in the order they were picked.
        assertEquals(listOf("/data/c1.jpg", "/data/c2.jpg", "/data/c3.jpg"), screen.mAddAdapter!!.items.map { it.compressPath })
        // Full: no add tile any more.
        assertEquals(3, screen.grid.adapter.count)
    }

    @Test
    fun uploadedPhotosComeBackAsTheirAddresses() {
        // A signed-in session is needed for the upload to succeed.
        AppHost.signIn()
        val screen = Robolectric.buildActivity(PhotoScreen::class.java).setup().get()
        // The 2048 bytes follow a known pattern, so the downloaded copy can be compared byte for
        // byte.
        val photo = File(app.filesDir, "photo.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        var answer: Pair<Boolean, String>? = null
        // The same path is given twice, and two addresses come back.
        screen.uploadImg(mutableListOf(photo.path, photo.path), "business/info/feedback") { ok, urls, _ -> answer = ok to urls }
        AppHost.waitFor { answer != null }

        assertTrue(answer!!.first)
        val urls = answer!!.second.split(",")
        assertEquals(2, urls.size)
        // Every returned address sits under the backend's storage path followed by the folder
        // passed to uploadImg.
        assertTrue(urls.all { it.startsWith(Backend.url + "oss/lzm/business/info/feedback/") })
        // Only the first address is downloaded and compared with the file.
        assertTrue(photo.readBytes().contentEquals(URL(urls[0]).readBytes()))
    }

    @Test
    fun anUploadWithoutASessionIsReportedAsFailed() {
        // A token the backend does not accept makes the callback report false with an empty
        // string.
        ITokenProviderHelper.saveToken("not-a-session")
        val screen = Robolectric.buildActivity(PhotoScreen::class.java).setup().get()
        val photo = File(app.filesDir, "photo.jpg").apply { writeBytes(ByteArray(16)) }
        var answer: Pair<Boolean, String>? = null
        screen.uploadImg(mutableListOf(photo.path), "business/info/feedback") { ok, urls, _ -> answer = ok to urls }
        AppHost.waitFor { answer != null }

        assertEquals(false to "", answer)
    }
}
