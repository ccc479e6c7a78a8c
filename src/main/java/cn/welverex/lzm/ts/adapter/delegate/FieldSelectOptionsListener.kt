/*
 * Receives a picker selection and copies the chosen string into the entity's value, and into the
 * row's tvValue through the holder kept by FieldSelectClickListener.
 */
package cn.welverex.lzm.ts.adapter.delegate

import android.view.View

import cn.welverex.lzm.connector.form.FormTemplateEntity
import cn.welverex.lzm.ts.R

import com.bigkoo.pickerview.listener.OnOptionsSelectListener

/**
 * 选项监听
 * */
internal class FieldSelectOptionsListener(private val entity: FormTemplateEntity,
                                          private val valueList: List<String>,
                                          val outer: FieldSelectClickListener) : OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // Only the first picker column is used, and an index outside the list is ignored.
        if (options1 < valueList.size) {
            val s = valueList[options1]
            entity.value = s
            outer.holder.setText(R.id.tvValue, s)
        }
    }
}
