/*
 * Shows a nickname cut to fit the view's max width. setName estimates the average character width
 * from the paint and keeps as many characters as fit. When the name is too long, it trims two more
 * characters and appends "...".
 */
package cn.welverex.lzm.connector.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * Describe: 昵称的TextView，当设置姓名名称时，会自动适配长度
 */
class NickNameTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(
    context, attrs, defStyleAttr
) {

    fun setName(name: String) {
        var newName = name
        // For example, a name 6 characters long and 120px wide gives 20px per character. With
        // maxWidth 100 that fits 5, so the text shows the first 3 characters plus "...".
        val lineMaxNum = getLineMaxNum(name)
        if (name.isNotEmpty() && lineMaxNum >= name.length) {
            newName = name
        } else {
            newName = if (lineMaxNum > 2) {
                name.substring(0, lineMaxNum - 2) + "..."
            } else {
                "..."
            }
        }
        text = newName
    }

    @JvmName("setNameOrEmpty") fun setName(name: String?) = setName(name.orEmpty())

    private fun getLineMaxNum(text: String?): Int {
        if (text.isNullOrEmpty()) return 0

        // This averages over the whole string, so mixing wide and narrow glyphs makes the fit an
        // estimate.
        val eachWidth = paint.measureText(text) / text.length
        return (maxWidth / eachWidth).toInt()
    }

}
