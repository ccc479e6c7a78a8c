/*
 * Callback the pay strategies invoke with the outcome; failCode defaults to 0.
 */
package cn.welverex.lzm.common.pay

import cn.welverex.lzm.common.data.bean.PayParameters

/**
 * A payment's outcome.
 */
interface PayResult {
    fun invoke(success: Boolean, parameters: PayParameters?, failMessage: String?, failCode: Int = 0)
}
