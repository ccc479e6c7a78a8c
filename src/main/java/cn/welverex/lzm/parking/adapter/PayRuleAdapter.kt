/*
 * Supplies rows for a list of parking card rules to an AdapterView, each row showing a rule's name
 * and money and styled by whether the rule is marked selected. Views are reused through
 * convertView, with a ViewHolder kept in the view's tag so that child lookups happen only when a
 * row is first inflated. The adapter reads each rule's isSelected when it builds the row and never
 * changes it, so the highlight moves only when getView runs again after the caller updates the
 * flag.
 */
package cn.welverex.lzm.parking.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.parking.R
import cn.welverex.lzm.parking.bean.ParkingCardRule

/**
 * rules is used as given and never copied here, so the caller's changes to its items appear the
 * next time getView runs.
 */
class PayRuleAdapter(private val rules: List<ParkingCardRule>, context: Context) : BaseAdapter() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    override fun getCount(): Int {
        return rules.size
    }

    override fun getItem(position: Int): Any {
        return rules[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so an id follows the slot rather than the rule.
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        var convertView = view
        val holder: ViewHolder
        // A null view means there is no row to reuse, so one is inflated and its children are
        // cached in a holder; otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_parking_pay_rule, null)
            holder = ViewHolder().apply {
                llRule = convertView!!.findViewById(R.id.ll_rule)
                tvMonth = convertView.findViewById(R.id.tv_month)
                vLine = convertView.findViewById(R.id.view_line)
                ivRmbMark = convertView.findViewById(R.id.iv_rmb_mark)
                tvMoney = convertView.findViewById(R.id.tv_money)
            }
            // The else branch casts this tag back, so every inflated view must get its holder
            // here.
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        val rule = rules[position]
        //规则名称月数
        ViewUtil.setTextView(holder.tvMonth, rule.ruleName)

        //缴费金额
        ViewUtil.setTextPrice(holder.tvMoney, rule.ruleMoney)

        //判断是否选中,选中时改变背景色
        if (rule.isSelected) {
            // Both branches set every styled view, so a recycled row never keeps the previous
            // rule's look. Selected rows use rec01_press and colour c11, and the others use rec01
            // and c1.
            holder.llRule!!.setBackgroundResource(R.drawable.rec01_press)
            holder.tvMonth!!.setTextColor(ResUtil.color(R.color.c11))
            holder.vLine!!.setBackgroundColor(ResUtil.color(R.color.c11))
            holder.ivRmbMark!!.setTextColor(ResUtil.color(R.color.c11))
            holder.tvMoney!!.setTextColor(ResUtil.color(R.color.c11))
        } else {
            holder.llRule!!.setBackgroundResource(R.drawable.rec01)
            holder.tvMonth!!.setTextColor(ResUtil.color(R.color.c1))
            holder.vLine!!.setBackgroundColor(ResUtil.color(R.color.c1))
            holder.ivRmbMark!!.setTextColor(ResUtil.color(R.color.c1))
            holder.tvMoney!!.setTextColor(ResUtil.color(R.color.c1))
        }
        return convertView!!
    }

    /**
     * The fields are nullable and filled only on inflation, which is why they are dereferenced
     * with !! in getView.
     */
    class ViewHolder {
        var llRule: LinearLayout? = null
        var tvMonth: TextView? = null
        var vLine: View? = null
        var ivRmbMark: TextView? = null
        var tvMoney: TextView? = null
    }
}
