/*
 * Holds meeting-room order details, all nullable, and derives display values from them: whether
 * the order is fully negotiable, which negotiable-time text to show, whether payment is online,
 * whether each service list has items, and each list's summed cost formatted by toPrice.
 * Extensions on a nullable receiver return false or an empty string for null details, and the
 * plain functions at the end give Java callers distinct static names.
 */
package cn.welverex.lzm.mr.bean

import cn.welverex.lzm.common.util.toPrice

data class MeetingRoomOrderDetails (
    val bookDate: Long?,
    val bookEndTime: String?,
    val bookStartTime: String?,
    val orderId: Int?,
    val recordContent: String?,
    val roomName: String?,
    val userPhone: String?,
    val capacity: Int?,
    val orderTimeList: MutableList<String>?,
    val coverImg: String?,
    val roomPayRealAmount: Int?,
    val payRealAmount: Int?,
    val createdAt: Long?,
    val payTime: Long?,
    val refundTime: Long?,
    val negotiableTimeDesc:String?,
    val feeMode:Int? = null,// 计费模式 1：线上缴费中 2：线下缴费中
    val conferenceServiceList: List<MeetingRoomService>?,
    val addedServiceList: List<MeetingRoomService>?
) {
    /**
     * Get-prefixed functions would clash with the getters generated for the properties, so each
     * takes another JVM name and returns the property as is.
     */
    @JvmName("roomPayRealAmountOf") fun getRoomPayRealAmount() = roomPayRealAmount
    @JvmName("payRealAmountOf") fun getPayRealAmount() = payRealAmount
    @JvmName("negotiableTimeDescOf") fun getNegotiableTimeDesc() = negotiableTimeDesc
    @JvmName("conferenceServiceListOf") fun getConferenceServiceList() = conferenceServiceList
    @JvmName("addedServiceListOf") fun getAddedServiceList() = addedServiceList
}


/**
 * 是否全为面议
 */

fun MeetingRoomOrderDetails?.isAllNegotiable(): Boolean {
    return if (this == null) false else
        "(面议)" == (negotiableTimeDesc ?: "")
}

/**
 * 日期面议描述：全部为面议且实付金额为0时不展示
 */
fun MeetingRoomOrderDetails?.getDateNegotiableDesc(): String? {
    return if (this == null) {
        ""
    } else {
        // Example: "(面议)" with roomPayRealAmount 0 gives an empty string, while the same text with
        // amount 500 is shown; any other non-empty text is shown whatever the amount.
        if (!negotiableTimeDesc.isNullOrEmpty()
            && ((roomPayRealAmount ?: 0) != 0 || !isAllNegotiable())
        )
            negotiableTimeDesc
        else
            ""
    }
}


/**
 * 前端显示判断： 是否 在线支付
 */
fun MeetingRoomOrderDetails?.payOnLine(): Boolean {
    // Null details or a null feeMode count as 0, so only feeMode 1 is online.
    return (this?.feeMode ?: 0) == 1
}/**
 * 是否产生了服务费
 */
fun MeetingRoomOrderDetails.hasGoodsService(): Boolean {
    return conferenceServiceList?.isNotEmpty() ?: false
}

/**
 * 是否产生了增值服务费
 */
fun MeetingRoomOrderDetails.hasValueAddedService(): Boolean {
    return addedServiceList?.isNotEmpty() ?: false
}

/**
 * 商品费用 = sum(item.price * item.serviceNum)
 */
fun MeetingRoomOrderDetails.goodsPrice(): String {
    // Each item adds price times serviceNum, e.g. price 10 and serviceNum 3 add 30; a null list
    // leaves 0.
    var price = 0.0f
    conferenceServiceList?.forEach {
        price += (it.price * it.serviceNum)
    }
    return price.toPrice()
}

/**
 * 增值服务 = sum(item.price * item.serviceNum)
 */
fun MeetingRoomOrderDetails.servicesPrice(): String {
    var price = 0.0f
    addedServiceList?.forEach {
        price += (it.price * it.serviceNum)
    }
    return price.toPrice()
}

@JvmName("hasGoodsServiceOf") fun hasGoodsService(details: MeetingRoomOrderDetails) = details.hasGoodsService()
@JvmName("hasValueAddedServiceOf") fun hasValueAddedService(details: MeetingRoomOrderDetails) = details.hasValueAddedService()
@JvmName("dateNegotiableDescOf") fun getDateNegotiableDesc(details: MeetingRoomOrderDetails?) = details.getDateNegotiableDesc()
