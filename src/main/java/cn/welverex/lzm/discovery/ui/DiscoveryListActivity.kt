/*
 * Hosts a DiscoveryFragment chosen by the intent's "url" extra and derives the fragment's title
 * from that url.
 */
package cn.welverex.lzm.discovery.ui

import cn.welverex.lzm.common.route.DiscoveryPath
import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.discovery.R
import cn.welverex.lzm.discovery.ui.fragment.DiscoveryFragment

@Route(path = DiscoveryPath.DISCOVERY_ACTIVITY_LIST)
class DiscoveryListActivity : BaseActivity() {

    override fun setup() {
        setContentView(R.layout.discovery_activity_discovery_list)

        val url = intent?.getStringExtra("url")
        // The two known list urls map to fixed titles. A null or empty url gets "发现", and any
        // other url gets an empty title.
        val frameName = when {
            "business/v2/info/discoveries" == url -> "新闻动态"
            "business/v2/act/infos" == url -> "园区活动"
            url.isNullOrEmpty() -> "发现"
            else -> ""
        }
        val fragment = DiscoveryFragment.instance(url, frameName)

        val transaction = supportFragmentManager.beginTransaction()
        // replace clears any fragment already in fl_fragment, so running setup again does not
        // stack fragments.
        transaction.replace(R.id.fl_fragment, fragment)
        transaction.commit()
    }
}
