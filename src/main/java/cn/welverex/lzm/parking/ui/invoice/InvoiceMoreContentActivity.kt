/*
 * Edits an invoice's four optional company details: it fills the fields from the entity passed in,
 * or from a blank one, and on save writes the trimmed texts back into that entity and returns it
 * with RESULT_OK. The class's simple name is the extra key in both directions, and leaving without
 * saving returns no entity.
 */
package cn.welverex.lzm.parking.ui.invoice

import android.app.Activity
import android.content.Intent
import android.widget.EditText

import cn.welverex.lzm.common.route.ParkingPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.parking.R
import cn.welverex.lzm.parking.bean.MoreContentEntity

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The invoice's optional company details (address, phone, bank and account), handed back under
 * the entity's class name.
 */
@Route(path = ParkingPath.PAY_CAR_INVOICING_MORE)
class InvoiceMoreContentActivity : BaseActivity() {
    private val key = MoreContentEntity::class.java.simpleName

    override fun setup() {
        setContentView(R.layout.activity_invoice_more)
        initTitleBar(findViewById(R.id.topBar), R.string.invoice_more_content)
        val entity = intent.getSerializableExtra(key) as? MoreContentEntity ?: MoreContentEntity()
        // This field list and the value list on the next line are paired by index, so both must
        // keep the same order.
        val fields = listOf(R.id.etAddress, R.id.etPhone, R.id.etBankName, R.id.etBankAccount).map { findViewById<EditText>(it) }
        listOf(entity.address, entity.phoneNumber, entity.bankName, entity.bankAccount).forEachIndexed { i, v -> fields[i].setText(v) }
        findViewById<android.view.View>(R.id.tvSave).setOnClickListener {
            val text = fields.map { it.text.toString().trim() }
            entity.address = text[0]
            entity.phoneNumber = text[1]
            entity.bankName = text[2]
            entity.bankAccount = text[3]
            setResult(Activity.RESULT_OK, Intent().putExtra(key, entity))
            finish()
        }
    }
}
