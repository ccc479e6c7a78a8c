package cn.welverex.lzm.connector.push

import cn.welverex.lzm.connector.push.entity.DotChangedEvt
import cn.welverex.lzm.connector.push.entity.PushMessage

import org.greenrobot.eventbus.EventBus

/**
 * The push messages received while the app runs, and how many are unread.
 */
object PushServiceHelper {
    private val messages = mutableListOf<PushMessage>()

    val hasNewMsg: Boolean
        get() = messages.any { !it.read }

    @get:JvmName("allUnreadCount")
    val allUnreadCount: Int
        get() = messages.count { !it.read }

    fun getAllUnreadCount() = allUnreadCount

    /**
     * The unread activity (kinds 4) and order (kinds 2) messages of the last 7 days, newest first,
     * at most limit of them.
     */
    fun getUnReadActEcMsg7DayLimit(limit: Int): List<PushMessage> {
        val since = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L
        return messages.filter { !it.read && (it.kinds == 4 || it.kinds == 2) && it.time >= since }
            .sortedByDescending { it.time }
            .take(limit)
    }

    fun putMsg(message: PushMessage) {
        messages.add(message)
        EventBus.getDefault().post(DotChangedEvt())
    }
}
