/*
 * Builds an invoice header from the form, checks it, and posts it through InvoicingMv.addHeader;
 * on success it returns RESULT_OK and closes, and on failure it shows the server's message. The
 * tax ID field is visible only while the company option is checked, and only then is its value
 * sent.
 */
package cn.welverex.lzm.parking.ui.invoice

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.route.ParkingPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.parking.R
import cn.welverex.lzm.parking.bean.InvoiceHeader
import cn.welverex.lzm.parking.ui.vm.InvoicingMv
import cn.welverex.lzm.parking.util.RegexUtil

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Saves a new invoice header: company (with its tax ID) or personal, and the email.
 */
@Route(path = ParkingPath.ADD_INVOICE_HEADER)
class AddInvoiceHeaderActivity : BaseActivity() {
    override fun setup() {
        setContentView(R.layout.activity_add_invoice_header)
        initTitleBar(findViewById(R.id.topBar), R.string.add_invoice_header)
        val type = findViewById<RadioGroup>(R.id.rgHeaderType)
        val taxId = findViewById<EditText>(R.id.etHeaderTaxId)
        // The listener fires only on a change, so the field's first visibility comes from the
        // layout.
        type.setOnCheckedChangeListener { _, id -> taxId.visibility = if (id == R.id.rbCompany) View.VISIBLE else View.GONE }
        findViewById<View>(R.id.tvSave).setOnClickListener {
            val company = type.checkedRadioButtonId == R.id.rbCompany
            val header = InvoiceHeader(
                headerType = if (company) InvoiceHeader.HEADER_TYPE_COMPANY else InvoiceHeader.HEADER_TYPE_PERSONAL,
                invoiceHeader = findViewById<EditText>(R.id.etHeaderName).text.toString().trim(),
                taxId = if (company) taxId.text.toString().trim() else null,
                email = findViewById<EditText>(R.id.etHeaderEmail).text.toString().trim()
            )
            // Checks run in order and stop at the first failure: an empty name, then for companies
            // a tax ID under 15 characters (14 fails, 15 passes), then an email the regex rejects,
            // where a missing email counts as empty.
            when {
                header.invoiceHeader.isNullOrEmpty() -> TipManager.showToast(this, "请输入抬头名称")
                company && (header.taxId?.length ?: 0) < 15 -> TipManager.showToast(this, "请确定税号是否输入正确")
                !RegexUtil.checkEmail(header.email ?: "") -> TipManager.showToast(this, getString(R.string.input_email_error))
                else -> ViewModelProviders.of(this).get(InvoicingMv::class.java).addHeader(header).observe(this, Observer {
                    // States other than Success and Failure are ignored, so the screen stays as it
                    // is while the request runs.
                    when (it.state) {
                        ResourceState.Success -> {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                        ResourceState.Failure -> TipManager.lzmToast(this, it.message)
                        else -> {
                        }
                    }
                })
            }
        }
    }
}
