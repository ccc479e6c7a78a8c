/*
 * Serializable record of one meeting-room service with its price, display type and a mutable
 * quantity.
 */
package cn.welverex.lzm.mr.bean

import java.io.Serializable

data class MeetingRoomService(
    val description: String?,

    val image: String?,
    val price: Int = 0,
    /**
     * 0-按次收费 1-按量收费
     */
    val priceShowType: Int?,
    val serviceId: Int?,
    val serviceName: String?,
    val serviceType: Int?,

    var serviceNum: Int = 0
) : Serializable
