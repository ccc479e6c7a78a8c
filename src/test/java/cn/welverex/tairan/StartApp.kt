package cn.welverex.tairan

import android.app.Activity
import android.widget.TextView

import cn.welverex.lzm.user.ui.LoginActivity

import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

import java.io.File

/**
 * The README's start command: runs the app from its launcher intent against the backend stand-in,
 * lets the splash pass and writes what shows to target/screenshots (start.png and start.txt). When
 * that is the login page, it signs in as -Dstart.phone / -Dstart.password (a seeded account by
 * default) and writes the main page too (main.png, main.txt).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @After
    fun tearDown() {
        AppHost.reset()
    }

    private fun show(activity: Activity, name: String) {
        val out = File("target/screenshots")
        AppHost.screenshot(activity, File(out, "$name.png"))
        val texts = AppHost.visibleTexts(activity.window.decorView)
        File(out, "$name.txt").writeText(texts.joinToString("\n"))
        println("$name shows: $texts")
    }

    @Test
    fun start() {
        Backend.use()
        var activity = AppHost.launch().get()
        AppHost.idle(3000)
        if (activity.isFinishing) activity = AppHost.next()
        show(activity, "start")
        if (activity is LoginActivity) {
            activity.findViewById<TextView>(R.id.etPhone).text = System.getProperty("start.phone", "13800000001")
            activity.findViewById<TextView>(R.id.etPassword).text = System.getProperty("start.password", "123456")
            activity.findViewById<TextView>(R.id.btnLogin).performClick()
            AppHost.waitFor { activity.isFinishing }
            val main = AppHost.next()
            AppHost.idle(3000)
            // The page's data comes from the backend on other threads: give it a moment to arrive.
            repeat(100) { Thread.sleep(10); AppHost.idle() }
            show(main, "main")
        }
    }
}
