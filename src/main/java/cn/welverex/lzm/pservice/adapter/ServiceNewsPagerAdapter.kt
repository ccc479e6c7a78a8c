/*
 * Pages one supplied news fragment per position and titles it with the tab title at the same
 * index; only the shown page is resumed.
 */
package cn.welverex.lzm.pservice.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cn.welverex.lzm.pservice.data.dto.TabEntity
import cn.welverex.lzm.pservice.ui.fragment.ServiceNewsFragment

/** One news list per tab, titled by the tab. */
class ServiceNewsPagerAdapter(fm: FragmentManager, private val fragments: List<ServiceNewsFragment>, private val tabs: List<TabEntity>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    /**
     * tabs must cover every fragment index.
     */
    override fun getPageTitle(position: Int) = tabs[position].title
}
