/*
 * Shows a minus button, the count and a plus button, all built in code. Clicks move the count by
 * one, minus only above 1 and plus only below the maximum, and each click tells the listener the
 * new count, the maximum and the direction. The setters store the given values without clamping
 * and never call the listener. After every change, refresh recomputes the text, which buttons are
 * enabled and their colours.
 */
package cn.welverex.lzm.ec.ui.weidge

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.welverex.lzm.ec.R

/**
 * 购物车加减按钮：减号、数量、加号。数量在 1 和上限之间，每次改变都通知监听者。
 */
class LzmShoppingCartBtn @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val tvReduce = button("－")
    private val tvNum = TextView(context).apply { gravity = Gravity.CENTER; minWidth = 80 }
    private val tvAdd = button("＋")
    private var currentNum = 0
    private var maxNum = 0
    private var isClickEnable = true
    private var listener: OnClickCurrentNumListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(tvReduce)
        addView(tvNum)
        addView(tvAdd)
        // These guards mirror refresh's enabled state: at count 1 of max 3, minus does nothing and
        // plus goes to 2.
        tvReduce.setOnClickListener { if (isClickEnable && currentNum > 1) change(currentNum - 1, false) }
        tvAdd.setOnClickListener { if (isClickEnable && currentNum < maxNum) change(currentNum + 1, true) }
        refresh()
    }

    private fun button(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        minWidth = 80
    }

    /**
     * Updates the view before the listener runs, so the listener sees the new count already shown.
     */
    private fun change(num: Int, isAdd: Boolean) {
        currentNum = num
        refresh()
        listener?.onCurrentNum(num, maxNum, isAdd)
    }

    /**
     * With clicks disabled both buttons grey out, and max 0 with count 0 greys both as well.
     */
    private fun refresh() {
        tvNum.text = currentNum.toString()
        tvReduce.isEnabled = isClickEnable && currentNum > 1
        tvAdd.isEnabled = isClickEnable && currentNum < maxNum
        tvReduce.setTextColor(ContextCompat.getColor(context, if (tvReduce.isEnabled) R.color.c4 else R.color.c6))
        tvAdd.setTextColor(ContextCompat.getColor(context, if (tvAdd.isEnabled) R.color.colorOriginal else R.color.c6))
    }

    fun setOnClickCurrentNumListener(listener: OnClickCurrentNumListener) {
        this.listener = listener
    }

    /**
     * Leaving out clickEnable keeps the current setting.
     */
    @JvmOverloads
    fun setGoodsNum(current: Int, max: Int, clickEnable: Boolean = isClickEnable) {
        currentNum = current
        maxNum = max
        isClickEnable = clickEnable
        refresh()
    }

    fun setGoodsCurrentNum(current: Int) {
        currentNum = current
        refresh()
    }

    fun setClickEnable(clickEnable: Boolean) {
        isClickEnable = clickEnable
        refresh()
    }

    interface OnClickCurrentNumListener {
        fun onCurrentNum(num: Int, max: Int, isAdd: Boolean)
    }
}
