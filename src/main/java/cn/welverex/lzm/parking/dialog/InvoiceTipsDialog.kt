/*
 * Shows a bottom-anchored confirmation sheet that echoes the invoice header and email before an
 * invoice is submitted, and also the tax ID when the header type is 1. The constructor fills every
 * field from the entity once, so later changes to the entity are not reflected. Tapping submit
 * notifies the optional listener and then dismisses. Tapping close only dismisses.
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

import androidx.constraintlayout.widget.Group

import cn.welverex.lzm.parking.R
import cn.welverex.lzm.parking.bean.InvoiceSubmitEntity

class InvoiceTipsDialog(context: Context, entity: InvoiceSubmitEntity) : Dialog(context, R.style.my_dialog_style), View.OnClickListener {
    /**
     * Optional. When it is null, submit still dismisses the dialog without notifying anyone.
     */
    private var mDialogSubmitListener: DialogSubmitListener? = null

    interface DialogSubmitListener {
        fun onSubmitListener()
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_invoice_tips_layout, null)
        setContentView(view)
        setLayout()

        findViewById<TextView>(R.id.tvHeadNameValue).text = entity.invoiceHeader

        // Type 1 shows the tax ID group with the company tips. Any other value, such as 0 or 2,
        // hides the group and shows the personal tips.
        if (entity.headerType == 1) {
            findViewById<Group>(R.id.group).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTaxIDValue).text = entity.taxId
            findViewById<TextView>(R.id.tvTips).setText(R.string.company_invoice_tips)
        } else {
            findViewById<Group>(R.id.group).visibility = View.GONE
            findViewById<TextView>(R.id.tvTips).setText(R.string.person_invoice_tips)
        }

        findViewById<TextView>(R.id.tvEmailValue).text = entity.email
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)
    }

    fun setDialogSubmitListener(mDialogSubmitListener: DialogSubmitListener?) {
        this.mDialogSubmitListener = mDialogSubmitListener
    }

    private fun setLayout() {
        val window = window
        if (window != null) {
            val decorView = window.decorView
            // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
            decorView.setPadding(0, 0, 0, 0)
            val attributes = window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.Animation_Bottom_dialog)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> {
                dismiss()
            }

            R.id.tvSubmit -> {
                // The listener is called before dismiss, so any work it starts begins while the
                // dialog is still showing.
                mDialogSubmitListener?.onSubmitListener()
                dismiss()
            }
        }
    }
}
