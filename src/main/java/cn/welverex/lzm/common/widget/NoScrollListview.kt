/*
 * Measures with a very large AT_MOST height, so the ListView sizes itself to hold all of its rows
 * instead of the parent's height.
 */
package cn.welverex.lzm.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * 嵌在列表里的 ListView：展开全部条目，不自己滚动
 */
class NoScrollListview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ListView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
