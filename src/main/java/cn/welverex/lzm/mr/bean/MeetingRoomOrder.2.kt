package cn.welverex.lzm.mr.bean

/**
 * 是否全为面议
 */
fun MeetingRoomOrder.isAllNegotiable(): Boolean = ("(面议)"  == negotiableTimeDesc)
