/*
 * Opens this app's page in whichever app store handles market: links, and shows a toast when no
 * app can open it.
 */
package cn.welverex.lzm.common.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the app's page in an app store.
 */
object AndroidStoreUtil {
    fun goStore(context: Context) {
        // The new-task flag lets a non-activity context, such as the application, start this
        // screen.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            TipManager.showToast(context, "没有找到应用商店")
        }
    }
}
