/*
 * Serializable building record holding a building name and its optional floor groups.
 */
package cn.welverex.lzm.entrance.entity

import java.io.Serializable

data class BuildInfoBean(
    var buildingName: String,
    var groupList: List<FloorInfo>?
) : Serializable {
    @JvmName("buildingNameOf") fun getBuildingName() = buildingName
}
