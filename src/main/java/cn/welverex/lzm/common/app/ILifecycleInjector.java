package cn.welverex.lzm.common.app;

import android.app.Application;

import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * A module's hook into the app's start: it adds its app, activity and fragment callbacks.
 */
public interface ILifecycleInjector {
    void injectAppLifeCycle(Application application, List<IAppLifeCycle> appLifeCycles);

    void injectActivityLifeCycle(Application application, List<Application.ActivityLifecycleCallbacks> activityLifecycleCallbacks);

    void injectFragmentLifeCycle(Application application, List<FragmentManager.FragmentLifecycleCallbacks> fragmentLifecycleCallbacks);

    int priority();
}
