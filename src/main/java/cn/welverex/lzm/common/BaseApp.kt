/*
 * Builds the app from its modules. attachBaseContext loads each listed module's injector by
 * reflection and collects its app, activity and fragment callbacks, then registers them. onCreate
 * sets up logging and routing before it forwards to the collected app lifecycles. The static app
 * is set first, so instance() works from attachBaseContext on.
 */
package cn.welverex.lzm.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import cn.welverex.lzm.common.app.IAppLifeCycle
import cn.welverex.lzm.common.app.ILifecycleInjector
import cn.welverex.lzm.common.util.AppUtils

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

/**
 * The app's Application: sets up ARouter and Logger, then runs every module's LifeCycleInjector,
 * sorted by priority.
 */
open class BaseApp : Application() {

    companion object {
        /**
         * Reading it before attachBaseContext has run throws, as any unset lateinit does.
         */
        private lateinit var app: Application

        /** The modules whose `<package>.LifeCycleInjector` the app runs. */
        private val MODULES = listOf("common", "connector", "discovery", "ec", "entrance", "express", "member", "mr",
                "parking", "property", "pservice", "push", "scaffold", "ts", "user", "web")

        @JvmStatic
        fun instance(): Application = app
    }

    /**
     * Filled during attachBaseContext; each entry then gets onAttach, onCreate and onTerminate in
     * injector priority order.
     */
    private val appLifeCycles = mutableListOf<IAppLifeCycle>()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        app = this
        val activityCallbacks = mutableListOf<ActivityLifecycleCallbacks>()
        val fragmentCallbacks = mutableListOf<FragmentManager.FragmentLifecycleCallbacks>()
        // A module without an injector class is skipped; other reflection or cast failures are not
        // caught here.
        MODULES.mapNotNull {
            try {
                Class.forName("cn.welverex.lzm.$it.LifeCycleInjector").newInstance() as ILifecycleInjector
            } catch (e: ClassNotFoundException) {
                null
            }
        }.sortedBy { it.priority() }.forEach {
            // Injectors run from the lowest priority up, and ties keep MODULES order because
            // sortedBy is stable; with priorities 0 and 10, the 0 module's callbacks come first in
            // every list.
            it.injectAppLifeCycle(this, appLifeCycles)
            it.injectActivityLifeCycle(this, activityCallbacks)
            it.injectFragmentLifeCycle(this, fragmentCallbacks)
        }
        activityCallbacks.forEach { registerActivityLifecycleCallbacks(it) }
        // One relay attaches all fragment callbacks to each FragmentActivity when it is created,
        // recursively into child fragments; it is not registered when no module gave any.
        if (fragmentCallbacks.isNotEmpty()) registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Activities that are not a FragmentActivity have no support fragment manager and
                // are left alone.
                val fm = (activity as? FragmentActivity)?.supportFragmentManager ?: return
                fragmentCallbacks.forEach { fm.registerFragmentLifecycleCallbacks(it, true) }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        appLifeCycles.forEach { it.onAttach(base) }
    }

    override fun onCreate() {
        super.onCreate()
        Logger.addLogAdapter(AndroidLogAdapter())
        registerActivityLifecycleCallbacks(AppUtils)
        // A null module info counts as not debug.
        if (AppUtils.getAppModuleInfo()?.debug == true) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        // Must run before ARouter.init, so that init takes the registered tables instead of
        // scanning.
        registerRoutes()
        ARouter.init(this)
        // Modules start after ARouter is ready, so they can already route.
        appLifeCycles.forEach { it.onCreate(this) }
    }

    override fun onTerminate() {
        appLifeCycles.forEach { it.onTerminate(this) }
        super.onTerminate()
    }

    /**
     * ARouter finds the generated route tables by scanning dex files, which a JVM host lacks; they
     * are registered by name, as the arouter-register build step does.
     */
    private fun registerRoutes() {
        // register is private, hence getDeclaredMethod and isAccessible; invoke passes null
        // because it is static.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        // Tries six names; kind Root with module app gives ARouter$$Root$$app, and a class that is
        // not present is skipped.
        for (kind in listOf("Root", "Providers", "Interceptors")) for (module in listOf("arouterapi", "app")) {
            val name = "com.alibaba.android.arouter.routes.ARouter$$$kind$$$module"
            if (runCatching { Class.forName(name) }.isSuccess) register.invoke(null, name)
        }
    }
}
