/*
 * ViewPager adapter that shows a fixed list of fragments, one page per entry, with only the
 * visible page resumed.
 */
package cn.welverex.lzm.ec.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class GoodsGroupAdapter(fm: FragmentManager, var fragments: List<Fragment>) :
    FragmentStatePagerAdapter(
        fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {

    /**
     * Returns the stored instance for the position, so the same fragment objects are handed back
     * whenever the pager asks for a page again.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int = fragments.size
}
