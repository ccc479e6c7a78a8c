/*
 * Shows an AlertDialog with a number-only field, filled with current and with the cursor at the
 * end. On confirm it passes the chosen number to the listener, if one is set.
 */
package cn.welverex.lzm.connector.common.dialog

import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.widget.EditText

/** Asks for a whole number below max, starting from current. */
class InputDialog(private val context: Context, private val current: Int, private val max: Int) {
    interface OnInputContentListener {
        fun onInputContent(num: Int)
    }

    private var listener: OnInputContentListener? = null

    fun setOnInputContentListener(listener: OnInputContentListener) {
        this.listener = listener
    }

    fun show() {
        val input = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            setText(current.toString())
            setSelection(text.length)
        }
        AlertDialog.Builder(context).setTitle("请输入数量").setView(input)
                .setPositiveButton("确定") { _, _ ->
                    val num = input.text.toString().toIntOrNull() ?: current
                    // Empty or unreadable text falls back to current, and the result is then
                    // clamped to 0..max-1: with max 10, typing 25 reports 9. A max of 0 or less
                    // makes coerceIn throw. Cancel reports nothing.
                    listener?.onInputContent(num.coerceIn(0, max - 1))
                }
                .setNegativeButton("取消", null)
                .show()
    }
}
