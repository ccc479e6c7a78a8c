/*
 * Serializable floor record; floorId and name act as the BuildBaseBean id and text, and buildingId
 * links it to its building.
 */
package cn.welverex.lzm.user.data.bean

import java.io.Serializable

data class FloorBean(
    val floorId: Int,
    val name: String?,
    val actualFloorNo: Int,
    //公共区域
    val isPublic: Int,
    val status: Int,
    val buildingId: Int
) : BuildBaseBean(), Serializable {
  override val id: Int
    get() = floorId
  override val text: String?
    get() = name
}
