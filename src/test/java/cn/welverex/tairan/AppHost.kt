package cn.welverex.tairan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.robolectric.RuntimeEnvironment

import com.alibaba.android.arouter.launcher.ARouter

import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Plays the host's part: starts the app from its launcher intent, as Android would.
 */
object AppHost {
    fun launch(): ActivityController<out Activity> {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    fun idle(millis: Long = 0) = ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            idle()
        }
    }

    /** Starts the activity that the app last asked for. */
    fun next(): Activity {
        val intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Forgets the activities started so far, so the next one a test looks at is its own. */
    fun forgetStarted() {
        while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
    }

    /** Starts the app signed out, signs in on its login page and returns the main page. */
    fun signIn(phone: String = "13800000001", password: String = "123456"): Activity {
        launch()
        idle(3000)
        val login = next()
        login.findViewById<TextView>(R.id.etPhone).text = phone
        login.findViewById<TextView>(R.id.etPassword).text = password
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        waitFor { login.isFinishing }
        return next().also { idle(3000) }
    }

    /** Every text under the view, shown or not. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    /** The first text view under the view that shows the text. */
    fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps the nearest view that takes clicks around the text, and returns the page that the tap asks for. */
    fun tap(view: View, text: String): Intent {
        forgetStarted()
        generateSequence(find(view, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    /** ARouter keeps its tables in statics, which outlive one test's Application. */
    fun reset() {
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }

    fun visibleTexts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()) -> listOf()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> listOf()
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
