package cn.welverex.lzm.common.util

import android.content.Context

import java.io.File

object FileUtl {
    /** True for a path on the device rather than a URL. */
    fun isLocalPath(path: String?) = !path.isNullOrEmpty() && (path.startsWith("/") || path.startsWith("file://"))

    /** The app's folder for files it caches, made when missing. */
    fun getCacheFileDir(context: Context): String = File(context.cacheDir, "files").apply { mkdirs() }.absolutePath

    /** The saved splash image. */
    fun getSplashFile(context: Context) = File(context.filesDir, "splash.jpg")
}
