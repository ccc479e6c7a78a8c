/*
 * One bookable time slot with mutable state; two slots are equal when status, time type, segment,
 * alias and price all match, whatever their selected or disabled flags.
 */
package cn.welverex.lzm.mr.bean

class ReserveTime{
    var disabled:Boolean = false
    var status:Int = 0
    var isSelected:Boolean = false
    var timeSegment:String? = null
    var timeType:Int = 0
    var timeAlias:String? = null
    var price:Int = 0
    var priceShowType = 1 //按小时显示还是按次显示


    /**
     * Only status 1 counts as enabled; the separate disabled flag is not consulted here.
     */
    val isEnable: Boolean get() = status == 1

    companion object {
        const val SPECIAL_TIME_TYPE = 1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other == null || javaClass != other.javaClass)
            return false

        val that = other as ReserveTime

        if (status != that.status)
            return false
        if (timeType != that.timeType)
            return false
        if (timeSegment != that.timeSegment)
            return false
        return if (timeAlias != that.timeAlias) false else price == that.price

    }

    /**
     * Hashes only status, price and timeType, all of which equals also compares, so equal slots
     * hash alike. Example: status 1, price 50, type 0 gives 31*(31*1+50)+0 = 2511.
     */
    override fun hashCode(): Int {
        var result = status
        result = 31 * result + price
        result = 31 * result + timeType
        return result
    }

    /**
     * Prints isSelected even though equality ignores it.
     */
    override fun toString(): String {
        return "ReserveTimeBean{" +
                "status=" + status +
                ", isSelected=" + isSelected +
                ", timeSegment='" + timeSegment + '\''.toString() +
                ", timeType=" + timeType +
                ", timeAlias='" + timeAlias + '\''.toString() +
                ", price=" + price +
                '}'.toString()
    }
}
