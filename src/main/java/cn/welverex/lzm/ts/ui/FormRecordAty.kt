/*
 * Shows the records that TsVm loads for the template key in the intent, in a RecyclerView. Each
 * successful result replaces the rows.
 */
package cn.welverex.lzm.ts.ui

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.TsPath

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welverex.lzm.common.const_.Const
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.ts.R
import cn.welverex.lzm.ts.adapter.FormRecordAdapter
import cn.welverex.lzm.ts.bean.FormRecordEntity
import cn.welverex.lzm.ts.vm.TsVm

import kotlinx.android.synthetic.main.ts_activity_form_record.*

/**
 * 填报记录: the user's records of the form template that Const.FORM_RECORD_TEMPLATE_KEY names,
 * newest first; a row opens FormRecordDetailAty.
 */
@Route(path = TsPath.TS_FORM_RECORD_ACTIVITY)
class FormRecordAty : BaseActivity() {

    override fun setup() {
        setContentView(R.layout.ts_activity_form_record)
        initTitleBar(toolBar, centerTextRes = R.string.ts_form_record, centerTextColor = R.color.c1)
        // The list handed to FormRecordAdapter is later cleared and refilled in place rather than
        // replaced by a new one.
        val records = mutableListOf<FormRecordEntity>()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = FormRecordAdapter(records)
        // A missing template key defaults to 0 and is still sent as the query.
        ViewModelProviders.of(this).get(TsVm::class.java).loadFormRecord(intent.getIntExtra(Const.FORM_RECORD_TEMPLATE_KEY, 0)).observe(this, Observer {
            // Loading and failure states change nothing, so the list keeps whatever it last
            // showed.
            if (it.state != ResourceState.Success) return@Observer
            records.clear()
            // A success with no data leaves the list empty, e.g. a null list shows zero rows.
            records.addAll(it.data?.list ?: listOf())
            recyclerView.adapter!!.notifyDataSetChanged()
        })
    }
}
