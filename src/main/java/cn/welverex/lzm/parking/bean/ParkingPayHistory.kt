package cn.welverex.lzm.parking.bean

import java.io.Serializable

/**
 * A parking payment: type 1 a temporary-parking fee, 2 a monthly-card recharge. Amounts in fen,
 * times in milliseconds, parkingTime in minutes; payType 10 WeChat, 20 Alipay.
 */
class ParkingPayHistory : Serializable {
    var type = 0
    var carPlate: String? = null
    var startTime = 0L
    var endTime = 0L
    var produceTime = 0L
    var payAmount = 0
    var parkingTime = 0
    var orderSn: String? = null
    var payTime = 0L
    var payType: String? = null
    var monthNum = 0
}
