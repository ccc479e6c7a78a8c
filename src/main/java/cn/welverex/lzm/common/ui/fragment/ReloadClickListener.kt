/*
 * Click handler for retry views: it switches the layout to loading, then runs the reload callback
 * 500 ms later through the clicked view's message queue.
 */
package cn.welverex.lzm.common.ui.fragment

import android.content.Context
import android.view.View
import android.widget.TextView

/**
 * 点击后切换到加载视图，延时 500ms 重新加载数据
 */
class ReloadClickListener(
        private val view: TextView,
        private val layout: MultipleStatusLayout,
        private val context: Context,
        private val loadData: () -> Unit): View.OnClickListener {

    override fun onClick(v: View?) {
        layout.showLoading()
        view.postDelayed({
            loadData()
        }, 500)
    }
}
