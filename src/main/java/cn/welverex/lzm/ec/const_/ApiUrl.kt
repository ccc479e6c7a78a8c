/*
 * Defines the relative request paths of the e-commerce service as compile-time string constants,
 * with no host and no leading slash. Paths with a segment in braces, such as {groupId}, {orderId}
 * or {shopId}, need that segment replaced by a real id before use. Related calls can use different
 * version segments, for example the order list under v1 and order creation under v3, so each
 * constant must be kept exact.
 */
package cn.welverex.lzm.ec.const_

/**
 * 电商服务接口
 *
 * @Class: ApiUrl
 * @Description: 电商服务接口
 */
object ApiUrl {
    /**
     * 广告图
     */
    const val BANNER_URL = "business/v1/mkt/advertisements/list"

    /**
     * 获取分类信息
     */
    const val GOODS_GROUP = "ec/v1/product/groups"

    /**
     * 获取商品信息
     */
    const val GOODS_LIST = "ec/v2/product/groups/{groupId}/goods"

    /**
     * This holds the same string as GOODS_LIST, so both name one endpoint; they are separate
     * constants, and editing one does not change the other.
     */
    const val GOODS_LIST_2 = "ec/v2/product/groups/{groupId}/goods"

    /**
     * 获取商品详情
     */
    const val GOODS_DETAIL = "ec/v2/product/goods/{goodsId}/details"

    /**
     * 获取商品规格
     */
    const val GOODS_FORMAT = "ec/v1/product/goods/{goodsId}/attributes"


    /**
     * 预览购物车
     */
    const val SHOPPING_CART_PREVIEW = "ec/v1/product/goods/preview"

    /**
     * 订单预览
     */
    const val PREVIEW_ORDER = "ec/v3/transaction/orders/preview"

    /**
     * 创建订单
     */
    const val CREATE_ORDER = "ec/v3/transaction/orders"
    /**
     * 更新订单信息
     */
    const val UPDATE_ORDER = "ec/v1/transaction/orders/{orderId}"

    /**
     * 支付接口
     */
    const val PAY_ORDER = "ec/v1/transaction/orders/{orderId}/prepay"

    /**
     * 商家主页
     */
    const val SHOP_DETAIL = "ec/v2/merchant/shops/{shopId}/homePage"

    /**
     * 商家的优惠券信息
     */
    const val SHOP_COUPONS = "ec/v1/promotion/coupons/shops/{shopId}"

    /**
     * 用户优惠券
     */
    const val MY_COUPONS = "ec/v1/promotion/myCoupons"

    /**
     * 查询可领优惠券列表
     */
    const val ALL_COUPONS = "ec/v1/promotion/coupons"

    /**
     * 领取优惠券
     */
    const val GET_COUPON = "ec/v1/promotion/coupons/{couponId}/record"
    /**
     * 查询可领取列表个数
     */
    const val HAS_COUPON = "ec/v1/promotion/haveCoupons"

    /**
     * 更多店铺
     */
    const val MORE_SHOP = "ec/v1/merchant/shops"

    /**
     * 查询订单列表
     */
    const val ORDER_LIST = "ec/v1/transaction/orders"

    /**
     * 查询订单详情
     */
    const val ORDER_DETAIL = "ec/v2/transaction/orders/{orderId}/details"

    /**
     * 查询订单自助服务
     */
    const val ORDER_ACTIONS = "ec/v1/transaction/orders/{orderId}/actions"

    /**
     * 申请退款
     */
    const val ORDER_APPLY_REFUND = "ec/v1/transaction/refunds"

    /**
     * 退款详情
     */
    const val ORDER_REFUND_DETAIL = "ec/v1/transaction/refunds/{refundId}"

}
