/*
 * Builds a plain confirm AlertDialog from a title, message and confirm label, and calls one
 * listener on confirm.
 */
package cn.welverex.lzm.ec.dialog

import androidx.appcompat.app.AlertDialog
import android.content.Context

/**
 * 通用确认弹框：标题、内容、取消和确认按钮
 */
class CommonDialog {

    interface OnConfirmListener {
        fun onConfirmListener()
    }

    class Builder(private val context: Context) {
        private var title: String? = null
        private var contentDes: String? = null
        private var confirmDes: String = "确定"
        private var listener: OnConfirmListener? = null

        fun setTitle(title: String) = apply { this.title = title }

        fun setContentDes(contentDes: String) = apply { this.contentDes = contentDes }

        fun setConfirmDes(confirmDes: String) = apply { this.confirmDes = confirmDes }

        fun setOnConfirmListener(listener: OnConfirmListener) = apply { this.listener = listener }

        /**
         * A null title or message is passed on as is. The cancel button has no listener and only
         * closes the dialog, while the confirm button closes it and calls the listener if one was
         * set. The confirm label stays 确定 unless setConfirmDes changes it.
         */
        fun create(): AlertDialog = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(contentDes)
                .setNegativeButton("取消", null)
                .setPositiveButton(confirmDes) { _, _ -> listener?.onConfirmListener() }
                .create()
    }
}
