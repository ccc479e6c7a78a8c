/*
 * Downloads the share thumbnail on the caller's dispatcher, then passes the content and bitmap to
 * shareToWx on the main thread.
 */
package cn.welverex.lzm.connector.util

import android.content.Context
import androidx.core.graphics.drawable.toBitmap
import cn.welverex.lzm.common.util.UiUtils
import cn.welverex.lzm.connector.webview.WebShareContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ShareUtil.shareToWxThumb(context: Context?, shareContent: WebShareContent) {
    // A null context throws here, and a failed download still shares with a null bitmap.
    val bitmap = UiUtils.downloadImage(context = context!!, path = shareContent.thumbUrl)?.toBitmap()
    withContext(Dispatchers.Main) {
        this@shareToWxThumb.shareToWx(shareContent, bitmap)
    }
}
