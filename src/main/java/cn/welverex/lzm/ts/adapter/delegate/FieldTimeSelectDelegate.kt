/*
 * Binds form rows whose element code is 104, 105 or 106 to a title and a tappable value text. A
 * tap opens a date picker seeded with today, and its listener chains to a time picker that stores
 * the combined text on the entity. Each tap builds a fresh StringBuilder, so a new choice replaces
 * the earlier one rather than extending it.
 */
package cn.welverex.lzm.ts.adapter.delegate

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.TextView

import cn.welverex.lzm.connector.form.FormTemplateEntity
import cn.welverex.lzm.ts.R
import cn.welverex.lzm.ts.adapter.setFormTitle

import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.util.Calendar

/**
 * 日期时间选择
 */
class FieldTimeSelectDelegate(val context: Context) : ItemViewDelegate<FormTemplateEntity> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.connector_item_field_select
    }

    override fun convert(holder: ViewHolder, t: FormTemplateEntity, position: Int) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        setFormTitle(tvTitle, t)

        val tvValue = holder.getView<TextView>(R.id.tvValue)
        tvValue.hint = t.fieldTip
        // A null or empty value clears the text so a recycled view never keeps another row's
        // value, and the hint then shows.
        if (!t.value.isNullOrEmpty()) {
            tvValue.text = t.value
        } else {
            tvValue.text = ""
        }

        // The listener is rebuilt on every bind so it holds this position's entity and TextView.
        holder.convertView.setOnClickListener(FieldTimeClickListener(this, t, tvValue))
    }

    override fun isForViewType(item: FormTemplateEntity, position: Int): Boolean {
        return item.fieldElementCode == 104 ||
            item.fieldElementCode == 105 ||
            item.fieldElementCode == 106
    }
}

/**
 * 先选择日期，再选择时分
 */
internal class FieldTimeClickListener(
    val delegate: FieldTimeSelectDelegate,
    val t: FormTemplateEntity,
    val tvValue: TextView
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val stringBuilder = StringBuilder()
        val calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based like the picker's month argument, so no offset is needed
        // here.
        val datePickerDialog = DatePickerDialog(
            delegate.context,
            FieldDateSetListener(this, stringBuilder),
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.show()
    }
}
