/*
 * Shows one invoice's details and lets the user resend it by email. setup inflates the layout,
 * builds the title bar, gets the view model and wires the resend button, then observes the detail
 * request for the id from the launch intent. A successful result fills the info rows and is cached
 * in invoiceDetail. The resend button opens a dialog only once that cache is set, and the dialog
 * calls back into onResend, which observes the email request and drives the loading dialog and
 * toasts. lunch starts the screen through the router, putting the id under the same extra key that
 * setup reads.
 */
package cn.welverex.lzm.parking.ui.invoice

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.route.ParkingPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.PriceUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.parking.R
import cn.welverex.lzm.parking.bean.InvoiceDetail
import cn.welverex.lzm.parking.dialog.ResendInvoiceDialog
import cn.welverex.lzm.parking.dialog.ResendInvoiceListener
import cn.welverex.lzm.parking.ui.vm.InvoicingMv
import cn.welverex.lzm.parking.view.InvoiceInfoItemView

import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.activity_invoice_detail.*

@Route(path = ParkingPath.PAY_CAR_INVOICE_RECORD_DETAIL)
class InvoiceDetailActivity : BaseActivity(), ResendInvoiceListener {
    // Assigned in setupViewModel, which setup calls before the detail request uses this field;
    // reading it earlier would throw for an uninitialized lateinit.
    private lateinit var invoicingMv: InvoicingMv

    override fun setup() {
        setContentView(R.layout.activity_invoice_detail)

        setupTitleBar()

        setupViewModel()

        // A missing extra yields 0, and that 0 is still passed to the detail request.
        val invoiceId = intent.getIntExtra(INVOICE_ID, 0)
        // Only the Success state is handled; any other state leaves the rows and the status text
        // as the layout defines them.
        invoicingMv.invoiceDetail(invoiceId).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    // Stored even when data is null; the resend button's click handler then does
                    // nothing.
                    invoiceDetail = it.data
                    it.data?.let {
                        iivNumber.setContent(it.orderSn)
                        iivHeader.setContent(it.invoiceHeader)
                        iivTax.setContent(it.taxId)
                        // toYuan may return null, and in that case the row shows an empty string.
                        iivTotal.setContent(PriceUtil.toYuan(it.amount) ?: "")
                        iivTime.setContent(TimeUtil.formatDate(it.createdAt))
                        iivReceiveInfo.setContent(it.email)

                        // Status 1 picks the first label; every other value, such as 0 or an
                        // unknown code, picks the second.
                        tvInvoiceStatus.text = if (it.status == 1) {
                            "已开票"
                        } else {
                            "已红冲"
                        }

                        // Resending is possible only for status 1; every other status disables the
                        // button.
                        tvResend.isEnabled = it.status == 1
                    }
                }
            }
        })
    }

    // Title in the center, back button on the left, hidden text button on the right
    private fun setupTitleBar() {
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.invoice_detail_title)
        titleView.visibility = View.VISIBLE
        // Capping the title at half the screen width, on one line ending in an ellipsis, keeps a
        // long title from running into the side buttons.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        topbar.setCenterView(titleView)

        val backButton = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams as ViewGroup.LayoutParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val padding = dp2px(this, 10)
        backButton.setPadding(padding, padding, padding, padding)
        topbar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)

        val rightText = QMUIAlphaTextView(this)
        rightText.setTextColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c1))
        rightText.text = ""
        rightText.visibility = View.GONE
        rightText.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener { }
        topbar.addRightView(rightText, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)

        // A failure in either colour call is only printed, so setup continues without the custom
        // bar colour.
        try {
            topbar.setBackgroundColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs outside the try block, so light status bar mode is set even if the colouring
        // failed.
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightText, topbar)
    }

    private fun setupViewModel() {
        // ViewModelProviders.of(this) scopes the view model to this activity, so it outlives
        // configuration changes.
        invoicingMv = ViewModelProviders.of(this).get(InvoicingMv::class.java)

        // invoiceDetail is read at click time, so a tap before a successful load opens nothing.
        tvResend.setOnClickListener {
            invoiceDetail?.let {
                ResendInvoiceDialog(this, this, it).show()
            }
        }
    }

    private var invoiceDetail: InvoiceDetail? = null

    // ResendInvoiceDialog passes the entered address and itself, so this screen decides when that
    // dialog is dismissed.
    override fun onResend(email: String, dialog: Dialog) {
        invoiceDetail?.let {
            // Does nothing when no detail is cached.
            loadingDialog.show()

            // Success closes the loading dialog, dismisses the resend dialog and shows the toast; a
            // failure closes the loading dialog and leaves the resend dialog open to try again.
            invoicingMv.resendEmail(it.orderSn, email).observe(this, Observer<Resource<Map<String, Any?>>> {
                // States other than Success and Failure are ignored, so the loading dialog stays
                // up until one of those two arrives.
                when (it.state) {
                    ResourceState.Success -> {
                        loadingDialog.close()
                        dialog.dismiss()
                        TipManager.showToast(this, "发送成功")
                    }
                    ResourceState.Failure -> {
                        loadingDialog.close()
                        TipManager.showToast(this, it.message)
                    }
                }
            })
        }
    }

    // Lazy, so a single loading dialog is created on the first resend and reused for later ones.
    private val loadingDialog by lazy {
        LoadingDialog(this, "正在发送邮件，请稍后")
    }

    companion object {
        private const val INVOICE_ID = "invoiceId"

        /**
         * Builds the route and stores the id under INVOICE_ID, the key setup reads back with a
         * default of 0.
         */
        fun lunch(context: Context, invoiceId: Int) {
            ARouterUtil.getARouter()
                .build("/parking/InvoiceDetailActivity")
                .withInt(INVOICE_ID, invoiceId)
                .navigation(context)
        }
    }

}
