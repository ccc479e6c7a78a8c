/*
 * Lazily resolves the feature configuration service once, through the routed host helper, and
 * throws IllegalStateException if that route yields no HostHelper.
 */
package cn.welverex.lzm.entrance.entity

import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.connector.HostHelper
import cn.welverex.lzm.connector.feat.FeatureConfigService

internal val featureConfigService: FeatureConfigService by lazy {
    (ARouterUtil.navigation("/host/IndexMenuViewHolderFactory") as? HostHelper 
        ?: throw IllegalStateException("没有找到" + HostHelper::class.java.simpleName + "的实现类"))
    .featureConfigService()
}
