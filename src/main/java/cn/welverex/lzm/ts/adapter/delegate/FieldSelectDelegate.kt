/*
 * Binds a row that shows a chosen option as text, with fieldTip as the hint. Tapping anywhere on
 * the row hands the delegate, entity, value view and holder to FieldSelectClickListener.
 */
package cn.welverex.lzm.ts.adapter.delegate

import android.content.Context
import android.widget.TextView

import cn.welverex.lzm.connector.form.FormTemplateEntity
import cn.welverex.lzm.ts.R
import cn.welverex.lzm.ts.adapter.setFormTitle

import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * 下拉选择（枚举）
 * */
class FieldSelectDelegate(val context: Context) : ItemViewDelegate<FormTemplateEntity> {

    override fun getItemViewLayoutId(): Int = R.layout.ts_item_field_select

    override fun convert(holder: ViewHolder, t: FormTemplateEntity, position: Int) {
        holder.getView<TextView>(R.id.tvTitle).setFormTitle(t)
        val tvValue = holder.getView<TextView>(R.id.tvValue)
        tvValue.hint = t.fieldTip
        if (!t.value.isNullOrEmpty()) {
            tvValue.text = t.value
        } else {
            tvValue.text = ""
        }
        holder.convertView.setOnClickListener(FieldSelectClickListener(this, t, tvValue, holder))
    }


    /**
     * Codes 108 and 109 share this layout and behaviour.
     */
    override fun isForViewType(item: FormTemplateEntity, position: Int) = item.fieldElementCode == 109 || item.fieldElementCode == 108
}
