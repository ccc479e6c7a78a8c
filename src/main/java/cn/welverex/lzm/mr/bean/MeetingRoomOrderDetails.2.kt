package cn.welverex.lzm.mr.bean

import cn.welverex.lzm.common.util.toPrice

/**
 * 是否全为面议
 */

fun MeetingRoomOrderDetails?.isAllNegotiable(): Boolean {
    // A null receiver counts as not all negotiable, and a null description is compared as an empty
    // string.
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
        // Shown only when non-empty and either the paid amount is non-zero or not everything is
        // negotiable. A null receiver returns "" rather than null.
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
    // Each line adds price × serviceNum, e.g. 50×3 + 20×1 = 170.0, before toPrice formats it.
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
