/*
 * Plugs this module into the shared lifecycle injection: each inject method leaves its list
 * unchanged, so no app, activity or fragment callbacks are added. Its only distinct behaviour is
 * the priority value.
 */
package cn.welverex.lzm.discovery

import android.app.Application

import androidx.fragment.app.FragmentManager

import cn.welverex.lzm.common.app.IAppLifeCycle
import cn.welverex.lzm.common.app.ILifecycleInjector

class LifeCycleInjector: ILifecycleInjector {
    override fun injectAppLifeCycle(application: Application, appLifeCycles: MutableList<IAppLifeCycle>) {
    }

    override fun injectActivityLifeCycle(
        application: Application,
        activityLifecycleCallbacks: MutableList<Application.ActivityLifecycleCallbacks>
    ) {
    }

    override fun injectFragmentLifeCycle(
        application: Application,
        fragmentLifecycleCallbacks: MutableList<FragmentManager.FragmentLifecycleCallbacks>
    ) {

    }

    /**
     * A fixed value; its effect on ordering depends on the code that collects injectors.
     */
    override fun priority(): Int {
        return 1
    }

}
