/*
 * Pages reservation-list fragments under two fixed titles; a fragments list longer than two would
 * fail in getPageTitle, and only the current page's fragment is resumed.
 */
package cn.welverex.lzm.mr.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cn.welverex.lzm.mr.ui.fragment.ReservedMeetingRoomFragment

/** The reservation tabs: booked, then cancelled. */
class RoomOrderTypeAdapter(fm: FragmentManager, private val fragments: List<ReservedMeetingRoomFragment>) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val titles = listOf("已预定", "已取消")

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
