/*
 * Mutable holder for one order's detail as parsed from server data, with an optional refund
 * record.
 */
package cn.welverex.lzm.ec.data.bean

/**
 * 订单详情
 */
class FullOrderDetail {
    var orderId: Int = 0
    //订单状态(1：待付款，2：待发货，3：待收货（自提），4：待收货，5：已完成，6：已取消)
    var orderStatus: Int = 0
    var shopId: Int = 0
    var shopName: String? = null
    //1：食品，2：商城
    var type: Int = 0
    var contact: String? = null
    /**
     * orderDetails starts as an empty list rather than null.
     */
    var orderDetails: List<OrderDetail> = listOf()
    var freeShippingAmount: Int = 0
    var deliveryFee: Int = 0
    var payAmount: Int = 0
    var orderSn: String? = null
    var receiverAddress: String? = null
    var receiverName: String? = null
    var receiverContact: String? = null
    var orderTime: Long = 0
    var serverTime: Long = 0
    //支付超时（秒）
    var payTimeout: Long = 0
    var customerRemark: String? = null
    var expressOrderSn: String? = null
    var expressCompanyName: String? = null
    var couponDes: String? = null
    var orderDiscount: Int = 0
    var merchantRejectRemark: String? = null
    /**
     * refundStatus appears both here and inside Refund; refund stays null when the data has none.
     */
    var refundStatus: Int = 0
    var refund: Refund? = null

    class Refund {
        var refundStatus: Int = 0
        var refundId: Int = 0
    }
}
