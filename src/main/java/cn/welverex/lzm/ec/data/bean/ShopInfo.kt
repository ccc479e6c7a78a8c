/*
 * Holds a shop's details, goods groups and goods; its fee fields are Int, and goodsList is mutable
 * and empty by default.
 */
package cn.welverex.lzm.ec.data.bean

/**
 * 门店信息，status 1：营业中，2：停业中
 */
class ShopInfo {
    var shopId: Int = 0
    var shopName: String = ""
    var announcement: String? = null
    var openingDuring: String? = null
    var logoImg: String? = null
    var contact: String = ""
    var groupList: List<GroupInfo>? = null
    var freeShippingAmount: Int = 0
    var deliveryFee: Int = 0
    var startExpressAmount: Int = 0
    var status: Int = 0
    var type: Int = 0
    var goodsList: MutableList<GoodsInfo> = mutableListOf()
}
