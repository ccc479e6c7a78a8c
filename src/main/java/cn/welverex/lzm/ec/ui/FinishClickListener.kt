/*
 * Click listener that finishes the given activity on any tap.
 */
package cn.welverex.lzm.ec.ui

import android.view.View
import cn.welverex.lzm.common.ui.BaseActivity

/**
 * 点击关闭当前activity
 */
class FinishClickListener(private val activity: BaseActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.finish()
    }

}
