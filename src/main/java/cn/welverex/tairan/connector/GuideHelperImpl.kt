package cn.welverex.tairan.connector

import android.content.Context

import cn.welverex.lzm.connector.guide.GuideHelper

class GuideHelperImpl : GuideHelper {

    override fun init(context: Context?) {
    }

    /**
     * Always false, so no guide is shown. Init needs nothing.
     */
    override fun showGuide(): Boolean {
        return false
    }


}
