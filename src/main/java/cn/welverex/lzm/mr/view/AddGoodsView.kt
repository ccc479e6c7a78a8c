/*
 * Renders a purchase quantity stepper with minus, number and plus controls. Every change, whether
 * from the buttons, from the dialog opened by tapping the number, or from bind, goes through
 * showNum, which clamps, stores and renders the value. Button and dialog changes are then reported
 * to goodsNumListener, while bind only shows a value without notifying.
 */
package cn.welverex.lzm.mr.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.welverex.lzm.mr.R

import cn.welverex.lzm.connector.common.dialog.InputDialog

import kotlinx.android.synthetic.main.mr_layout_add_goods.view.*

/**
 * @description 购买数量选择view
 */
@SuppressLint("ViewConstructor")
class AddGoodsView(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {
    private var currentNum: Int = 0

    var goodsNumListener: ((goodsNum: Int) -> Unit)? = null

    // JvmName avoids a JVM signature clash with the setter generated for the goodsNumListener
    // property.
    @JvmName("goodsNumListenerOf") fun setGoodsNumListener(listener: (goodsNum: Int) -> Unit) {
        goodsNumListener = listener
    }

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.mr_layout_add_goods, this, true)
        ivReduction.setOnClickListener {
            // Minus is hidden once the count reaches zero, so clicks on it stop at 0.
            showNum(--currentNum)
            goodsNumListener?.invoke(currentNum)
        }
        ivAdd.setOnClickListener {
            showNum(++currentNum)
            goodsNumListener?.invoke(currentNum)
        }
        tvNum.setOnClickListener {
            val inputDialog = InputDialog(context,currentNum , 10000)
            inputDialog.setOnInputContentListener(object :InputDialog.OnInputContentListener{
                override fun onInputContent(num: Int) {
                    showNum(num)
                    // Reports currentNum rather than num, so the listener gets the clamped value:
                    // an input of 12000 is shown and reported as 9999.
                    goodsNumListener?.invoke(currentNum)
                }
            })
            inputDialog.show()
        }
    }

    fun bind(num: Int) {
        showNum(num)
    }

    private fun showNum(num: Int) {
        currentNum = if (num > 9999) {
            9999
        } else {
            num
        }
        tvNum.text = currentNum.toString()
        if (currentNum > 0) {  //显示数字和减少按钮
            ivReduction.visibility = View.VISIBLE
            tvNum.visibility = View.VISIBLE
        } else {
            ivReduction.visibility = View.GONE
            tvNum.visibility = View.GONE
        }
        // Disabling plus at 9999 keeps the ++ in its click handler from going past the cap.
        if (currentNum >= 9999) { //加号不可用
            ivAdd.alpha = 0.3f
            ivAdd.isEnabled = false
        } else {
            ivAdd.alpha = 1f
            ivAdd.isEnabled = true
        }
    }
}
