/*
 * Bottom sheet that lets the user edit an email prefilled from the invoice detail and ask for the
 * invoice to be resent to it. Send trims the input and validates it with RegexUtil. If validation
 * fails, it shows a toast and keeps the dialog open. If it passes, the email and this dialog go to
 * the listener, and the dialog does not dismiss itself, so closing it is left to the listener.
 */
package cn.welverex.lzm.parking.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.widget.InputClearEditText
import cn.welverex.lzm.parking.R
import cn.welverex.lzm.parking.bean.InvoiceDetail
import cn.welverex.lzm.parking.util.RegexUtil

class ResendInvoiceDialog(
    private val resendListener: ResendInvoiceListener,
    context: Context,
    val invoiceDetail: InvoiceDetail) : Dialog(context, R.style.my_dialog_style), View.OnClickListener {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_resend_invoice_layout, null)
        setContentView(view)
        setLayout()
    }

    private fun setLayout() {
        val window = window
        if (window != null) {
            val decorView = window.decorView
            decorView.setPadding(0, 0, 0, 0)
            val attributes = window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.Animation_Bottom_dialog)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }

        // The prefill happens once, during construction. Later edits change only the field, never
        // invoiceDetail.
        findViewById<InputClearEditText>(R.id.etEmail).setText(invoiceDetail.email)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSend).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> {
                dismiss()
            }

            R.id.tvSend -> {
                val email = findViewById<InputClearEditText>(R.id.etEmail).text.toString().trim()

                if (!RegexUtil.checkEmail(email)) {
                    TipManager.showToast(context, context.resources.getString(R.string.input_email_error))
                    return
                }

                resendListener.onResend(email, this)
            }
        }
    }
}
