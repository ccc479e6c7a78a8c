/*
 * String helpers that drop trailing zeros from numbers, check http(s) prefixes, trim whitespace
 * and test for digits, with Java-callable wrappers; StringUtil formats coupon dates and minute
 * durations.
 */
package cn.welverex.lzm.common.util

import android.text.TextUtils

import java.math.BigDecimal
import java.util.regex.Pattern

/**
 * 移除多余的 0
 */
fun Float?.subZeroAndDot(): String {
    // Goes through the float's decimal text, so 2.50f gives "2.5" and 100.0f gives "100", with
    // toPlainString avoiding exponent form; null gives an empty string.
    return if (this == null) {
        ""
    } else BigDecimal(this.toString()).stripTrailingZeros().toPlainString().subZeroAndDot()
}

@JvmName("subZeroAndDotOf") fun subZeroAndDot(value: Float?) = value.subZeroAndDot()

/**
 * 移除多余的 0
 */
fun String.subZeroAndDot(): String {
    // Only strings with a dot after the first character are trimmed: "3.400" becomes "3.4" and
    // "5.0" becomes "5", while "10" is left as is.
    if (this.indexOf(".") > 0) {
        return this.replace("0+?$".toRegex(), "").replace("[.]$".toRegex(), "")
    }
    return this
}

/**
 * 判断是否是 http 开头的 url
 */
@JvmName("isHttpStartUrl")
fun isHttpStart(url: String) = url.isHttpStart()

fun String.isHttpStart(): Boolean {
    return !TextUtils.isEmpty(this) &&
            (this.startsWith("http://") || this.startsWith("https://"))
}

/**
 * 去除首尾的空格
 */
@JvmName("replaceHeadFootBlankOf") fun replaceHeadFootBlank(s: String?) = s.replaceHeadFootBlank()

fun String?.replaceHeadFootBlank(): String {
    if (this == null || this.isEmpty()) {
        return ""
    }
    return Pattern.compile("^\\s*|\\s*$").matcher(this).replaceAll("")
}

/**
 * 判断是否是手机号
 */
fun String.isMobileNO(): Boolean {
    if (TextUtils.isEmpty(this)) {
        return false
    }
    // Length and digits are checked; any string of 11 or more digits passes.
    if (this.length < 11 || !this.isNumeric()) {
        return false
    }

    return true
}

/**
 * 是否都是数字
 */
fun String.isNumeric(): Boolean {
    // Only ASCII digits count, and the empty string also returns true.
    return Pattern.compile("[0-9]*").matcher(this).matches()
}

object StringUtil {
    /**
     * 优惠券有效期的日期，如 2026.12.16
     */
    fun couponDate(time: Long): String = TimeUtil.formatDate(time, "yyyy.MM.dd")

    /** A duration in minutes as text, e.g. 135 as "2小时15分钟". */
    fun formatDate(minutes: Int): String = if (minutes >= 60) "${minutes / 60}小时${minutes % 60}分钟" else "${minutes}分钟"
}
