/*
 * Binds a multi-line text form row. convert fills the EditText from the entity's value and tip,
 * applies a length cap parsed from the JSON in fieldValue, and writes edits back into value. The
 * text watcher is attached only while the field has focus, so setText calls made during binding do
 * not write into the entity.
 */
package cn.welverex.lzm.ts.adapter.delegate

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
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
 * 多行文本框
 */
class FieldMultiEtDelegate(val context: Context) : ItemViewDelegate<FormTemplateEntity> {

    override fun isForViewType(item: FormTemplateEntity, position: Int): Boolean {
        return item.fieldElementCode == 103
    }

    override fun getItemViewLayoutId(): Int = R.layout.ts_item_field_multi_et

    private var maxLength: Int = 0

    override fun convert(holder: ViewHolder, t: FormTemplateEntity, position: Int) {
        // 设置标题
        setFormTitle(holder.getView<TextView>(R.id.tvTitle), t)
        val etValue = holder.getView<EditText>(R.id.etValue)
        etValue.hint = t.fieldTip
        // The text is cleared explicitly because a recycled EditText may still show another row's
        // text.
        if (!t.value.isNullOrEmpty()) {
            etValue.setText(t.value)
        } else {
            etValue.setText("")
        }

        // 截取最大的字符数， 首先解析字符数
        maxLength = 0
        try {
            maxLength = (JSONObject(t.fieldValue ?: "")["maxLength"]) as Int
        } catch (e: JSONException) {
        }
        // A value of 0 means no cap, so the filters are emptied to drop a LengthFilter left by an
        // earlier row. For example, maxLength 200 yields a 200-character limit.
        if (maxLength != 0) {
            etValue.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        } else {
            etValue.filters = arrayOf()
        }

        // 编辑文本输入
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The value is copied into the entity only for user edits made while the field is
                // focused.
                if (etValue.hasFocus()) {
                    t.value = s.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        }
        // 获取焦点时，添加输入监听。
        etValue.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
            if (hasFocus) {
                etValue.addTextChangedListener(textWatcher)
            } else {
                etValue.removeTextChangedListener(textWatcher)
            }
        }
    }

}
