/*
 * Collects route paths for the mall and order screens, from the index and goods detail through the
 * cart, coupons, orders and refunds. All of them sit under "/ec/".
 */
package cn.welverex.lzm.common.route

object EcPath {
    /**
     * 首页
     */
    const val EC_INDEX = "/ec/index"
    /**
     * 我的商城
     */
    const val MALL_ACTIVITY = "/ec/MallActivity"
    /**
     * 商品详情
     */
    const val GOODS_DETAIL = "/ec/GoodsItemDetailActivity"
    /**
     * The checkout path ends in GoodsBalanceActivity.
     */
    const val EC_GOODS_BALANCE = "/ec/GoodsBalanceActivity"
    const val EC_ORDER_LIST_ACTIVITY = "/ec/OrderListActivity" //订单列表
    const val ORDER_DETAIL_ACTIVITY = "/ec/OrderDetailActivity" //订单详情
    /**商店详情**/
    const val SHOP_DETAIL = "/ec/ShopIndexActivity"
    /**点餐-门店列表*/
    const val EC_FOOD_SHOP = "/ec/FoodShopActivity"

    /**
     * 购物车
     */
    const val SHOPPING_CART = "/ec/ShoppingCartActivity"

    /**
     * 优惠劵
     */
    const val MY_COUPON = "/ec/MyCouponActivity"
    /**
     * 领取优惠券
     */
    const val GET_COUPON = "/ec/GetCouponActivity"

    /* ================== 退款 ================= */
    const val ORDER_REFUND_APPLY = "/ec/RefundApplyActivity"//订单详情页跳转
    /**
     * The refund progress path sits beside the refund apply path and shares its "/ec/" prefix.
     */
    const val ORDER_REFUND_PROGRESS = "/ec/RefundProgressActivity"

}
