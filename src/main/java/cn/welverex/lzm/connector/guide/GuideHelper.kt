package cn.welverex.lzm.connector.guide

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * ARouter provider that tells whether the host shows its guide pages at start.
 */
interface GuideHelper : IProvider {
    fun showGuide(): Boolean
}
