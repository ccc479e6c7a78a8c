/*
 * Serves the app's module info, as held by AppUtils, to other modules through the ARouter
 * connector path.
 */
package cn.welverex.tairan.connector

import android.content.Context

import cn.welverex.lzm.common.connector.IModuleInfoProvider
import cn.welverex.lzm.common.route.ConnectorPath
import cn.welverex.lzm.common.util.AppUtils

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * This app's version and build facts, from its BuildConfig.
 */
@Route(path = ConnectorPath.APP_VERSION_SERVICE)
class AppVersionService : IModuleInfoProvider {
    override fun init(context: Context?) {}

    /**
     * Throws if AppUtils.appModuleInfo is still null when this is called.
     */
    override fun readModuleInfo() = AppUtils.appModuleInfo!!
}
