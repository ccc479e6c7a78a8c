/*
 * Renders a form row as a static divider. It claims entities whose fieldElementCode is 901,
 * inflates the divider layout and binds no entity data, since convert leaves the row untouched.
 */
package cn.welverex.lzm.ts.adapter.delegate

import android.content.Context

import cn.welverex.lzm.connector.form.FormTemplateEntity
import cn.welverex.lzm.ts.R

import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * 分割线
 */
class FieldDividingLineDelegate(val context: Context) : ItemViewDelegate<FormTemplateEntity> {

    override fun isForViewType(item: FormTemplateEntity, position: Int): Boolean {
        return item.fieldElementCode == 901
    }

    override fun getItemViewLayoutId(): Int = R.layout.ts_item_field_dividing_line

    override fun convert(holder: ViewHolder, t: FormTemplateEntity, position: Int) {

    }

}
