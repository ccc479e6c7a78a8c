package cn.welverex.lzm.common.pay

/**
 * The ways to pay; payCode is the id of the method in payment_method.json.
 */
enum class PayType(val payCode: Int) {
    AliPay_APP(1), WxPay_APP(2)
}
