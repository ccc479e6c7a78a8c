package cn.welverex.lzm.common.data.model

import cn.welverex.lzm.common.net.UrlManager

/**
 * The backend address the app talks to.
 */
class ServerAddressModel {
    data class ServerAddress(val url: String)

    /** The base address without its trailing slash. */
    val activeAddress: ServerAddress
        get() = ServerAddress(UrlManager.getBaseUrl().trimEnd('/'))
}
