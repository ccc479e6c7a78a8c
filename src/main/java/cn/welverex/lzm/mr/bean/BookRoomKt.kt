/*
 * Derives labels and day totals from booked slots, where priceShowType 2 marks a slot as
 * negotiable and priceSuite 2 marks it as a package. getDatePrice sums only the non-negotiable
 * prices, collects labels for the negotiable slots, and passes both to toMeetRoomPrice to build
 * the description.
 */
@file:JvmName("BookRoomKt")

package cn.welverex.lzm.mr.bean

import cn.welverex.lzm.mr.toMeetRoomPrice

/**
 * 是否议价
 */
fun BookRoom.isNegotiable() = priceShowType == 2


/**
 * 是否为套餐时间
 */
fun BookRoom.isPackage() = priceSuite == 2


/**
 * 返回单个时间段的时间描述
 * 1.套餐：别名 + 时间段
 * 2.按小时：时间段
 */
fun BookRoom.getTimeString(): String {
    // Package slots put their alias before the segment, while hourly slots show only the segment.
    return if (isPackage()) {
        this.timeAlias + " " + this.timeSegment
    } else {
        this.timeSegment
    }
}

/**
 * 计算一天时间的会议价格
 *
 * @return 1.按价格计算出来的总价
 *         2.总价格的描述（包含议价时间段）
 *         3.所有议价的时间集合
 */
fun List<BookRoom>.getDatePrice(showNegotiableTimeDesc: Boolean = true): Triple<Float, String, List<String>> {
    val negotiableList = ArrayList<String>()  //议价时间段集合
    var allBookPrice = 0.0F  //时间段按价格预定的总价
    // Example: slots priced 100, 200 (negotiable package "A") and 50 give a total of 150, a list
    // of ["A"], and all-negotiable false.
    this.forEach {
        if (it.isNegotiable()) {
            if (it.isPackage()) {
                negotiableList.add(it.timeAlias)  //套餐使用别名
            } else {
                negotiableList.add(it.timeSegment)
            }
        } else {
            allBookPrice += it.price
        }
    }

    // An empty list gives a total of 0 and an empty list, and isAllNegotiable is true because 0 ==
    // 0.
    return Triple(
        allBookPrice,
        allBookPrice.toMeetRoomPrice(
            negotiableList,
            showNegotiableTimeDesc = showNegotiableTimeDesc,
            isAllNegotiable = negotiableList.size == this.size
        ),
        negotiableList
    )
}
