package cn.welverex.tairan

import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

import java.io.File

/**
 * The README's start command: runs the app from its launcher intent, lets the splash pass and
 * writes what the main page shows to target/screenshots (main.png and main.txt).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @After
    fun tearDown() = AppHost.reset()

    @Test
    fun start() {
        val activity = AppHost.launch().get()
        AppHost.idle(3000)
        val out = File("target/screenshots")
        AppHost.screenshot(activity, File(out, "main.png"))
        val texts = AppHost.visibleTexts(activity.window.decorView)
        File(out, "main.txt").writeText(texts.joinToString("\n"))
        println("Main page shows: $texts")
    }
}
