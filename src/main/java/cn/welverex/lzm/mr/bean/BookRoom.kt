/*
 * Holds one booked time slot of a day, with its price and how that price is shown. It is
 * serializable so it can be passed along with a room. equals(ReserveTime?) checks whether the slot
 * matches a ReserveTime.
 */
package cn.welverex.lzm.mr.bean

import java.io.Serializable

/**
 * 已预订时间
 */
data class BookRoom(
    val bookDate: String,  //日期
    val timeAlias: String,  //套餐时间别名
    var timeType: Int,  //时间段类型
    val timeSegment: String,  //时间段
    val price: Int,  //时间段价格
    var priceShowType: Int,  //价格展示类型 1-按价格 2-议价
    var priceSuite: Int //价格套餐类型 1-每小时 2-套餐
) : Serializable {

    /**
     * This is an overload and does not override Any.equals, so data class equality is unchanged.
     * It returns false for null and true only when price, timeType, timeAlias, timeSegment and
     * priceShowType all match; bookDate and priceSuite are ignored.
     */
    fun equals(time: ReserveTime?): Boolean {
        if (time == null) {
            return false
        }

        if (this.price != time.price) {
            return false
        }
        if (this.timeType != time.timeType) {
            return false
        }
        if (this.timeAlias != time.timeAlias) {
            return false
        }
        if (this.timeSegment != time.timeSegment) {
            return false
        }
        return this.priceShowType == time.priceShowType
    }

}
