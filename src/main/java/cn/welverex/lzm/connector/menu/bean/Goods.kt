/*
 * Holds one product record with prices, stock, sales and grouping; equality and hashing rest only
 * on id, name, cover image and the two prices.
 */
package cn.welverex.lzm.connector.menu.bean

data class Goods(
    var goodsId:Int = 0,
    var goodsName:String = "",
    var coverImg:String = "",
    var salePrice:Float = 0.0f,
    var discountPrice:Float = 0.0f,
    var shopId:Int = 0,
    var shopType:Int = 0,
    var sales:Int = 0,
    var stock:Int = 0,
    var groupId:Int = 0) {

    /**
     * Shop, group, sales and stock are left out, so the same item with stock 5 and stock 0 counts
     * as equal.
     */
    override fun equals(other: Any?): Boolean {
        return if(other is Goods) other.goodsId == goodsId && goodsName == other.goodsName && coverImg == other.coverImg && discountPrice == other.discountPrice && salePrice == other.salePrice else false
    }

    override fun hashCode(): Int {
        // Hashes the same five fields that equals compares, so equal records always give equal
        // hash codes.
        var result = goodsId
        result = 31 * result + goodsName.hashCode()
        result = 31 * result + coverImg.hashCode()
        result = 31 * result + salePrice.hashCode()
        result = 31 * result + discountPrice.hashCode()
        return result
    }

    override fun toString(): String {
        return "Goods(goodsId=$goodsId, goodsName=$goodsName, coverImg=$coverImg, salePrice=$salePrice, discountPrice=$discountPrice, shopId=$shopId, shopType=$shopType, sales=$sales, stock=$stock, groupId=$groupId)"
    }

}
