/*
 * Image view with a small badge, built by inflating a layout that holds an image and a text dot
 * into this ConstraintLayout. The constructor reads the image resource and size from XML
 * attributes. setTipsCount picks the dot's size, circle distance, text size and text from a count
 * and rewrites its layout params, and setIsShow and setColor act on that same dot.
 */
package cn.welverex.lzm.common.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.welverex.lzm.common.R
import cn.welverex.lzm.common.util.dp2px

class DotImageView2(context: Context, attr: AttributeSet? = null) :
    ConstraintLayout(context, attr) {
    private val iv: ImageView by lazy { findViewById<ImageView>(R.id.iv) }
    private val tvDot: TextView by lazy { findViewById<TextView>(R.id.tvDot) }

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Must run before iv is touched below, otherwise the lazy findViewById lookups would find
        // no child views.
        LayoutInflater.from(context).inflate(R.layout.dot_image_view, this, true)
        val obtainStyledAttributes = context.obtainStyledAttributes(attr, R.styleable.DotImageView2, 0, 0)
        val src: Int = obtainStyledAttributes.getResourceId(R.styleable.DotImageView2_src, -1)
        // The fallback -2f becomes -2 after toInt, the value of WRAP_CONTENT, so an unset width or
        // height wraps the image.
        val imgWidth: Float = obtainStyledAttributes.getDimension(R.styleable.DotImageView2_img_width, -2f)
        val imgHeight: Float = obtainStyledAttributes.getDimension(R.styleable.DotImageView2_img_height, -2f)
        iv.layoutParams = ConstraintLayout.LayoutParams(imgWidth.toInt(), imgHeight.toInt())
        obtainStyledAttributes.recycle()
        // src is -1 when no src attribute was given, and setSrc ignores it because it only loads
        // ids above zero.
        setSrc(src)
    }

    fun setSrc(imageRes: Int) {
        if (imageRes > 0) {
            try {
                iv.setImageResource(imageRes)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     *
     *@param hide : 数量为0时是否隐藏角标；为false时显示一个无文字的小点
     */
    fun setTipsCount(count: Int, hide: Boolean = true) {
        // With hide false, a zero count falls through to the small empty-dot branch below.
        if (count == 0) {
            if (hide) {
                tvDot.visibility = INVISIBLE
                return
            }
        }

        val tagWidth: Int
        val tagRadius: Int
        val tagTextSize: Float
        val tagText: String

        // For example, count 150 gives a 12dp dot reading +99 at 6sp, while count 5 gives a 12dp
        // dot reading 5 at 8sp.
        if (count > 99) {
            tagWidth = dp2px(context, 12)
            tagRadius = tagWidth
            tagTextSize = 6f
            tagText = "+99"
        }
        else if (count == 0) {
            // 特殊的一种状态
            tagWidth = dp2px(context, 8)
            // This uses a larger circle distance than the numbered badge, 14dp against 12dp, while
            // the dot itself shrinks to 8dp.
            tagRadius = dp2px(context, 14)
            tagText = ""
            tagTextSize = 8f
        } else {
            tagWidth = dp2px(context, 12)
            tagRadius = tagWidth
            tagTextSize = 8f
            tagText = count.toString()
        }
        tvDot.setTextSize(TypedValue.COMPLEX_UNIT_SP, tagTextSize)
        tvDot.text = tagText
        // Reassigning the edited params makes the dot lay out again with its new size and circle
        // distance.
        val layoutParams = tvDot.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = tagWidth
        layoutParams.height = tagWidth
        layoutParams.circleRadius = tagRadius
        tvDot.layoutParams = layoutParams
        tvDot.visibility = VISIBLE
    }

    /**
     * 只显示点
     * @param isShowDot 是否显示点点
     */
    fun setIsShow(isShowDot: Boolean) {
        if (isShowDot) {
            // 设置个特殊状态就好了
            this.setTipsCount(0, false)
        } else {
            tvDot.visibility = INVISIBLE
        }
    }

    fun setColor(colorRes: Int) {
        try {
            tvDot.setTextColor(ContextCompat.getColor(context, colorRes))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
