/*
 * Serializable door record that also carries floorId, buildingId and their names; doorplateId and
 * name serve as the BuildBaseBean id and text.
 */
package cn.welverex.lzm.user.data.bean

import java.io.Serializable

/**
 * Areas are kept as nullable strings, not numbers.
 */
data class DoorBean(
  val doorplateId: Int,
  val name: String?,
  val sellStatus: Int,
  val rentStatus: Int,
  val status: Int,
  val totalArea: String?,
  val publicArea: String?,
  val buildArea: String?,
  val rentedArea: String?,
  val chargeArea: String?,
  val orient: String?,
  val floorId: Int,
  val buildingId: Int,
  val floorName: String?,
  val actualFloorNo: String?,
  val buildingName: String?,
  val usings: Int
) : BuildBaseBean(), Serializable {
  override val id: Int
    get() = doorplateId
  override val text: String?
    get() = name
}
