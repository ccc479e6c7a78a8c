/*
 * Binds a single-line text row: it restores the saved text, applies a length limit read from the
 * maxLength key of the JSON in fieldValue, and records edits back into the entity. The text
 * watcher is handed to FieldSingleEtFocusListener. It writes only while the field has focus, so
 * the setText during binding does not overwrite the entity.
 */
package cn.welverex.lzm.ts.adapter.delegate

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import cn.welverex.lzm.connector.form.FormTemplateEntity
import cn.welverex.lzm.ts.R
import cn.welverex.lzm.ts.adapter.setFormTitle

import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

import org.json.JSONException
import org.json.JSONObject

/**
 * 单行文本
 * */
class FieldSingleEtDelegate(val context: Context) : ItemViewDelegate<FormTemplateEntity> {
    /**
     * Shared by every row this delegate binds, so it is reset at the start of each bind before
     * being read again.
     */
    private var maxLength = 0
    override fun getItemViewLayoutId(): Int = R.layout.connector_item_field_single_et

    override fun convert(holder: ViewHolder, t: FormTemplateEntity, position: Int) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        tvTitle.setFormTitle(t)
        val etValue = holder.getView<EditText>(R.id.etValue)
        etValue.hint = t.fieldTip

        if (!t.value.isNullOrEmpty()) {
            etValue.setText(t.value)
        } else {
            etValue.setText("")
        }

        maxLength = 0
        try {
            // Missing or malformed JSON, or JSON without maxLength, throws JSONException and
            // leaves the limit at 0.
            val maxValue = JSONObject(t.fieldValue ?: "").get("maxLength")
            maxLength = maxValue as Int
        } catch (e: JSONException) {
            // no length limit configured
        }
        // Zero means no limit: any earlier length filter is removed and other filters are left as they are.
        if (maxLength != 0) {
            // A limit replaces all filters with one LengthFilter; for example, 20 stops input at
            // 20 characters.
            etValue.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        } else {
            etValue.filters = etValue.filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray()
        }

        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                if (etValue.hasFocus()) t.value = editable.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        }

        etValue.onFocusChangeListener = FieldSingleEtFocusListener(etValue, textWatcher)
    }

    override fun isForViewType(item: FormTemplateEntity, position: Int) = item.fieldElementCode == 102
}
