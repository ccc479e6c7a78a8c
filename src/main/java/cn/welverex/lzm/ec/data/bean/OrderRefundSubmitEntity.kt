/*
 * Plain holder sent to apply for a refund on one order.
 */
package cn.welverex.lzm.ec.data.bean

/**
 * 退款申请
 */
class OrderRefundSubmitEntity {
    var orderId: Int = 0
    var customerReason: String? = null
    var customerRemark: String? = null
    var imageUrl: String? = null
}
