/*
 * Base for the reserve item views: it sets their shared sizing and padding, and it declares bind,
 * which each subclass implements to fill its views from a ReserveContentBean.
 */
package cn.welverex.lzm.mr.view

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import cn.welverex.lzm.common.util.dp2px

abstract class ReserveInfoItemBaseView(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    /**
     * Subclasses call this in init before inflating. It sets width to MATCH_PARENT and height to
     * WRAP_CONTENT, with 12dp padding on the left, top and right and no bottom padding.
     */
    fun initView() {
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        val padding = dp2px(context, 12)
        setPadding(padding, padding, padding, 0)
    }

    /**
     * 绑定数据
     */
    abstract fun bind(bean: ReserveContentBean)
}
