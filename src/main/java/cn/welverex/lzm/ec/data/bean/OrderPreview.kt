/*
 * Holds an order preview's lines, money fields and coupons; defaultCoupon may be null while
 * coupons defaults to empty.
 */
package cn.welverex.lzm.ec.data.bean

/**
 * 订单预览
 */
class OrderPreview {
    var orderDetails: List<OrderDetail> = listOf()
    var discountAmount: Float = 0f
    var freeShippingAmount: Int = 0
    var deliveryFee: Float = 0f
    var shopName: String? = null
    var defaultCoupon: Coupon? = null
    var payAmount: Float = 0f
    var coupons: List<Coupon> = listOf()
}
