/*
 * Lists point or growth-value changes, showing each entry's title, its time formatted to the
 * second and its signed value with the unit.
 */
package cn.welverex.lzm.member.adapter

import android.content.Context

import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.data.bean.ExperienceIntegralSimpleEntity

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/** One points or growth change: what, when and how much (+ earned, - spent). */
class ExperienceIntegralSimpleAdapter(context: Context, data: MutableList<ExperienceIntegralSimpleEntity>, private val valueType: Int) :
        CommonAdapter<ExperienceIntegralSimpleEntity>(context, R.layout.item_value_detail_layout, data) {
    override fun convert(holder: ViewHolder, t: ExperienceIntegralSimpleEntity, position: Int) {
        // Only positive values get a plus; negatives already carry a minus and 0 shows bare, e.g.
        // 5 with valueType 1 gives +5积分 and -3 with any other type gives -3成长值.
        holder.setText(R.id.tvName, t.title)
                .setText(R.id.tvTime, TimeUtil.formatDataAccurateSecond(t.createdAt))
                .setText(R.id.tvValue, (if (t.value > 0) "+" else "") + t.value + if (valueType == 1) "积分" else "成长值")
    }
}
