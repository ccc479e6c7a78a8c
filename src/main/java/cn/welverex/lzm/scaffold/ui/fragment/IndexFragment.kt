package cn.welverex.lzm.scaffold.ui.fragment

import cn.welverex.lzm.common.ui.fragment.BaseFragment
import cn.welverex.lzm.scaffold.R

/**
 * The home tab.
 */
class IndexFragment : BaseFragment(R.layout.fragment_index) {
    override fun setup() {
    }
}
