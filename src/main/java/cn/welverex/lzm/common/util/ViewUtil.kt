package cn.welverex.lzm.common.util

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.AnimRes
import cn.welverex.lzm.common.data.bean.FastClickValue

object ViewUtil {
    fun closeKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showSystemKeyboard(editText: EditText) {
        editText.requestFocus()
        (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Shows or hides (GONE) the view, with an animation when one is given. */
    @JvmOverloads
    fun showView(view: View, show: Boolean, @AnimRes anim: Int = 0) {
        if (anim != 0) view.startAnimation(AnimationUtils.loadAnimation(view.context, anim))
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Shows or hides (INVISIBLE, keeping its room) the view. */
    fun showView2(view: View, show: Boolean) {
        view.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun visibility(view: View, show: Boolean) = showView(view, show)

    fun setTextView(textView: TextView?, text: String?) {
        textView?.text = text ?: ""
    }

    fun getScreenWidth(context: Context) = context.getScreenWidth()

    fun setTextPrice(textView: TextView?, price: Float) = textView?.setTextPrice(price)

    fun setTextPrice(textView: TextView?, price: Int) = textView?.setTextPrice(price.toFloat())

    /** A price in fen shown in yuan, e.g. 1250 as "12.50". */
    fun showYuan(textView: TextView, fen: Int) = setTextView(textView, fen.toYuan())

    fun showYuan(textView: TextView, fen: Float) = setTextView(textView, fen.toYuan())

    fun setTextDate(textView: TextView, time: Long) = setTextView(textView, TimeUtil.formatDate(time))

    /**
     * 订单状态：1 待付款，2 待商家接单，3 商家已接单，4 待收货，5 已完成，6 已取消
     */
    fun setTextOrderStatus(textView: TextView, orderStatus: Int) {
        textView.text = when (orderStatus) {
            1 -> "待付款"
            2 -> "待商家接单"
            3 -> "商家已接单"
            4 -> "待收货"
            5 -> "已完成"
            6 -> "订单已取消"
            else -> ""
        }
    }

    /**
     * A click within interval ms of the last accepted one is a fast click and is not accepted.
     */
    @JvmOverloads
    fun isFastClick(value: FastClickValue, interval: Long = 500): Boolean {
        val now = System.currentTimeMillis()
        if (now - value.lastClickTime < interval) return true
        value.lastClickTime = now
        return false
    }
}
