/*
 * Holds one product's detail as loaded for display: its prices, sales, stock and purchase limit,
 * plus the owning shop's name, status, logo, goods count and delivery thresholds, all as plain
 * mutable fields.
 */
package cn.welverex.lzm.ec.data.bean

/**
 * 商品详情
 */
class GoodsDetail {
    var goodsId: Int = 0
    var goodsName: String = ""
    var discountPrice: Float = 0f
    var salePrice: Float = 0f
    var type: Int = 0
    var sales: Int = 0
    var stock: Int = 0
    var limitNum: Int = 0
    var isHasMultiSpecs: Boolean = false
    var bannerImg: String = ""
    var detailImg: String? = null
    var description: String? = null
    var openingDuring: String? = null
    var shopId: Int = 0
    var shopName: String = ""
    //店铺状态(1：营业中，2：停业中)
    var shopStatus: Int = 0
    var shopLogoImg: String? = null
    var totalGoodsNum: Int = 0
    var deliveryFee: Float = 0f
    var startExpressAmount: Float = 0f
    var freeShippingAmount: Int = 0
}
