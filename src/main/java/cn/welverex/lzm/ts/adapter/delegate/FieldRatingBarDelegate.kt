/*
 * Binds a row that shows a rating bar: the stored value is read as an integer rating, and each
 * selection is written back to the entity's value as text.
 */
package cn.welverex.lzm.ts.adapter.delegate

import android.content.Context
import android.widget.TextView

import cn.welverex.lzm.common.widget.LzmRatingBar
import cn.welverex.lzm.connector.form.FormTemplateEntity
import cn.welverex.lzm.ts.R
import cn.welverex.lzm.ts.adapter.setFormTitle

import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * 评分
 * */
class FieldRatingBarDelegate(val context: Context) : ItemViewDelegate<FormTemplateEntity> {
    override fun getItemViewLayoutId(): Int = R.layout.ts_item_field_ratting_bar

    override fun convert(holder: ViewHolder, t: FormTemplateEntity, position: Int) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        tvTitle.setFormTitle(t)
        val ratingBar = holder.getView<LzmRatingBar>(R.id.lzmRatingBar)

        if (!t.value.isNullOrEmpty()) {
            try {
                // A value that is not an integer is logged, and the bar is not set.
                ratingBar.rating = t.value!!.toInt()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            ratingBar.rating = 0
        }

        // The listener is set again on every bind, so a recycled bar writes to the current row's
        // entity.
        ratingBar.setOnRatingSelectListener(object : LzmRatingBar.OnRatingSelectListener {
            override fun onRatingSelect(rating: Int) {
                t.value=rating.toString()
            }
        })
    }

    override fun isForViewType(item: FormTemplateEntity, position: Int) = item.fieldElementCode == 112

}
