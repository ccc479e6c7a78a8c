/*
 * Reservation data: dates with their slots, plus fee mode, price display mode and price suite.
 */
package cn.welverex.lzm.mr.bean

data class ReserveRoom(val list: List<ReserveDate>?,
                       var feeMode: Int = 1, //1在线支付，2到店支付
                       var priceShowType: Int = 1, //0-按小时收费 1-按次收费
                       var priceSuite: Int
                )
