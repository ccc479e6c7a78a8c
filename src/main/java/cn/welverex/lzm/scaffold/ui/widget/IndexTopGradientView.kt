package cn.welverex.lzm.scaffold.ui.widget

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import cn.welverex.lzm.scaffold.R

/**
 * The home page's top background: a gradient from the current banner's colour (the primary colour
 * until a banner's is set) to clear. While the banner is dragged it blends from the settled colour
 * towards the next page's one; [resetOffset] settles it when the drag ends.
 */
class IndexTopGradientView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private val evaluator = ArgbEvaluator()
    private val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT))
    private val defaultColor = ContextCompat.getColor(context, R.color.colorPrimary)
    private var settledColor = defaultColor
    private var targetColor = defaultColor
    private var targetOffset = 0f

    init {
        background = gradient
        show(settledColor)
    }

    /**
     * Blends the settled colour towards color (0, a banner without colour: the primary colour) by
     * offset (0..1). An offset of 0 (the call that ends a page change) leaves the blend as it is, so
     * [resetOffset] still settles on the page reached.
     *
     * @param position the banner page being scrolled from; the blend does not depend on it
     */
    @Suppress("UNUSED_PARAMETER")
    fun changeColorOffset(color: Int, offset: Float, position: Int = 0) {
        if (offset <= 0f) return
        targetColor = if (color == 0) defaultColor else color
        targetOffset = offset.coerceAtMost(1f)
        show(evaluator.evaluate(targetOffset, settledColor, targetColor) as Int)
    }

    /** Ends a drag: settles on the colour that was more than half reached, else stays. */
    fun resetOffset() {
        if (targetOffset >= 0.5f) settledColor = targetColor
        targetOffset = 0f
        show(settledColor)
    }

    private fun show(color: Int) {
        gradient.colors = intArrayOf(color, color and 0x00FFFFFF)
    }
}
