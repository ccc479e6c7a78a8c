/*
 * Holds one reservation date, its weekday label and the time slots offered that day.
 */
package cn.welverex.lzm.mr.bean

/**
 * 预定日期
 */
class ReserveDate {
    var date: String? = null
    var dayOfWeek: String? = null
    var timeList: List<ReserveTime>? = null
}
