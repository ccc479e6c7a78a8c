/*
 * Converts amounts in fen to yuan text, optionally with the currency mark.
 */
package cn.welverex.lzm.common.util

import cn.welverex.lzm.common.R
import java.math.BigDecimal

/**
 * @description 金额格式转换
 */
object PriceUtil {


    /**
     * 金额转换人民币元(两位小数)
     */
    fun toYuan(price: Float): String {
        // For example, 1999f gives "19.99" and 5f gives "0.05", rounded half up to two places.
        val bigDecimal = BigDecimal.valueOf(price.toDouble())

        return bigDecimal.divide(BigDecimal(100))
            .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
    }


    /**
     * Delegates to the Int? extension in PriceUtilKt.
     */
    fun toYuan(price: Int): String = price.toYuan()

    fun toYuanWithSymbol(price: Float): String {
        return ResUtil.str(R.string.rmb_mark) + toYuan(price)
    }

    fun toYuanWithSymbol(price: Int) = toYuanWithSymbol(price.toFloat())

    fun toYuanInteger(price: Int): String {
        val bigDecimal = BigDecimal.valueOf(price.toLong())

        // Truncates toward zero, so 1999 gives "19".
        return bigDecimal.divideToIntegralValue(BigDecimal(100)).toPlainString()
    }

}
