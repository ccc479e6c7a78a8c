package cn.welverex.lzm.scaffold.ui.widget

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.scaffold.R

/**
 * The home page's title bar: the app name and the weather. Over the banner it is clear with white
 * text; as the page collapses ([changeColor]) it turns white with dark text.
 */
class IndexTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val evaluator = ArgbEvaluator()
    private val lightText = ContextCompat.getColor(context, R.color.c11)
    private val darkText = ContextCompat.getColor(context, R.color.c1)

    private val tvTitle = TextView(context).apply {
        setText(R.string.app_name)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        typeface = Typeface.DEFAULT_BOLD
    }

    private val tvWeather = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        visibility = View.GONE
    }

    init {
        val padding = dp2px(context, 15)
        setPadding(padding, 0, padding, 0)
        addView(tvTitle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.START or Gravity.CENTER_VERTICAL))
        addView(tvWeather, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.CENTER_VERTICAL))
        changeColor(0f)
    }

    /**
     * @param offset 0 展开（透明底白字）到 1 折叠（白底深色字）
     */
    fun changeColor(offset: Float) {
        val fraction = offset.coerceIn(0f, 1f)
        val textColor = evaluator.evaluate(fraction, lightText, darkText) as Int
        tvTitle.setTextColor(textColor)
        tvWeather.setTextColor(textColor)
        setBackgroundColor(Color.argb((fraction * 255).toInt(), 255, 255, 255))
    }

    /** Shows the weather text; null or empty hides it. */
    fun setWeather(text: CharSequence?) {
        tvWeather.text = text
        tvWeather.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
