/*
 * Provides the guide helper registered under ConnectorPath.GUIDE_HELPER_IMPL; it needs no setup,
 * and showGuide returns false, so no guide is requested.
 */
package cn.welverex.tairan.connector

import android.content.Context

import cn.welverex.lzm.common.route.ConnectorPath
import cn.welverex.lzm.connector.guide.GuideHelper

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = ConnectorPath.GUIDE_HELPER_IMPL)
class GuideHelperImpl : GuideHelper {

    override fun init(context: Context?) {
    }

    override fun showGuide(): Boolean {
        return false
    }


}
