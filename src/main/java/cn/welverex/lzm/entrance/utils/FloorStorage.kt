/*
 * Stores the selected group id and, for each group, a current floor id, a "pre" floor id and the
 * names of both kinds of floor in SpAccessor. Each key is built by formatting the group id, and
 * the floor id where one is given, into a pattern; for example, group 5 and floor 2 give
 * "group_5_floor_2". Id reads fall back to DEFAULT_NONE and name reads fall back to an empty
 * string.
 */
package cn.welverex.lzm.entrance.utils

import cn.welverex.lzm.common.data.SpAccessor

object FloorStorage {
    private const val SELECTED_GROUP = "selected_group"
    /**
     * Value the id getters return when nothing is stored under their key.
     */
    const val DEFAULT_NONE = -3000
    private const val SELECTED_FOOLR = "%s_group_floor"
    private const val SELECTED_FOOLR_PRE = "%s_group_floor_pre"
    private const val FLOOR_NAME = "group_%s_floor_%s"
    /**
     * The "pre_" prefix keeps pre-floor names in keys apart from the current-floor names of the
     * same group and floor.
     */
    private const val FLOOR_NAME_PRE = "pre_group_%s_floor_%s"

    fun getSelectedGroup() = SpAccessor.getInt(SELECTED_GROUP, DEFAULT_NONE)

    fun setSelectedGroup(groupId: Int) = SpAccessor.put(SELECTED_GROUP, groupId)

    var selectedGroup: Int @JvmName("selectedGroupValue") get() = getSelectedGroup() @JvmName("selectedGroupValue") set(value) = setSelectedGroup(value)


    fun getFloorId(groupId: Int) = SpAccessor.getInt(SELECTED_FOOLR.format(groupId), DEFAULT_NONE)

    fun setFloorId(groupId: Int, floor: Int) = SpAccessor.put(SELECTED_FOOLR.format(groupId), floor)

    fun getPreFloorId(groupId: Int) = SpAccessor.getInt(SELECTED_FOOLR_PRE.format(groupId), DEFAULT_NONE)

    fun setPreFloorId(groupId: Int, floor: Int) = SpAccessor.put(SELECTED_FOOLR_PRE.format(groupId), floor)

    fun setFloorName(groupId: Int, floor: Int, name: String?) = SpAccessor.put(FLOOR_NAME.format(groupId, floor), name)

    fun getFloorName(groupId: Int, floor: Int) = SpAccessor.getString(FLOOR_NAME.format(groupId, floor), "")

    fun setPreFloorName(groupId: Int, floor: Int, name: String?) = SpAccessor.put(FLOOR_NAME_PRE.format(groupId, floor), name)

    fun getPreFloorName(groupId: Int, floor: Int) = SpAccessor.getString(FLOOR_NAME_PRE.format(groupId, floor), "")
}
