package cn.welverex.lzm.common.util

import cn.welverex.lzm.common.data.service.IConfigService

/**
 * The building's settings (phone numbers: 1 service, 2 complaints, 3 emergencies) from the host's
 * IConfigService.
 */
object ConfigUtil {
    fun getConfig(key: Int, bool: Boolean): String =
            ARouterUtil.getARouter().navigation(IConfigService::class.java)?.getConfig(key) ?: ""
}
