package cn.welverex.lzm.connector

import cn.welverex.lzm.connector.feat.FeatureConfigService

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The host app's hook, at "/host/IndexMenuViewHolderFactory": its feature config, its user-center
 * page and its Umeng key.
 */
interface HostHelper : IProvider {
    fun getUmengKey(): String?

    fun featureConfigService(): FeatureConfigService

    fun userCenterRouterPath(): String
}
