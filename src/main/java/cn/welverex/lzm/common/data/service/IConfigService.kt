package cn.welverex.lzm.common.data.service

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * ARouter provider of the host's fixed settings, such as its service phone numbers.
 */
interface IConfigService : IProvider {
    /** The setting under key, or "" when there is none. */
    fun getConfig(key: Int): String
}
