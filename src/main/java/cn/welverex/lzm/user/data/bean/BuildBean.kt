/*
 * Serializable building record; buildingId and name double as the BuildBaseBean id and text, so
 * generic list code can treat it like floors and doors.
 */
package cn.welverex.lzm.user.data.bean

import java.io.Serializable

data class BuildBean(
  val buildingId: Int,
  val name: String?,
  val type: Int,
  val abbreviation: String?,
  val address: String?,
  val brief: String?,
  val lowestFloor: Int?,
  val highestFloor: Int?,
  val totalArea: String?,
  val contact: String?,
  val phone: String?
) : BuildBaseBean(), Serializable {
  override val id: Int
    get() = buildingId
  override val text: String?
    get() = name
}
