/*
 * Implements ILifecycleInjector with all three inject methods left empty, so the app, activity and
 * fragment callback lists passed in come back unchanged. The only value it supplies is priority(),
 * a constant 1.
 */
package cn.welverex.lzm.mr

import android.app.Application

import androidx.fragment.app.FragmentManager

import cn.welverex.lzm.common.app.IAppLifeCycle
import cn.welverex.lzm.common.app.ILifecycleInjector

/**
 * 描述：生命周期注入者
 */
class LifeCycleInjector : ILifecycleInjector {
    override fun injectAppLifeCycle(
        application: Application?,
        appLifeCycles: MutableList<IAppLifeCycle>
    ) {
    }

    override fun injectActivityLifeCycle(
        application: Application?,
        activityLifecycleCallbacks: MutableList<Application.ActivityLifecycleCallbacks>
    ) {
    }

    override fun injectFragmentLifeCycle(
        application: Application?,
        fragmentLifecycleCallbacks: MutableList<FragmentManager.FragmentLifecycleCallbacks>
    ) {
    }

    override fun priority(): Int {
        return 1
    }
}
