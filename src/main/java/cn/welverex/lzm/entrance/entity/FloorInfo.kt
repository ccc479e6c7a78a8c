package cn.welverex.lzm.entrance.entity

import java.io.Serializable

/** One floor pass: its group, the floors it rides to (from baseFloor) and the doors it opens (1..72). */
data class FloorInfo(
    var groupId: Int = 0,
    var groupName: String? = null,
    var baseFloor: Int = 1,
    var floors: List<Int>? = null,
    var doors: List<Int>? = null
) : Serializable
