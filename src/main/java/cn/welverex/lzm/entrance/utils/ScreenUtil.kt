/*
 * Reads and sets an activity window's brightness; a null activity or window reads as -1 and makes
 * the set do nothing.
 */
package cn.welverex.lzm.entrance.utils

import android.app.Activity

object ScreenUtil {
    fun getScreenBrightness(activity: Activity?): Float =
            activity?.window?.attributes?.screenBrightness ?: -1f

    fun setScreenBrightness(activity: Activity?, brightness: Float) {
        val window = activity?.window ?: return
        window.attributes = window.attributes.apply { screenBrightness = brightness }
    }
}
