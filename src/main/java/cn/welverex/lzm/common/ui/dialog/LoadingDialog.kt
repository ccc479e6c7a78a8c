/*
 * A dialog that cannot be cancelled, showing a spinner above a message in a vertical, centred
 * layout padded 20 dp on every side.
 */
package cn.welverex.lzm.common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import cn.welverex.lzm.common.util.dp2px

/**
 * A modal spinner with a message.
 */
class LoadingDialog(context: Context, private val msg: String) : Dialog(context) {
    init {
        // The back key and taps outside do not close it; only close() or dismiss() does.
        setCancelable(false)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val padding = context.dp2px(20)
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(TextView(context).apply { text = msg })
        })
    }

    fun close() {
        // Dismisses only while showing, so calling close() before show() or twice does nothing.
        if (isShowing) dismiss()
    }
}
