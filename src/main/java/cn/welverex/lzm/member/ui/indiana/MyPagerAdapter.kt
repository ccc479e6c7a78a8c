/*
 * Builds one IndianaListFragment per tab, passing the tab's Int as the round status and its String
 * as the page title; only the visible page's fragment is resumed.
 */
package cn.welverex.lzm.member.ui.indiana

import android.app.Activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** One rounds list per tab: (title, round status). */
class MyPagerAdapter(activity: Activity, fm: FragmentManager, private val tabs: List<Pair<String, Int>>) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = tabs.size

    override fun getItem(position: Int): Fragment = IndianaListFragment.newInstance(tabs[position].second)

    override fun getPageTitle(position: Int) = tabs[position].first
}
