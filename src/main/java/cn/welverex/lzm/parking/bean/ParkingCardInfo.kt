package cn.welverex.lzm.parking.bean

import java.io.Serializable

/** A plate's monthly card and its current period. */
class ParkingCardInfo : Serializable {
    var cardId = 0
    var startTime: String? = null
    var endTime: String? = null
}
