package cn.welverex.lzm.connector.push.entity

import cn.welverex.lzm.common.data.bean.BannerInfoEntity

import java.io.Serializable

/**
 * A received push message; kinds says what it opens, orderId the order it is about, and an
 * activity push (kinds 4) jumps as a banner of its jumpType does.
 */
data class PushMessage(
        val id: Int = 0,
        val type: Int = 0,
        val kinds: Int = 0,
        val orderId: Int = 0,
        val title: String? = null,
        val content: String? = null,
        val time: Long = System.currentTimeMillis(),
        var read: Boolean = false,
        val jumpType: Int = 0,
        val jumpId: Int = 0,
        val infoUrl: String? = null
) : Serializable {
    fun toBannerInfo() = BannerInfoEntity(id = id, jumpType = jumpType, jumpId = jumpId, title = title, infoUrl = infoUrl)
}
