/*
 * Shows the user's own activities by adding a DiscoveryFragment for the myInfos endpoint into
 * frameLayout.
 */
package cn.welverex.lzm.discovery.ui

import cn.welverex.lzm.common.route.DiscoveryPath
import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.discovery.R
import cn.welverex.lzm.discovery.ui.fragment.DiscoveryFragment

@Route(path = DiscoveryPath.DISCOVERY_MINE_ACTIVITY)
class MineActsActivity : BaseActivity() {

    override fun setup() {
        setContentView(R.layout.discovery_activity_mine_acts)
        supportFragmentManager.beginTransaction().apply {
            // Passes a relative endpoint, a title string and a color resource id. The third
            // argument is a resource id, not a resolved color value.
            val instance = DiscoveryFragment.instance("business/v1/act/myInfos", getString(R.string.mine_activity), R.color.c11)
            add(R.id.frameLayout, instance)
            commit()
        }
    }
}
