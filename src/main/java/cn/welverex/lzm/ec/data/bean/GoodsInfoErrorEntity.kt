/*
 * Plain holder for one unavailable item's ids, name and spec text.
 */
package cn.welverex.lzm.ec.data.bean

/**
 * 下单预览时不存在的商品，从错误信息中解析
 */
class GoodsInfoErrorEntity {
    var goodsId: Int = 0
    var skuId: Int = 0
    var goodsName: String? = null
    var goodsSpecsDesc: String? = null
}
