package cn.welverex.lzm.mr.bean

/**
 * Every field is nullable, so callers must handle absent values; feeMode defaults to null, not to
 * either fee code.
 */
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
)
