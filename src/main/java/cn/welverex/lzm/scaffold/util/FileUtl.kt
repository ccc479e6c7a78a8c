package cn.welverex.lzm.scaffold.util

import android.content.Context

import java.io.File

object FileUtl {
    /** The saved splash image. */
    fun getSplashFile(context: Context) = File(context.filesDir, "splash.jpg")
}
