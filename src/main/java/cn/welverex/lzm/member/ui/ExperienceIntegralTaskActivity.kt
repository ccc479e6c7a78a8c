/*
 * Lists the tasks that earn points or growth value. The value type from the intent picks the
 * title, the unit and which tasks are loaded. The MemberVm load fills a list shared with the
 * inline adapter, which binds each task with its reward, status and an optional rules button.
 */
package cn.welverex.lzm.member.ui

import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.route.MemberPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.data.bean.TaskEntity
import cn.welverex.lzm.member.data.bean.hasRules
import cn.welverex.lzm.member.ui.dialog.TaskRuleDialog
import cn.welverex.lzm.member.ui.vm.MemberVm

import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/** 赚积分 / 赚成长值: the tasks and what each gives; a task with steps to follow shows them in TaskRuleDialog. */
@Route(path = MemberPath.MEMBER_EXPERIENCE_INTEGRAL_TASK)
class ExperienceIntegralTaskActivity : BaseActivity() {
    /**
     * The adapter holds this list; the observer replaces its contents in place, so the adapter
     * keeps the same reference.
     */
    private val tasks = mutableListOf<TaskEntity>()

    override fun setup() {
        setContentView(R.layout.member_activity_list)
        // Defaults to 1, points, when the extra is missing; any other value is treated as growth
        // value.
        val valueType = intent.getIntExtra(ExperienceIntegralDetailActivity.VALUE_TYPE, 1)
        initTitleBar(findViewById<QMUITopBarLayout>(R.id.toolBar),
                if (valueType == 1) R.string.member_earn_integral else R.string.member_earn_growth)
        val unit = if (valueType == 1) "积分" else "成长值"
        val rcv = findViewById<RecyclerView>(R.id.rcv)
        rcv.layoutManager = LinearLayoutManager(this)
        rcv.adapter = object : CommonAdapter<TaskEntity>(this, R.layout.item_task_layout, tasks) {
            override fun convert(holder: ViewHolder, t: TaskEntity, position: Int) {
                // Value 10 with unit 积分 and no description shows +10积分 followed by two spaces;
                // status 1 reads 已完成, any other status 去完成.
                holder.setText(R.id.tvName, t.title)
                        .setText(R.id.tvDes, "+${t.value}$unit  ${t.description ?: ""}")
                        .setText(R.id.tvStatus, if (t.status == 1) "已完成" else "去完成")
                holder.getView<TextView>(R.id.tvRule).apply {
                    // The listener is set on every row, but a hidden button cannot be tapped, so
                    // only tasks with rules open the dialog.
                    visibility = if (t.hasRules()) View.VISIBLE else View.GONE
                    setOnClickListener { TaskRuleDialog().show(supportFragmentManager, TaskRuleDialog.TAG, t) }
                }
            }
        }
        ViewModelProvider(this).get(MemberVm::class.java).loadTasks(valueType).observe(this, Observer {
            // Loading states are skipped so the list is not cleared while a load runs; success and
            // failure both replace it, and a failure without data leaves it empty.
            if (it.state == ResourceState.Loading) return@Observer
            tasks.clear()
            it.data?.let { list -> tasks.addAll(list) }
            // The whole list is replaced, so the full refresh is needed; tvEmpty then shows only
            // when no task came back.
            rcv.adapter?.notifyDataSetChanged()
            findViewById<TextView>(R.id.tvEmpty).visibility = if (tasks.isEmpty()) View.VISIBLE else View.GONE
        })
    }
}
