/*
 * Binds a form row holding a bounded number, reading min, max and number type from the JSON in
 * fieldValue. An InputFilter screens each typed character before it lands. A TextWatcher, attached
 * only while the field has focus, clamps the whole text into range and writes it to the entity's
 * value. Because the watcher is attached only on focus, the setText calls made during binding
 * never write into the entity.
 */
package cn.welverex.lzm.ts.adapter.delegate

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.welverex.lzm.common.util.isNumeric
import cn.welverex.lzm.connector.form.FormTemplateEntity
import cn.welverex.lzm.ts.R
import cn.welverex.lzm.ts.adapter.setFormTitle
import cn.welverex.lzm.ts.bean.NumberValueEntity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.math.BigDecimal

/**
 * 纯数字
 * */
class FieldPureNumberDelegate(val context: Context) : ItemViewDelegate<FormTemplateEntity> {
    override fun getItemViewLayoutId(): Int = R.layout.ts_item_field_pure_number

    override fun convert(holder: ViewHolder, t: FormTemplateEntity, position: Int) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        tvTitle.setFormTitle(t)

        val etValue = holder.getView<EditText>(R.id.etValue)
        if (!t.value.isNullOrEmpty()) {
            etValue.setText(t.value)
            etValue.setSelection(etValue.text.length)
        } else {
            etValue.setText("")
        }

        // The range settings are parsed on every bind, so the watcher and filter created below use
        // this row's limits.
        val numberValueEntity = Gson().fromJson<NumberValueEntity>(t.fieldValue, object : TypeToken<NumberValueEntity>() {}.type)
        etValue.hint = if (t.fieldTip.isNullOrEmpty()) "范围" + numberValueEntity.minValue + "-" + numberValueEntity.maxValue else t.fieldTip

        //设置键盘类型
        if (numberValueEntity.numberType == 1) {
            // Type 1 is treated as whole numbers here and in the clamping below; any other type is
            // treated as decimals.
            etValue.inputType = InputType.TYPE_CLASS_NUMBER
        } else {
            etValue.inputType = InputType.TYPE_CLASS_PHONE
        }

        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (etValue.hasFocus()) {
                    // Detaches itself while it may call setText, so the clamp does not re-enter
                    // this callback; it is attached again at the end.
                    etValue.removeTextChangedListener(this)
                    try {
                        val text = etValue.text.toString().trim()
                        if (text.isNotEmpty()) {
                            // Text that is not yet a number, such as a lone "-", throws and falls
                            // to the catch, which stores the raw text. Example: with min 0, max
                            // 100 and type 1, typing 150 replaces the text with 100.
                            if (BigDecimal(text) < BigDecimal(numberValueEntity.minValue.toString())) {
                                etValue.setText(when (numberValueEntity.numberType) {
                                    // Whole-number types show the limit without a fraction; other
                                    // types show it as a float string such as 0.0.
                                    1 -> numberValueEntity.minValue.toInt().toString()
                                    else -> numberValueEntity.minValue.toFloat().toString()
                                })
                            } else if (BigDecimal(text) > BigDecimal(numberValueEntity.maxValue.toString())) {
                                etValue.setText(when (numberValueEntity.numberType) {
                                    1 -> numberValueEntity.maxValue.toInt().toString()
                                    else -> numberValueEntity.maxValue.toFloat().toString()
                                })
                            }
                            t.value = etValue.text.toString()
                            etValue.setSelection(etValue.text.length)
                        }
                    } catch (e: Exception) {
                        t.value = etValue.text.toString()
                    }
                    etValue.addTextChangedListener(this)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }

        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            if ((source?.length ?: 0) > 1) return@InputFilter source ?: ""
            val etString = etValue.text.toString()
            // A minus is accepted only into an empty field and only when the minimum is negative;
            // a dot is accepted only after some text and only once.
            when (source.toString()) {
                "-" -> return@InputFilter if (etString.isEmpty() && numberValueEntity.minValue.toFloat() < 0) "-" else ""
                "." -> return@InputFilter when {
                    etString.isEmpty() || etString.contains(".") -> ""
                    else -> source ?: ""
                }
            }
            if (source.toString().isNumeric()) {
                // The new character is treated as appended to the end, so "3.14" plus "1" gives
                // "3.141", whose three fraction digits reject the key.
                val pointString = etString + source
                if (pointString.contains(".")) {
                    val lastPoint = pointString.substring(pointString.lastIndexOf(".") + 1)
                    if (lastPoint.length > 2) {
                        return@InputFilter ""
                    }
                }
                return@InputFilter source ?: ""
            }
            return@InputFilter ""
        }
        etValue.filters = arrayOf(filter)

        // Replaces any focus listener the recycled view had, tying the watcher's lifetime to
        // focus.
        etValue.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                etValue.addTextChangedListener(watcher)
            } else {
                etValue.removeTextChangedListener(watcher)
            }
        }
    }

    /**
     * Claims the rows whose fieldElementCode is 107.
     */
    override fun isForViewType(item: FormTemplateEntity, position: Int) = item.fieldElementCode == 107

}
