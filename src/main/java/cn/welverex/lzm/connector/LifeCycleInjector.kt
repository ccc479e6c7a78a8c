/*
 * Registers a single instance into the caller's lists of app and activity callbacks; nothing is
 * added for fragments. In onCreate it sets up Umeng analytics and sharing, the WeChat share
 * platform, Bugly and the MAN analytics service. During activity pause and resume it keeps a
 * static count of resumed activities.
 */
package cn.welverex.lzm.connector

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import cn.welverex.lzm.common.app.IAppLifeCycle
import cn.welverex.lzm.common.app.ILifecycleInjector
import cn.welverex.lzm.common.pay.getWxAppId
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.AppUtils

import com.alibaba.sdk.android.man.MANServiceProvider
import com.orhanobut.logger.Logger
import com.tencent.bugly.Bugly
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI

class LifeCycleInjector : ILifecycleInjector, IAppLifeCycle, Application.ActivityLifecycleCallbacks {
    companion object {
        /**
         * Shared by all instances. It rises on each resume and falls on each pause, so it holds
         * the number of activities now resumed. For example, two resumes and one pause leave it at
         * 1.
         */
        var activityCount = 0
    }

    override fun injectAppLifeCycle(application: Application, appLifeCycles: MutableList<IAppLifeCycle>) {
        appLifeCycles.add(this)
    }

    override fun injectActivityLifeCycle(application: Application, activityLifecycleCallbacks: MutableList<Application.ActivityLifecycleCallbacks>) {
        activityLifecycleCallbacks.add(this)
    }

    /**
     * Leaves the list untouched, so this class never gets fragment events.
     */
    override fun injectFragmentLifeCycle(application: Application, fragmentLifecycleCallbacks: MutableList<FragmentManager.FragmentLifecycleCallbacks>) {

    }

    override fun onCreate(application: Application) {
        val navigation = ARouterUtil.navigation("/host/IndexMenuViewHolderFactory")
        // A key is taken from the routed object only when it is a HostHelper. Otherwise, or when
        // that key is null, the umeng_share_app_key string resource is used.
        val key =  if(navigation is HostHelper) navigation.getUmengKey() else null
        val shareKey = key?:application.resources?.getString(R.string.umeng_share_app_key)

        val wxAppId = getWxAppId(application)

        // The double-bang throws if the module info is null. The same debug flag drives Umeng
        // logging, Bugly and MAN debug mode.
        val debug = AppUtils.getAppModuleInfo()!!.getDebug()
        UMConfigure.setLogEnabled(debug)
        UMConfigure.init(application, shareKey, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "")
        MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL   )

        // The same shareKey is the Umeng app key above and the second argument of setWeixin here.
        PlatformConfig.setWeixin(wxAppId, shareKey)
        // The returned instance is discarded; the call is made only for its side effect.
        UMShareAPI.get(application)
        Bugly.init(application, application.getString(R.string.bugly_app_id), debug)

        MANServiceProvider.getService().let {
            // Debug mode is switched on before init is called, and only in debug builds.
            if (debug) {
                it.getMANAnalytics().turnOnDebug()
            }
            Logger.d("====================chushihua")
            it.getMANAnalytics().init(application, application)
        }

    }


    override fun onAttach(base: Context) {

    }

    override fun onTerminate(application: Application) {

    }

    override fun onActivityPaused(activity: Activity) {
        activityCount--
    }

    override fun onActivityResumed(activity: Activity) {
        activityCount++
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun priority(): Int {
        return 1
    }
}
