/*
 * Collects relative endpoint paths as compile-time constants for parking orders, payments,
 * invoices, invoice headers, card recharges and third-party banners. Paths with braces, such as
 * {id} and {headerId}, contain placeholders that callers replace before sending a request.
 */
package cn.welverex.lzm.parking.const_

/**
 * CAR_ORDER and PAY_HISTORY differ only in their version segment, v2 against v1.
 */
object ParkingApiUrl {

    // 订单列表
    const val CAR_ORDER = "business/v2/park/carOrders"

    // 缴费订单列表
    const val PAY_HISTORY = "business/v1/park/carOrders"

    // 支付信息
    const val PAYMENT_INFO = "business/v1/park/carOrders/paymentInfo"

    /*
    * 开具发票-v2
    * */
    const val PARKING_INVOICING_V2 = "business/v2/park/einvoice/invoices"

    /*
    * 开票订单列表-v1
    * */
    const val PARKING_INVOICE_LIST = "business/v1/park/einvoice/orders"

    /*
    * 开票记录列表-v1
    * */
    const val PARKING_INVOICE_RECORD_LIST = "business/einvoice/v1/invoices"

    // 发票详情
    const val INVOICE_DETAIL = "business/einvoice/v1/invoices/{id}"

    // 发票抬头列表
    const val INVOICE_HEADER_LIST = "business/einvoice/v1/headers"

    // 重新发送发票到邮箱
    const val RESEND_INVOICE_EMAIL = "business/einvoice/v1/emails"

    // 设置默认抬头
    const val SET_DEFAULT_HEADER = "business/einvoice/v1/headers/{headerId}"

    /**
     * Deleting a header and setting it as the default share this one path, so only the request
     * itself can tell the two actions apart.
     */
    const val DELETE_HEADER = SET_DEFAULT_HEADER

    // 车辆余额
    const val CARD_INFO = "business/v1/park/carCardInfo"
    // 充值规则列表
    const val CARD_RULES = "business/v1/park/cardRules"
    // 停车充值送支付
    const val CARD_CHARGE = "business/v2/park/carRecharges"


    // 一加油：获取停车广告
    const val PARKING_ADV = "business/thirdpart/ejiayou/v1/banner"

    /**
     * 一加油：获取首页链接
     */
    const val PARKING_YJY_HOME_URL = "business/thirdpart/ejiayou/v1/index"
}
