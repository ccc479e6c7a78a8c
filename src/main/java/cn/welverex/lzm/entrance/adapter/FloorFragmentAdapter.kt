/*
 * Gives each floor group its own FloorFragment page, built from the door's init data and that
 * group.
 */
package cn.welverex.lzm.entrance.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import cn.welverex.lzm.entrance.entity.FloorInfo
import cn.welverex.lzm.entrance.entity.LLingDoor
import cn.welverex.lzm.entrance.ui.fragment.FloorFragment

/** One pass page per floor group. */
class FloorFragmentAdapter(fm: FragmentManager, private val door: LLingDoor, private val floors: List<FloorInfo>) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = FloorFragment.newInstance(door.initData, floors[position])

    override fun getCount() = floors.size

    /**
     * POSITION_NONE makes every page be rebuilt on notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any) = POSITION_NONE

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    fun getCurrentGroup(position: Int): FloorInfo? = floors.getOrNull(position)
}
