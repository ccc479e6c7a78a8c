/*
 * Holds the left view, title and right text of a QMUI top bar and changes them in place: texts,
 * visibility, enabled state, colours, fading, and swapping a side for other widgets. replace()
 * puts a new view at the old one's index with its id and layout params, so the layout keeps its
 * positions. leftView is reassigned after a swap so later calls reach the new view. The right
 * image button is created once and then reused.
 */
package cn.welverex.lzm.common.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * The views of a title bar built by initTitleBar: back button, title and right text.
 */
class QMUITopBarWrapper(
    private var leftView: View,
    val centerTextView: TextView,
    val rightTextView: TextView,
    private val topBar: QMUITopBarLayout
) {
    /** The wrapper in its named form: back icon, right text, title and bar. */
    constructor(leftBackIcon: View, rightTextView: TextView, centerTextView: TextView, topBarLayout: QMUITopBarLayout, named: Boolean = true) :
        this(leftBackIcon, centerTextView, rightTextView, topBarLayout)

    /**
     * Null until replaceRightText2Image first runs, so resetRightImage does nothing before then.
     */
    private var rightImage: ImageView? = null

    fun getTopBar() = topBar

    /**
     * Renamed for Java because the property centerTextView already generates getCenterTextView.
     */
    @JvmName("centerTextViewOf") fun getCenterTextView() = centerTextView

    /**
     * Also makes the title visible, even if it was hidden before.
     */
    fun resetCenterText(text: String?) {
        centerTextView.text = text
        centerTextView.visibility = View.VISIBLE
    }

    fun resetCenterText(@StringRes textRes: Int) = resetCenterText(centerTextView.context.getString(textRes))

    /**
     * Also makes the right text visible.
     */
    fun resetRightText(@StringRes textRes: Int) {
        rightTextView.setText(textRes)
        rightTextView.visibility = View.VISIBLE
    }

    fun resetRightTextEnable(enable: Boolean) {
        rightTextView.isEnabled = enable
    }

    fun setRightTextEnabled(enable: Boolean) = resetRightTextEnable(enable)

    /**
     * A colour state list can give the right text another colour while resetRightTextEnable has it
     * disabled.
     */
    fun resetRightTextColorState(context: Context, @ColorRes colorRes: Int) {
        rightTextView.setTextColor(ContextCompat.getColorStateList(context, colorRes))
    }

    fun setRightTextVisibility(visibility: Int) {
        rightTextView.visibility = visibility
    }

    fun setLeftImageVisibility(visibility: Int) {
        leftView.visibility = visibility
    }

    /**
     * Acts only while the left view is an ImageView, so after replaceLeftImage2Text it does
     * nothing.
     */
    fun resetLeftImage(@DrawableRes res: Int) {
        (leftView as? ImageView)?.setImageResource(res)
    }

    /**
     * Applies to whatever is the left view now, including a text swapped in by
     * replaceLeftImage2Text.
     */
    fun resetLeftImageOnClickListener(listener: View.OnClickListener) {
        leftView.setOnClickListener(listener)
    }

    fun resetRightImage(@DrawableRes res: Int) {
        rightImage?.setImageResource(res)
    }

    /** Puts an image button in the right text's place. */
    fun replaceRightText2Image(context: Context, @DrawableRes res: Int, listener: View.OnClickListener) {
        // The first call builds the button and swaps it in for the right text; later calls reuse
        // it and change only icon and listener. rightTextView keeps pointing at the removed text
        // view afterwards.
        val image = rightImage ?: QMUIAlphaImageButton(context).also {
            it.layoutParams = rightTextView.layoutParams
            // Colour 0 is fully transparent.
            it.setBackgroundColor(0)
            it.setPadding(context.dp2px(10), 0, context.dp2px(15), 0)
            replace(rightTextView, it)
            rightImage = it
        }
        image.setImageResource(res)
        image.setOnClickListener(listener)
    }

    /** Puts a text in the back button's place. */
    fun replaceLeftImage2Text(context: Context, @StringRes textRes: Int, listener: View.OnClickListener) {
        val text = QMUIAlphaTextView(context).apply {
            setText(textRes)
            gravity = android.view.Gravity.CENTER_VERTICAL
            // Uses the title's current colour so the new text matches the bar.
            setTextColor(centerTextView.currentTextColor)
            setPadding(context.dp2px(15), 0, context.dp2px(15), 0)
            setOnClickListener(listener)
        }
        text.layoutParams = leftView.layoutParams
        replace(leftView, text)
        // Later visibility and click calls now reach the text; resetLeftImage no longer applies.
        leftView = text
    }

    /**
     * old must have a ViewGroup parent, since the cast throws when it has none.
     */
    private fun replace(old: View, new: View) {
        val parent = old.parent as android.view.ViewGroup
        val index = parent.indexOfChild(old)
        // Taking old's id keeps findViewById and any layout rules that name that id working.
        new.id = old.id
        parent.removeView(old)
        // The same index keeps the drawing and layout order of the bar's children.
        parent.addView(new, index, old.layoutParams)
    }

    /** Fades the bar's background and the title in, 0 to 1. */
    fun setAlpha(alpha: Float) {
        // Out-of-range input is clamped, e.g. 1.5 becomes 1.
        val value = alpha.coerceIn(0f, 1f)
        // Background alpha runs 0 to 255: 0.5 gives 127.5, truncated to 127.
        topBar.setBackgroundAlpha((value * 255).toInt())
        centerTextView.alpha = value
    }

    fun statusBarDarkFont(activity: Activity, dark: Boolean) {
        // QMUI's light mode gives dark status bar text and icons, so dark = true maps to it.
        if (dark) QMUIStatusBarHelper.setStatusBarLightMode(activity) else QMUIStatusBarHelper.setStatusBarDarkMode(activity)
    }
    /** Puts image buttons (id, icon, size in dp, click) in the back button's place. */
    fun replaceLeftView2Images(context: Context?, images: List<QMUITopBarNewImageValue>) {
        // context must not be null, because !! throws. The buttons are added with each value's
        // viewId, and the old left view is only hidden, not removed.
        images.forEach { topBar.addLeftView(imageButton(context!!, it), it.viewId) }
        leftView.visibility = View.GONE
    }

    /** Puts image buttons in the right text's place. */
    fun replaceRightView2Images(context: Context?, images: List<QMUITopBarNewImageValue>) {
        // The same as the left side: the right text stays in the bar but is GONE.
        images.forEach { topBar.addRightView(imageButton(context!!, it), it.viewId) }
        rightTextView.visibility = View.GONE
    }

    private fun imageButton(context: Context, value: QMUITopBarNewImageValue) = QMUIAlphaImageButton(context).apply {
        // Width and height come from each value's dp sizes; 10 dp of padding on every side shrinks
        // the icon area, and FIT_CENTER keeps its aspect ratio.
        layoutParams = android.widget.RelativeLayout.LayoutParams(context.dp2px(value.viewWidth), context.dp2px(value.viewHeight))
        setPadding(context.dp2px(10), context.dp2px(10), context.dp2px(10), context.dp2px(10))
        scaleType = android.widget.ImageView.ScaleType.FIT_CENTER
        setBackgroundColor(0)
        setImageResource(value.drawableRes)
        setOnClickListener(value.clickListener)
    }

    fun showChildViewById(id: Int, show: Boolean) {
        // Finds any view in the bar by id, including buttons added by viewId; an id that is not
        // found changes nothing.
        topBar.findViewById<View>(id)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setTopBarVisibility(visibility: Int) {
        topBar.visibility = visibility
    }
}
