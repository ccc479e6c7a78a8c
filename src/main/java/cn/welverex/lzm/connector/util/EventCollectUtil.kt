/*
 * Passes analytics to Umeng's MobclickAgent. Bare counts go through onEvent, and events with
 * attributes go through onEventObject with a small map whose keys name each value, such as value,
 * from, time, duration or adId. onClick and onViewClick are shorthands for the count and value
 * forms. login and logout attach later events to a user id and end that attachment.
 */
package cn.welverex.lzm.connector.util

import android.content.Context

import cn.welverex.lzm.common.BaseApp

import com.umeng.analytics.MobclickAgent

/**
 * Analytics events, counted through Umeng.
 */
object EventCollectUtil {
    fun onEventCount(context: Context?, eventId: String) {
        MobclickAgent.onEvent(context, eventId)
    }

    fun onEventValue(context: Context?, eventId: String, value: Int) {
        MobclickAgent.onEventObject(context, eventId, mapOf("value" to value))
    }

    fun onEventValueFrom(context: Context?, eventId: String, value: Int, from: String?) {
        MobclickAgent.onEventObject(context, eventId, mapOf("value" to value, "from" to from))
    }

    fun onClick(context: Context?, eventId: String) = onEventCount(context, eventId)

    fun onViewClick(context: Context?, eventId: String, id: Int) = onEventValue(context, eventId, id)

    fun onEventValueTime(context: Context?, eventId: String, id: Int, millis: Long) {
        MobclickAgent.onEventObject(context, eventId, mapOf("value" to id, "time" to millis))
    }

    fun onEventTime(context: Context?, eventId: String, millis: Long) = MobclickAgent.onEventObject(context, eventId, mapOf("duration" to millis))

    fun onAdEvent(context: Context?, eventId: String, adId: Int) {
        MobclickAgent.onEventObject(context, eventId, mapOf("adId" to adId))
    }

    fun login(phone: String?, userId: String) {
        MobclickAgent.onProfileSignIn(userId)
    }

    fun logout() {
        MobclickAgent.onProfileSignOff()
    }

    fun userRegister(phone: String?) {
        // Uses the application instance as context, so callers need to pass none.
        MobclickAgent.onEvent(BaseApp.instance(), "user_register")
    }
}
