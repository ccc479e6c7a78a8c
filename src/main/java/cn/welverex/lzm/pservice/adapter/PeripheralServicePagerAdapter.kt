/*
 * Pages one supplied merchant-list fragment per position and titles each page with the category
 * name at the same index. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page
 * reaches the resumed state.
 */
package cn.welverex.lzm.pservice.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cn.welverex.lzm.pservice.data.dto.PeripheralServiceTypeEntity
import cn.welverex.lzm.pservice.ui.fragment.PeripheralServiceListFragment

/** One merchant list per category, titled by the category. */
class PeripheralServicePagerAdapter(fm: FragmentManager, private val fragments: List<PeripheralServiceListFragment>,
                                    private val types: List<PeripheralServiceTypeEntity>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    /**
     * types must be at least as long as fragments, because every page index also reads a title
     * here.
     */
    override fun getPageTitle(position: Int) = types[position].name
}
