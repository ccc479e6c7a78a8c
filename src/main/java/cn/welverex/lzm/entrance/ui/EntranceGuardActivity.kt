/*
 * Shows the door-access page by placing EntranceGuardFragment in the activity's content frame.
 */
package cn.welverex.lzm.entrance.ui

import cn.welverex.lzm.common.route.EntrancePath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.entrance.R
import cn.welverex.lzm.entrance.ui.fragment.EntranceGuardFragment

import com.alibaba.android.arouter.facade.annotation.Route

/** 门禁通行: hosts the door-access page. */
@Route(path = EntrancePath.ENTRANCE_GUARD)
class EntranceGuardActivity : BaseActivity() {
    override fun setup() {
        setContentView(R.layout.entrance_activity_guard)
        // Adds the fragment only when flContent is empty, so after recreation the restored
        // fragment is kept rather than replaced; the activity's extras become its arguments.
        if (supportFragmentManager.findFragmentById(R.id.flContent) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.flContent, EntranceGuardFragment().apply { arguments = intent.extras }).commitNow()
        }
    }
}
