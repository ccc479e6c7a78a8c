/*
 * Request body nesting shops, each with its goods' goodsId, skuId and goodsNum.
 */
package cn.welverex.lzm.ec.data.bean

/**
 * 购物车预览的请求体
 */
class ShopCartSimplePreview {
    var shopCarts: List<ShopCartSimple> = listOf()
}

class ShopCartSimple {
    var shopId: Int = 0
    var goodsList: List<GoodsInfoSimple> = listOf()
}

class GoodsInfoSimple {
    var goodsId: Int = 0
    var skuId: Int = 0
    var goodsNum: Int = 0
}
