package cn.welverex.lzm.common.util

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import cn.welverex.lzm.common.BaseApp

object ResUtil {
    fun str(@StringRes res: Int): String = BaseApp.instance().getString(res)

    fun color(@ColorRes res: Int) = ContextCompat.getColor(BaseApp.instance(), res)

    /** The id of resource `name` of `type` in package `pkg`'s R, or -1 when it has none. */
    fun getResId(pkg: String, type: String, name: String): Int =
            runCatching { Class.forName("$pkg.R\$$type").getField(name).getInt(null) }.getOrDefault(-1)
}
