package cn.welverex.lzm.property.ui.release.dialog

import android.app.AlertDialog
import android.content.Context

/** Tells that it is outside working time; the callback gets true when the user chooses to leave. */
class NoWorkingDialog(private val context: Context, private val message: String, private val onResult: (Boolean) -> Unit) {
    fun show() {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("离开") { _, _ -> onResult(true) }
            .setNegativeButton("继续填写") { _, _ -> onResult(false) }
            .show()
    }
}
