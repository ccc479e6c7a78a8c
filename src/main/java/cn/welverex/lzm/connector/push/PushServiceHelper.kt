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

    fun putMsg(message: PushMessage) {
        messages.add(message)
        EventBus.getDefault().post(DotChangedEvt())
    }
}
