/*
 * Groups a list of meeting-room services under one service type value.
 */
package cn.welverex.lzm.mr.bean

import java.io.Serializable

data class MeetingRoomServiceResult(
    val serviceType: Int,
    val list: List<MeetingRoomService>

) : Serializable
