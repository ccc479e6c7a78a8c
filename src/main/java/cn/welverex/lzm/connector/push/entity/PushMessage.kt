package cn.welverex.lzm.connector.push.entity

import java.io.Serializable

/**
 * A received push message; kinds says what it opens, orderId the order it is about.
 */
data class PushMessage(
        val id: Int = 0,
        val type: Int = 0,
        val kinds: Int = 0,
        val orderId: Int = 0,
        val title: String? = null,
        val content: String? = null,
        val time: Long = System.currentTimeMillis(),
        var read: Boolean = false
) : Serializable
