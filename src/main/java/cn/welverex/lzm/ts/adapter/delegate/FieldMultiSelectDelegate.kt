/*
 * Binds a multi-select form row. The current selection is shown as text, with the field tip as the
 * hint. Tapping the row opens MultiSelectDialog with fieldValue and the current text.
 */
package cn.welverex.lzm.ts.adapter.delegate

import android.content.Context
import android.view.View
import android.widget.TextView

import cn.welverex.lzm.connector.form.FormTemplateEntity
import cn.welverex.lzm.ts.R
import cn.welverex.lzm.ts.adapter.setFormTitle
import cn.welverex.lzm.ts.dialog.MultiSelectDialog

import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * 多选
 */
class FieldMultiSelectDelegate(val context: Context) : ItemViewDelegate<FormTemplateEntity> {

    override fun isForViewType(item: FormTemplateEntity, position: Int): Boolean {
        return item.fieldElementCode == 110
    }

    override fun getItemViewLayoutId(): Int = R.layout.ts_item_field_select

    override fun convert(holder: ViewHolder, t: FormTemplateEntity, position: Int) {
        // 设置标题
        setFormTitle(holder.getView<TextView>(R.id.tvTitle), t)
        val tvValue = holder.getView<TextView>(R.id.tvValue)
        tvValue.hint = t.fieldTip
        // The text is set to empty explicitly so a recycled view does not show another row's
        // selection.
        if (!t.value.isNullOrEmpty()) {
            tvValue.text = t.value
        } else {
            tvValue.text = ""
        }

        // 点击
        holder.convertView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The callback writes the result into both the entity and the label, so the next
                // dialog opens with the updated text.
                MultiSelectDialog(holder.convertView.context, t.fieldValue ?: "", tvValue.text.toString()) {
                    t.value = it
                    tvValue.text = it
                }.show()
            }
        })
    }

}
