/*
 * Binds read-only text rows with element code 101. The template's fieldValue is shown and also
 * copied into value, so the row's answer is always the template text.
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
 * 文本展示
 */
class FieldTxtDelegate(val context: Context) : ItemViewDelegate<FormTemplateEntity> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.connector_item_field_txt
    }

    override fun convert(holder: ViewHolder, t: FormTemplateEntity, position: Int) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        setFormTitle(tvTitle, t)

        val tvValue = holder.getView<TextView>(R.id.tvValue)
        tvValue.text = t.fieldValue
        // The copy happens on bind, so value is set only once the row has been displayed.
        t.value = t.fieldValue
    }

    override fun isForViewType(item: FormTemplateEntity, position: Int): Boolean {
        return item.fieldElementCode == 101
    }
}
