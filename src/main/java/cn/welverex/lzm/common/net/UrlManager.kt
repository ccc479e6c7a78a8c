package cn.welverex.lzm.common.net

import cn.welverex.lzm.common.BaseApp
import cn.welverex.lzm.common.R

/**
 * The backend's base address: the system property "lzm.base.url", else the string base_url.
 */
object UrlManager {
    fun getBaseUrl(): String = System.getProperty("lzm.base.url") ?: BaseApp.instance().getString(R.string.base_url)

    /** The administration-service shop's page. */
    fun adminShopUrl(): String = getBaseUrl() + "adminShop/"
}
