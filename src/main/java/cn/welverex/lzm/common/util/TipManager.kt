/*
 * Shows toasts and AlertDialogs with fixed default button texts. Dialogs are built on AppUtils'
 * top activity when one is tracked, otherwise on the given context. Toasts skip null or empty
 * messages, so callers can pass raw server messages.
 */
package cn.welverex.lzm.common.util

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import cn.welverex.lzm.common.ui.dialog.LoadingDialog

/**
 * Toasts and dialogs. A dialog asked for with a non-activity context shows on the top activity.
 */
object TipManager {
    @JvmOverloads
    fun showToast(context: Context, msg: String?, duration: Int = Toast.LENGTH_SHORT) {
        // Null or empty messages show nothing.
        if (!msg.isNullOrEmpty()) Toast.makeText(context, msg, duration).show()
    }

    /** A server message, or a generic one when there is none. */
    fun lzmToast(context: Context, msg: String?) = showToast(context, if (msg.isNullOrEmpty()) "网络异常，请稍后重试" else msg)

    fun statusToast(context: Context, success: Boolean, msg: String?) = showToast(context, msg)

    /**
     * Only a null message falls back to the success or failure text; an empty one passes through
     * and so shows nothing.
     */
    fun payResultToast(context: Context, success: Boolean, msg: String?) =
            showToast(context, msg ?: if (success) "支付成功" else "支付失败")

    @JvmOverloads
    fun showDialog(context: Context, title: String?, msg: String?,
                   positive: DialogInterface.OnClickListener? = null,
                   negative: DialogInterface.OnClickListener? = null) {
        // The positive button is always there, and a null listener just dismisses; the negative
        // button appears only when a listener is given.
        builder(context, title, msg)
                .setPositiveButton("确定", positive)
                .apply { if (negative != null) setNegativeButton("取消", negative) }
                .show()
    }

    fun showDialog(context: Context, title: String?, msg: String?, positiveText: String, positive: DialogInterface.OnClickListener?) {
        // The cancel button always appears, with a null listener that just dismisses.
        builder(context, title, msg).setPositiveButton(positiveText, positive).setNegativeButton("取消", null).show()
    }

    fun showDialog(context: Context, title: String?, msg: String?, positiveText: String, positive: DialogInterface.OnClickListener?,
                   negativeText: String, negative: DialogInterface.OnClickListener?) {
        builder(context, title, msg).setPositiveButton(positiveText, positive).setNegativeButton(negativeText, negative).show()
    }

    /**
     * A dialog needs an activity window, so the tracked top activity is preferred; the given
     * context is used only when none is tracked.
     */
    private fun builder(context: Context, title: String?, msg: String?) =
            AlertDialog.Builder(AppUtils.getTopActivity() ?: context).setTitle(title).setMessage(msg)

    /**
     * Returned already showing so the caller can close() it later; unlike the AlertDialogs it uses
     * the given context, not the top activity.
     */
    fun showLoadingDialog(context: Context, msg: String) = LoadingDialog(context, msg).apply { show() }

    fun callPhone(context: Context, phone: String?) {
        // A null or empty number does nothing.
        if (phone.isNullOrEmpty()) return
        // ACTION_DIAL opens the dialer with the number filled in and places no call; NEW_TASK lets
        // non-activity contexts start it.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
