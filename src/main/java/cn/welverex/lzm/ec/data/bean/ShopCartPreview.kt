/*
 * Holds the cart preview's per-shop groups, empty by default.
 */
package cn.welverex.lzm.ec.data.bean

/**
 * 购物车预览：按店铺分组的商品
 */
class ShopCartPreview {
    var shopCarts: List<ShoppingCartOrder> = listOf()
}
