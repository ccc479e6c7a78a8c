/*
 * Converts dp to px by the display density, rounding to the nearest pixel by adding 0.5 before
 * truncating: 3 dp at density 1.5 gives 4.5 + 0.5, that is 5.
 */
package cn.welverex.lzm.common.util

import android.content.Context

object DisplayUtil {
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun dip2px(context: Context, dp: Int): Int = context.dp2px(dp)
}
