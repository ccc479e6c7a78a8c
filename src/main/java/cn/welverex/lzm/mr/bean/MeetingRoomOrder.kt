/*
 * Carries one meeting-room order as a serializable record, plus a check of whether its
 * negotiable-time description marks the whole order as negotiable.
 */
package cn.welverex.lzm.mr.bean

import java.io.Serializable

data class MeetingRoomOrder(
    val orderId: Int,
    val orderStatus: Int,
    val roomId: Int?,
    val roomName: String,
    val orderSn: String,
    val timeType: Int,
    val timeTypeDesc: String,
    val payTime: Long,
    val payRealAmount: Int,
    var recordContent: String,
    val feeMode: Int,// 计费模式 1：线上缴费中 2：线下缴费中
    val bookDate: Long, //预定时间
    val createdAt: Long, //创建时间
    val orderTimeList: MutableList<String>?,
    val userPhone: String?,
    val negotiableTimeDesc:String?,
    val coverImg:String?,
    val hasService:Int? = 0
) : Serializable {

    companion object {
        /**
         * Values of feeMode: 1 for online payment, 2 for offline payment.
         */
        const val feeModeOnline = 1
        const val feeModeOffline = 2
    }

}

/**
 * 是否全为面议
 */
fun MeetingRoomOrder.isAllNegotiable(): Boolean = ("(面议)"  == negotiableTimeDesc)

/**
 * This has the same JVM signature as the extension above, so it gets its own JVM name.
 */
@JvmName("isAllNegotiableOf") fun isAllNegotiable(order: MeetingRoomOrder) = order.isAllNegotiable()
