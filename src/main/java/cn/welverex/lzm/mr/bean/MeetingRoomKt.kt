/*
 * Computes and caches a room's price fields and their text from bookList, goodServiceList and
 * addedServiceList. initPriceText must run after those lists are filled and before the cached
 * fields are read, because nothing else here updates them. getTotalPrice and getNegotiableText
 * only read values that initPriceText stored.
 */
@file:JvmName("MeetingRoomKt")

package cn.welverex.lzm.mr.bean

import cn.welverex.lzm.common.util.toPrice
import cn.welverex.lzm.mr.toMeetRoomPrice
import cn.welverex.lzm.mr.toNegotiableTimeDesc

/**
 * 是否有增值费用附加服务
 */
fun MeetingRoom.hasValueAddedService() = hasAddedService == 1

/**
 * 是否开启会议服务
 */
fun MeetingRoom.hasGoodsService() = hasConferenceService == 1

/**
 * 是否线上支付
 */
fun MeetingRoom.payOnLine() = feeMode == MeetingRoom.PAY_ON_LINE


/**
 * 所有费用的总价格 = 时间价格 + 服务价格 + 增值服务价格
 */
fun MeetingRoom.getTotalPrice(): Float {
    // This sums the cached parts, so it reflects the last initPriceText call and not the current
    // lists.
    return datePrice + goodPrice + addedServicePrice
}

/**
 * 获取议价描述
 */
@JvmName("negotiableTextOf") fun getNegotiableText(room: MeetingRoom, showNegotiableText: Boolean) = room.getNegotiableText(showNegotiableText)

/**
 * This uses the negotiableItemList and isAllNegotiable set by initPriceText, so both are empty or
 * false before the first call.
 */
fun MeetingRoom.getNegotiableText(showNegotiableText: Boolean): String {
    return negotiableItemList.toNegotiableTimeDesc(isAllNegotiable, showNegotiableText)
}



/**
 * 根据当前的已预订时间集合 [bookList] 更新：
 * [datePrice] 已预订的时间的总价格
 * [datePriceText] 已预订的时间的总价格描述
 * [negotiableItemList] 议价的时间集合
 * [isAllNegotiable] 是否全部议价
 * [goodPrice] 会议服务的总价格
 * [goodPriceText] 会议服务的总价格描述
 * [addedServicePrice] 增值服务的总价格
 * [addedServicePriceText] 增值服务的总价格描述
 * [totalPrice] 所有费用的总价格 = 时间价格 + 服务价格 + 增值服务价格
 * [totalPriceText] 所有费用的总价格描述
 *
 */
fun MeetingRoom.initPriceText() {
    //已经预订的时间----------------------------------------------------------------------------
    val datePriceTriple = bookList.getDatePrice(false)
    // Passing false keeps the negotiable time description out of datePriceText.
    datePrice = datePriceTriple.first
    datePriceText = datePriceTriple.second

    // Clearing first means repeated calls replace the list instead of appending duplicates.
    negotiableItemList.clear()
    negotiableItemList.addAll(datePriceTriple.third)

    // An empty bookList also makes this true.
    isAllNegotiable = (negotiableItemList.size == bookList.size)

    //服务--------------------------------------------------------------------------------------------
    goodPrice = 0.0F
    // The total is reset to zero first so repeated calls do not accumulate. Example: price 30 × 2
    // plus price 10 × 1 gives 70.
    goodServiceList.forEach {
        goodPrice += it.price * it.serviceNum
    }
    goodPriceText = goodPrice.toPrice()

    //增值服务-----------------------------------------------------------------------------------
    addedServicePrice = 0.0F
    // This follows the same reset-then-sum rule as the meeting services.
    addedServiceList.forEach {
        addedServicePrice += it.price * it.serviceNum
    }
    addedServicePriceText = addedServicePrice.toPrice()

    //总价-----------------------------------------------------------------------------------
    totalPrice = getTotalPrice()
    // totalPrice leaves out negotiable slots, so the negotiable list and both service counts are
    // passed in to build the total's text.
    totalPriceText = totalPrice.toMeetRoomPrice(
        negotiableItemList,
        showNegotiableTimeDesc = false,
        goodsNum = goodServiceList.size,
        addedServiceNum = addedServiceList.size,
        isAllNegotiable = isAllNegotiable
    )

}
