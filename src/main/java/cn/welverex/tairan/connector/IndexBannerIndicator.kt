package cn.welverex.tairan.connector

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF

import cn.welverex.lzm.common.util.dp2px

import com.youth.banner.indicator.BaseIndicator

/**
 * The home banner's indicator: a row of short bars, the current page's one longer and white. Its
 * sizes and colours are its own (the Banner's indicator settings would overwrite the config's).
 */
class IndexBannerIndicator(context: Context) : BaseIndicator(context) {
    private val normalWidth = dp2px(context, 6)
    private val selectedWidth = dp2px(context, 14)
    private val space = dp2px(context, 4)
    private val barHeight = dp2px(context, 3)
    private val radius = barHeight / 2f
    private val rect = RectF()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = config.indicatorSize
        if (count <= 1) return
        setMeasuredDimension((count - 1) * (normalWidth + space) + selectedWidth, barHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = config.indicatorSize
        if (count <= 1) return
        var left = 0f
        for (i in 0 until count) {
            val selected = i == config.currentPosition
            val width = if (selected) selectedWidth else normalWidth
            mPaint.color = if (selected) Color.WHITE else 0x80FFFFFF.toInt()
            rect.set(left, 0f, left + width, barHeight.toFloat())
            canvas.drawRoundRect(rect, radius, radius, mPaint)
            left += width + space
        }
    }
}
