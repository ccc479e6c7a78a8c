/*
 * The callbacks BaseApp forwards to each module from attachBaseContext, onCreate and onTerminate.
 */
package cn.welverex.lzm.common.app

import android.app.Application
import android.content.Context

interface IAppLifeCycle {
    fun onAttach(base: Context)

    fun onCreate(application: Application)

    fun onTerminate(application: Application)
}
