/*
 * Shows a full-width, centred dialog announcing points gained as "+N" with an enlarged plus sign,
 * over a background image that pulses until the dialog closes. The constructor inflates the
 * layout, sizes the window through setLayout, fills the text, wires the close button and starts a
 * looping scale animation. dismiss stops that animation, and it relies on the constructor having
 * assigned the animation field.
 */
package cn.welverex.lzm.member.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import cn.welverex.lzm.member.R
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class SignSuccessDialog : Dialog {
    /**
     * Kept as a field so dismiss can cancel the same looping animation that the constructor
     * started.
     */
    private lateinit var animation: ScaleAnimation

    constructor(context: Context, integral: Int) : super(context, R.style.my_dialog_style) {
        val mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_sign_success_layout, null)
        // 定义Dialog布局和参数
        setContentView(mDialogView) // 设置Dialog布局
        setLayout() // 调整dialog背景大小
        val integralPlus = SpannableString("+$integral")
        // Only the range 0..1 gets the 22dp size, which is the plus sign; for integral 15 the text
        // "+15" shows a large "+" and "15" keeps the layout's text size.
        integralPlus.setSpan(AbsoluteSizeSpan(QMUIDisplayHelper.dpToPx(22)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val tv = findViewById<TextView>(R.id.tvIntegralPlus)
        tv.setText(integralPlus)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { v: View? -> if (isShowing) dismiss() }
        // Scales from 83% to full size around the view's own centre (pivot 0.5 of its width and
        // height); with REVERSE and INFINITE it grows for 1000 ms, shrinks for 1000 ms, and
        // repeats until cancelled.
        animation = ScaleAnimation(0.83f, 1f, 0.83f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.duration = 1000
        animation.fillBefore = true; //动画之前执行
        animation.repeatMode = Animation.REVERSE; //重复方式
        animation.repeatCount = Animation.INFINITE;  //无限次数
        findViewById<ImageView>(R.id.ivBg).startAnimation(animation)
        animation.start()
    }

    //设置window属性
    @SuppressLint("WrongConstant")
    private fun setLayout() {
        // Nothing is adjusted when the dialog has no window.
        window?.let { w ->
            w.decorView.setPadding(0, 0, 0, 0) // 消除边距
            val attributes = w.attributes
            // The width matches the parent and the height fits the content; with the decor padding
            // set to zero, the content can reach the screen edges.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT  // 宽度
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度
            w.attributes = attributes               // 属性 attributes

            w.setGravity(Gravity.CENTER) // 位置
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Both the view and the animation object are stopped, because the repeat count is infinite
        // and nothing else ends it.
        findViewById<ImageView>(R.id.ivBg).clearAnimation()
        animation.cancel()
    }


}
