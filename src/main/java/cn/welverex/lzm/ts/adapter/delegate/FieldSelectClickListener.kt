/*
 * On a tap, it parses the field's options and opens an options picker over them, with the shown
 * value preselected. It hands the picked value to FieldSelectOptionsListener, along with this
 * listener.
 */
package cn.welverex.lzm.ts.adapter.delegate

import android.view.View
import android.widget.TextView

import cn.welverex.lzm.connector.form.FormTemplateEntity

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.zhy.adapter.recyclerview.base.ViewHolder

import org.json.JSONArray

/**
 * Opens the picker of a select field's options (fieldValue, a JSON array of texts), the current
 * value preselected.
 */
internal class FieldSelectClickListener(private val delegate: FieldSelectDelegate, private val entity: FormTemplateEntity,
                                        private val tvValue: TextView, val holder: ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        // A null or malformed fieldValue gives an empty option list instead of throwing.
        val values = runCatching { JSONArray(entity.fieldValue).let { a -> List(a.length()) { a.getString(it) } } }.getOrDefault(listOf())
        OptionsPickerBuilder(delegate.context, FieldSelectOptionsListener(entity, values, this)).build<String>().apply {
            setPicker(values)
            // A shown value that is not among the options (indexOf gives -1) falls back to the
            // first option, index 0.
            setSelectOptions(values.indexOf(tvValue.text.toString()).coerceAtLeast(0))
            show()
        }
    }
}
