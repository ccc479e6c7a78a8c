/*
 * Fills the common_dialog_confirm layout with a title, a message and a button text taken from the
 * constructor. The title and message views are hidden when their text is null or empty. The button
 * calls completeAction with the dialog. The default action only dismisses it, so a custom action
 * must dismiss the dialog itself if it should close.
 */
package cn.welverex.lzm.common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import cn.welverex.lzm.common.R

/** A title, a message and one button that runs completeAction (it dismisses by itself when asked). */
class ConfirmDialog(
        context: Context,
        title: String? = null,
        message: String? = null,
        btnText: String = "确定",
        completeAction: (Dialog) -> Unit = { it.dismiss() }
) : Dialog(context) {
    init {
        setContentView(R.layout.common_dialog_confirm)
        findViewById<TextView>(R.id.tvConfirmTitle).apply {
            text = title
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tvConfirmMessage).apply {
            text = message
            visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tvConfirmBtn).apply {
            text = btnText
            // this@ConfirmDialog passes the dialog, not the TextView that this means inside apply.
            setOnClickListener { completeAction(this@ConfirmDialog) }
        }
    }
}
