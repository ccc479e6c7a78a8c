/*
 * Confirms a submitted invoice request and offers two exits: open the invoice record list, or just
 * close. Both finish this screen, so backing out of the records does not return here.
 */
package cn.welverex.lzm.parking.ui.invoice

import android.view.View

import cn.welverex.lzm.common.route.ParkingPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.parking.R

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The invoice was requested: it goes to the email given; the records show it.
 */
@Route(path = ParkingPath.PAY_CAR_INVOICING_SUCCESS)
class InvoiceSuccessActivity : BaseActivity() {
    override fun setup() {
        setContentView(R.layout.activity_invoice_success)
        initTitleBar(findViewById(R.id.topBar), R.string.invoicing_electronic)
        findViewById<View>(R.id.tvRecords).setOnClickListener {
            ARouterUtil.navigation(this, ParkingPath.PAY_CAR_INVOICE_RECORD_LIST)
            finish()
        }
        findViewById<View>(R.id.tvDone).setOnClickListener { finish() }
    }
}
