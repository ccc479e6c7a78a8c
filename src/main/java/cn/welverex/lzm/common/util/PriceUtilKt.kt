/*
 * Top-level extensions turn fen amounts into two-decimal yuan text and put that text on TextViews,
 * and a null amount yields an empty string. toPrice builds the marked form that both setTextPrice
 * extensions display.
 */
@file:JvmName("PriceUtilKt")

package cn.welverex.lzm.common.util

import android.widget.TextView
import cn.welverex.lzm.common.R
import java.math.BigDecimal

/**
 * @description 金额格式转换
 */
/**
 * 金额转换人民币元(两位小数)
 */
fun Float?.toYuan(): String {
    this ?: return ""
    return BigDecimal.valueOf(toDouble()).divide(BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
}

/** toPrice with a text after the number. */
@JvmName("toPriceWithDesc") fun Float?.toPrice(desc: String) = toPrice(afterPrice = desc)

fun Float?.toPrice(hasMark: Boolean = true, markPre: String = "", afterPrice: String = ""): String {
    this ?: return ""
    val str = BigDecimal.valueOf(toDouble()).divide(BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
    if (str.isEmpty()) {
        return ""
    }

    return if (hasMark) {
        // For example, markPre "from ", 1250f and afterPrice "/kg" give "from " followed by the
        // mark and "12.50/kg".
        String.format("%s%s", markPre + ResUtil.str(R.string.rmb_mark), str + afterPrice)
    } else {
        str
    }
}

fun TextView.setTextPrice(price: Number?, hasMark: Boolean, markPre: String = "", suffix: String) {
    // A null price becomes a null Float, which toPrice turns into "".
    text = price?.toFloat().toPrice(hasMark, markPre, suffix)
}

/**
 * JvmName keeps this apart from Float?.toYuan(), which compiles to the same JVM signature; the Int
 * variant and setTextPriceOf need the same for the same reason.
 */
@JvmName("floatToYuan") fun toYuan(price: Float?) = price.toYuan()

@JvmName("intToYuan") fun toYuan(price: Int?) = price.toYuan()

fun Int?.toYuan(): String {
    this ?: return ""
    return BigDecimal.valueOf(toLong()).divide(BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
}

/**
 * Shows a price in fen as yuan, with the currency mark and markPre before it when hasMark.
 */
fun TextView.setTextPrice(price: Float?, hasMark: Boolean = false, markPre: String = "") {
    text = price.toPrice(hasMark, markPre)
}

@JvmName("setTextPriceOf")
fun setTextPrice(textView: TextView, price: Float?, hasMark: Boolean = false, markPre: String = "") =
        textView.setTextPrice(price, hasMark, markPre)
