/*
 * Pairs a building name with a floor number for display.
 */
package cn.welverex.lzm.user.data.bean

data class VisitorInviteFloorInfo(val buildingName: String = "", val actualFloorNo: Int = 0) {
    /**
     * Joins the two with one space, so ("A", 3) gives "A 3" and the defaults give " 0".
     */
    fun fullName() = "$buildingName $actualFloorNo"
}
