/*
 * Holds dialog helpers: a stateless listener that only dismisses the dialog whose button was
 * tapped, and confirmDelete, which shows a 删除 / 取消 prompt.
 */
package cn.welverex.lzm.discovery.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import cn.welverex.lzm.discovery.R

/**
 * 取消键
 */
internal object DismissDialogOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

}

/** Asks "message" with 删除 / 取消 buttons and runs onDelete when confirmed. */
internal fun confirmDelete(context: Context, message: String, onDelete: () -> Unit) {
    AlertDialog.Builder(context, R.style.my_alert_dialog_style)
            .setMessage(message)
            .setPositiveButton("删除") { di, _ ->
                onDelete()
                // The dialog is dismissed only after onDelete returns, so onDelete runs while the
                // prompt is still showing.
                di.dismiss()
            }
            .setNegativeButton("取消", DismissDialogOnClickListener)
            .show()
}
