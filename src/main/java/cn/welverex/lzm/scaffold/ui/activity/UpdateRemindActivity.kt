/*
 * Shows UpdateRemindFragment below the top bar. The vertical layout is built in code, not inflated
 * from a layout file.
 */
package cn.welverex.lzm.scaffold.ui.activity

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import cn.welverex.lzm.common.route.ScaffoldPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.scaffold.R
import cn.welverex.lzm.scaffold.ui.fragment.UpdateRemindFragment

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The "please update" page on its own, under its top bar: what this version can't open.
 */
@Route(path = ScaffoldPath.MINE_UPDATE_REMIND)
class UpdateRemindActivity : BaseActivity() {
    override fun setup() {
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(updateTopBar)
            // A height of 0 with weight 1 makes the content frame take all the height the top bar
            // leaves.
            addView(FrameLayout(context).apply { id = R.id.flContent }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        // The frame gets its id before this line, because replace finds its container by
        // R.id.flContent.
        supportFragmentManager.beginTransaction().replace(R.id.flContent, UpdateRemindFragment()).commit()
    }
}
