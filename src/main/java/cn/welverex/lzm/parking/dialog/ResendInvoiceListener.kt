/*
 * Callback that receives a validated resend email and its dialog.
 */
package cn.welverex.lzm.parking.dialog

import android.app.Dialog

interface ResendInvoiceListener {

    fun onResend(email: String, dialog: Dialog)
}
