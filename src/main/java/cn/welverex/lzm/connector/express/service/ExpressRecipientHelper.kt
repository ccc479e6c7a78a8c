/*
 * Exposes an ExpressRecipientService found by its ARouter path and forwards clear to it.
 */
package cn.welverex.lzm.connector.express.service

import cn.welverex.lzm.common.util.ARouterUtil

object ExpressRecipientHelper {

    /** 通过路由获取的实现 */
    private val impl by lazy {
        // The lookup runs once on first use; the cast throws if navigation returns null or another
        // type.
        ARouterUtil.navigation("/express/ExpressRecipientService") as ExpressRecipientService
    }

    fun clear() = impl.clear()
}
