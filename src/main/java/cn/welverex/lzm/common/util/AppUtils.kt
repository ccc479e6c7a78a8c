/*
 * Holds app-wide facts: build values read by reflection from the running package's BuildConfig,
 * the network state, and the last resumed activity. The activity is tracked only when this object
 * is registered on the Application as activity lifecycle callbacks. It is held through a weak
 * reference.
 */
package cn.welverex.lzm.common.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle

import cn.welverex.lzm.common.BaseApp
import cn.welverex.lzm.common.const_.Const
import cn.welverex.lzm.common.data.model.AppModuleInfo

import java.lang.ref.WeakReference

/**
 * The app's build facts, its network state and its top activity.
 */
object AppUtils : Application.ActivityLifecycleCallbacks {
    /**
     * Replaced on every resume and never cleared; the weak reference lets a destroyed activity be
     * collected, after which get() returns null.
     */
    private var topActivity: WeakReference<Activity>? = null

    /** Read from the app's BuildConfig, by the Const key names. */
    @get:JvmName("appModuleInfo")
    val appModuleInfo: AppModuleInfo? by lazy {
        // Any failure here, such as a missing class or field or a failed cast, yields null; lazy
        // caches that result, so it is never retried.
        runCatching {
            // Looked up as <packageName>.BuildConfig of the running app.
            val config = Class.forName(BaseApp.instance().packageName + ".BuildConfig")
            // The fields are static, so get takes null as the instance.
            fun field(name: String) = config.getField(name).get(null)
            AppModuleInfo(field(Const.MODULE_NAME) as String, field(Const.VERSION_NAME) as String,
                    field(Const.BUILD_TYPE) as String, field(Const.BUILD_HASH) as String, field(Const.IS_DEBUG) as Boolean)
        }.getOrNull()
    }

    fun getAppModuleInfo() = appModuleInfo

    /**
     * Empty when the build info could not be read.
     */
    fun getVersionName() = appModuleInfo?.verName ?: ""

    @JvmOverloads
    fun isNetworkConnected(context: Context = BaseApp.instance()): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network counts as not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun getTopActivity(): Activity? = topActivity?.get()

    override fun onActivityResumed(activity: Activity) {
        topActivity = WeakReference(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
