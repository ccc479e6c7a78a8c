/*
 * Shows one answered field of a work-order follow-up record: the inflated layout holds a name
 * label and three value views, and bindData writes the field name and then shows exactly one value
 * view, chosen by the entity's element code. The child views are looked up lazily, so they resolve
 * on first use, after the constructor has inflated the layout.
 */
package cn.welverex.lzm.ts.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.welverex.lzm.common.widget.LzmRatingBar
import cn.welverex.lzm.connector.photo.MultiPhotoView
import cn.welverex.lzm.ts.R
import cn.welverex.lzm.ts.bean.FiledSubmitEntity

/**
 * 工单回访记录问题控件
 */
class FormRecordItemView @JvmOverloads constructor(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {
    private val tvName: TextView by lazy { findViewById<TextView>(R.id.tvName) }
    private val tvValue: TextView by lazy { findViewById<TextView>(R.id.tvValue) }
    private val multiPhotoView: MultiPhotoView by lazy { findViewById<MultiPhotoView>(R.id.multiPhotoView) }
    private val ratingBar: LzmRatingBar by lazy { findViewById<LzmRatingBar>(R.id.ratingBar) }

    init {
        // Attaching to this LinearLayout puts the layout's children inside it, which the lazy
        // lookups above depend on.
        LayoutInflater.from(context).inflate(R.layout.ts_view_form_record_item, this, true)
    }

    /**
     * 绑定数据
     */
    fun bindData(entity: FiledSubmitEntity) {
        tvName.text = entity.fieldName
        // Each branch sets the visibility of all three value views, so a view bound again keeps
        // none of an earlier entity's value views visible.
        when (entity.fieldElementCode) {
            // 图片
            111 -> {
                tvValue.visibility = View.GONE
                ratingBar.visibility = View.GONE
                multiPhotoView.visibility = View.VISIBLE
                multiPhotoView.bindData(entity.value, 0, false, false)
            }
            // 星级评分
            112 -> {
                tvValue.visibility = View.GONE
                multiPhotoView.visibility = View.GONE
                ratingBar.visibility = View.VISIBLE
                ratingBar.canOperate = false
                try {
                    // A value that is not an integer, such as "4.5", throws here; the exception is
                    // only printed, and the bar stays visible with whatever rating it already
                    // held.
                    ratingBar.setRating(entity.value.toInt())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                multiPhotoView.visibility = View.GONE
                ratingBar.visibility = View.GONE
                tvValue.visibility = View.VISIBLE
                tvValue.text = entity.value
            }
        }
    }
}
