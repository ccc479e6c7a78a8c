package cn.welverex.lzm.parking.bean

import java.io.Serializable

/** What a plate owes: the amount in fen, entry and exit times, the car park's order and the minutes parked. */
class PaymentInfo : Serializable {
    var payAmount = 0
    var inTime: String? = null
    var outTime: String? = null
    var thirdOrderNo: String? = null
    var elapsedTime = 0
}
