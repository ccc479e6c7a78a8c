/*
 * Collects invoice title details for a set of parking orders and submits them through InvoicingMv.
 * setup reads the last chosen title type from SpAccessor, loads orders and total from the intent,
 * wires the listeners, then fetches saved titles and fills the form from the one with isDefault ==
 * 1. Form state lives in mEntity and mMoreContentEntity, and changeView resets both whenever the
 * company/person choice changes, so any filling must happen after it. Submitting goes through
 * onCheckSubmit, a confirmation dialog, then onSubmit. Saved titles can be picked, deleted or
 * added through SelectInvoiceHeaderDialog, with headerList kept in step after each call.
 */
package cn.welverex.lzm.parking.ui.invoice

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.route.ParkingPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.PriceUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.parking.R
import cn.welverex.lzm.parking.bean.InvoiceHeader
import cn.welverex.lzm.parking.bean.InvoiceSubmitEntity
import cn.welverex.lzm.parking.bean.MoreContentEntity
import cn.welverex.lzm.parking.dialog.InvoiceHeaderListener
import cn.welverex.lzm.parking.dialog.InvoiceTipsDialog
import cn.welverex.lzm.parking.dialog.SelectInvoiceHeaderDialog
import cn.welverex.lzm.parking.ui.vm.InvoicingMv
import cn.welverex.lzm.parking.util.RegexUtil
import cn.welverex.lzm.parking.view.FourSpaceEditTextView

import com.alibaba.android.arouter.facade.annotation.Route

import kotlinx.android.synthetic.main.activity_invoicing.*

@Route(path = ParkingPath.PAY_CAR_INVOICING)
class InvoicingActivity : BaseActivity(), View.OnClickListener, InvoiceHeaderListener {

    companion object {
        /**
         * Intent extra key holding the order list that initData copies into mEntity.orders.
         */
        const val PARK_ORDER_SUBMIT_ENTITY = "park_order_submit_entity"

        const val HEAD_TYPE_COMPANY = 1 // 1:公司 2:个人
        const val HEAD_TYPE_PERSON = 2 // 1:公司 2:个人

        /**
         * Request codes matched in onActivityResult to tell the extra-content screen from the
         * add-title screen.
         */
        const val REQUEST_CODE_MORE_CONTENT = 9
        const val ADD_REQUEST_CODE = 21

        /**
         * SpAccessor key written in onSelect and read in setup, so the form reopens on the type of
         * the last picked title.
         */
        const val LAST_SELECT_HEADER_TYPE = "parking_last_select_header_type"
        /**
         * Intent extra key for the total amount, which initData formats with PriceUtil.toYuan.
         */
        const val TOTAL_MONEY = "total_money"
    }

    // Assigned in setup before the first getHeaderList call, which depends on it.
    private lateinit var invoicingMv: InvoicingMv
    private var mLoadingDialog: LoadingDialog? = null

    // Set to a fresh instance by every changeView call; setup calls changeView, so the non-null
    // assertions later in this class rely on that.
    private var mMoreContentEntity: MoreContentEntity? = null

    // Non-null only while the dialog is open; its dismiss listener clears it so the next
    // selectHeaderInfo builds a new one.
    private var selectInvoiceHeaderDialog: SelectInvoiceHeaderDialog? = null

    // Request body built up in place by changeView, setMoreContent, onCheckSubmit and onSubmit,
    // then handed to the tips dialog and the view model.
    private var mEntity = InvoiceSubmitEntity()
    // One shared list: each successful fetch refills it, the dialog is refreshed with this same
    // instance, and onDelete removes entries from it.
    private var headerList: MutableList<InvoiceHeader> = arrayListOf()

    // Selects which saved titles getHeaderList fetches.
    private var headerType = 1 // 1:公司 2:个人

    override fun setup() {
        setContentView(R.layout.activity_invoicing)
        initTitleBar(topBar, R.string.invoicing_electronic)
        // Falls back to company when no type has been saved yet.
        headerType = SpAccessor.getInt(LAST_SELECT_HEADER_TYPE, HEAD_TYPE_COMPANY)
        initListener()
        initData()
        mLoadingDialog = LoadingDialog(this, getString(R.string.submitting))
        invoicingMv = ViewModelProviders.of(this).get(InvoicingMv::class.java)
        onTextWatcher()
        // Runs after the text watchers are attached, so the fields it blanks go through them and
        // tvSubmit's enabled state is computed for the empty form.
        changeView(headerType == HEAD_TYPE_COMPANY)
        // Fetches titles for the saved type; if none has isDefault == 1 the form stays blank.
        getHeaderList {
            it.find { it.isDefault == 1 }?.run {
                fillInvoiceHeader(this)
            }
        }
    }

    private fun initData() {
        intent?.let {
            mEntity.orders = it.getParcelableArrayListExtra(PARK_ORDER_SUBMIT_ENTITY)
            // A missing total is read as 0 and shown through toYuan(0).
            tvMoney.text = PriceUtil.toYuan(it.getIntExtra(TOTAL_MONEY, 0))
        }
    }

    private fun initListener() {
        tvCompanySelector.setOnClickListener(this)
        tvPersonSelector.setOnClickListener(this)
        tvMoreContentKey.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        icInvoiceHeader.setOnClickListener(this)
    }

    private fun onTextWatcher() {
        // Each edit re-evaluates onSubmitEnable, so tvSubmit is enabled only while the required
        // fields are filled.
        etHeadNameValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                tvSubmit.isEnabled = onSubmitEnable()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        // The tax ID field reports changes through its own callback instead of a TextWatcher, but
        // drives the same check.
        etTaxIDValue.setTextChangeListener(object : FourSpaceEditTextView.TextChangeListener {
            override fun textChange(text: String) {
                tvSubmit.isEnabled = onSubmitEnable()
            }
        })

        etEmailValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                tvSubmit.isEnabled = onSubmitEnable()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun changeView(isCompanySelector: Boolean) {
        // Also changes which saved titles getHeaderList asks for.
        headerType = if (isCompanySelector) HEAD_TYPE_COMPANY else 2
        ivCompanySelector.isSelected = isCompanySelector
        ivPersonSelector.isSelected = !isCompanySelector
        group.visibility = if (isCompanySelector) View.VISIBLE else View.GONE
        // Switching type discards everything typed, including a tax ID entered under company, and
        // clears the title and tax ID in mEntity.
        etHeadNameValue.setText("")
        etTaxIDValue.setText("")
        tvMoreContentValue.text = ""
        etEmailValue.setText("")
        mEntity.headerType = if (isCompanySelector) HEAD_TYPE_COMPANY else 2
        mEntity.invoiceHeader = ""
        mEntity.taxId = ""
        // The new empty entity is copied by setMoreContent, so address, phone and bank fields in
        // mEntity are reset too.
        mMoreContentEntity = MoreContentEntity()
        setMoreContent(mMoreContentEntity)
    }

    // Company needs name, tax ID and email; person needs name and email. The trim drops every char
    // up to space, so a field of only blanks counts as empty; the tax ID is not trimmed.
    private fun onSubmitEnable(): Boolean {
        if (mEntity.headerType == HEAD_TYPE_COMPANY) {

            if (etHeadNameValue.text.toString().trim { it <= ' ' }.isNullOrEmpty()) return false
            if (etTaxIDValue.inputText.isNullOrEmpty()) return false
            if (etEmailValue.text.toString().trim { it <= ' ' }.isNullOrEmpty()) return false

        } else {

            if (etHeadNameValue.text.toString().trim { it <= ' ' }.isNullOrEmpty()) return false
            if (etEmailValue.text.toString().trim { it <= ' ' }.isNullOrEmpty()) return false

        }
        return true
    }

    private fun setMoreContent(moreContentEntity: MoreContentEntity?) {
        // A null entity leaves mEntity unchanged.
        moreContentEntity ?: return
        mEntity.address = moreContentEntity.address
        mEntity.phone = moreContentEntity.phoneNumber
        mEntity.bankName = moreContentEntity.bankName
        mEntity.bankAccount = moreContentEntity.bankAccount
    }

    // Checks formats after onSubmitEnable has ensured presence; fields are copied into mEntity
    // only once every check passes.
    private fun onCheckSubmit(): Boolean {

        if (mEntity.headerType == HEAD_TYPE_COMPANY) {

            // Only the company type needs a tax ID. One shorter than 15 characters (not counting
            // the spaces the field shows between groups) is rejected before the email is checked.
            if (etTaxIDValue.inputText.length < 15) {
                TipManager.showToast(this, "请确定税号是否输入正确")
                return false
            }
            mEntity.taxId = etTaxIDValue.inputText

        }

        // The email check applies to both title types.
        if (!RegexUtil.checkEmail(etEmailValue.text.toString())) {
            TipManager.showToast(this, resources.getString(R.string.input_email_error))
            return false
        }
        // The title text is stored as typed, without trimming.
        mEntity.invoiceHeader = etHeadNameValue.text.toString()
        mEntity.email = etEmailValue.text.toString()
        return true
    }

    private fun onSubmit() {
        if (mEntity.headerType == HEAD_TYPE_COMPANY) {

            // Reads the tax ID from the field again just before sending; person titles never set
            // it here.
            mEntity.taxId = etTaxIDValue.inputText

        }
        // The caller shows the loading dialog; it is closed on success or failure, other states
        // are ignored, and failure shows no message.
        invoicingMv.loadInvoicing(mEntity).observe(this, Observer { res ->
            when (res.state) {
                ResourceState.Success -> {
                    mLoadingDialog?.close()
                    ARouterUtil.navigation("/parking/InvoiceSuccessActivity")
                    // Finishing removes this form from the back stack after navigating to the
                    // success screen.
                    finish()
                }
                ResourceState.Failure -> {
                    mLoadingDialog?.close()
                }
                else -> {
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvCompanySelector -> {
                changeView(true)
            }
            R.id.tvPersonSelector -> {
                changeView(false)
            }
            R.id.icInvoiceHeader -> {//发票抬头
                selectHeaderInfo()
            }
            R.id.tvMoreContentKey -> {
                // The current extra content goes out under its class's simple name, the same key
                // onActivityResult reads the result from.
                ARouterUtil.getARouter().build("/parking/InvoiceMoreContentActivity").withSerializable(MoreContentEntity::class.java.simpleName, mMoreContentEntity).navigation(this, REQUEST_CODE_MORE_CONTENT)
            }
            R.id.tvSubmit -> {
                // onCheckSubmit shows its own toast on failure, so nothing more is shown here.
                if (!onCheckSubmit()) return
                // Submission starts only from the dialog's confirm callback, which also shows the
                // loading dialog first.
                InvoiceTipsDialog(this, mEntity).apply {
                    setDialogSubmitListener(object : InvoiceTipsDialog.DialogSubmitListener {
                        override fun onSubmitListener() {
                            mLoadingDialog?.show()
                            onSubmit()
                        }
                    })
                }.show()
            }
        }
    }

    /**
     * 选择发票抬头
     */
    private fun selectHeaderInfo() {
        // An open dialog is reused; either way it shows its loading state and is refreshed once
        // the fetch returns.
        if (selectInvoiceHeaderDialog == null) {
            selectInvoiceHeaderDialog = SelectInvoiceHeaderDialog(arrayListOf(), this, this).apply {
                setOnDismissListener {
                    selectInvoiceHeaderDialog = null
                }
                show()
            }
        }
        selectInvoiceHeaderDialog?.showLoad()
        getHeaderList { selectInvoiceHeaderDialog?.refreshHeaders(it) }
    }

    // On success the shared list is refilled, each entry is marked selected exactly when it is the
    // default, and block gets that same list; on failure a toast is shown and block is not called.
    private fun getHeaderList(block: (list: MutableList<InvoiceHeader>) -> Unit) {
        invoicingMv.getHeaderList(headerType).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    headerList.clear()
                    // A success without a "list" entry gives an empty list.
                    headerList.addAll(it.data!!["list"] ?: arrayListOf())
                    headerList.forEach {
                        it.isSelected = it.isDefault == 1
                    }
                    block(headerList)
                }
                ResourceState.Failure -> {
                    TipManager.showToast(this, it.message)
                }
                else -> {
                }
            }
        })
    }

    // changeView runs first because it blanks the form; the saved values are written after it. A
    // type other than 1 or 2 skips changeView, so the values go onto whichever type is showing.
    private fun fillInvoiceHeader(invoiceHeader: InvoiceHeader) {
        when (invoiceHeader.headerType) {
            1 -> {
                ivCompanySelector.isSelected = true
                changeView(true)
            }
            2 -> {
                ivPersonSelector.isSelected = true
                changeView(false)
            }
        }
        // The tax ID is filled for either type, but only company submissions send it.
        etHeadNameValue.setText(invoiceHeader.invoiceHeader)
        etTaxIDValue.setText(invoiceHeader.taxId)
        etEmailValue.setText(invoiceHeader.email)
        // The four extra fields go into mMoreContentEntity, and setMoreContent then copies them
        // into mEntity.
        mMoreContentEntity?.apply {
            address = invoiceHeader.address
        }
        mMoreContentEntity?.apply {
            bankAccount = invoiceHeader.bankAccount
        }
        mMoreContentEntity?.apply {
            bankName = invoiceHeader.bankName
        }
        mMoreContentEntity?.apply {
            phoneNumber = invoiceHeader.phone
        }
        setMoreContent(mMoreContentEntity)
        // Non-null because changeView has already run in setup.
        tvMoreContentValue.text = mMoreContentEntity!!.contentNum
    }

    // Saves the type for the next launch, fills the form, and asks the server to make this title
    // the default.
    override fun onSelect(header: InvoiceHeader, position: Int, dialog: SelectInvoiceHeaderDialog) {
        SpAccessor.put(LAST_SELECT_HEADER_TYPE, header.headerType)
        fillInvoiceHeader(header)
        setDefaultHeader(header.headerId)
    }

    override fun onDelete(header: InvoiceHeader, position: Int, dialog: SelectInvoiceHeaderDialog) {
        // Ignores a position beyond the current list.
        if (position >= headerList.size) return
        // When the default is deleted, the replacement is the entry after it, wrapping to the first. With
        // 3 entries, deleting position 2 picks position 0 and deleting position 0 picks position
        // 1. Deleting the only entry leaves no default to set.
        val lastHeader: InvoiceHeader? = when {
            header.isDefault != 1 -> null
            headerList.size == 1 -> null
            position == headerList.size - 1 -> headerList[0]
            else -> headerList[position + 1]
        }
        // Once the delete succeeds, the new default is sent and marked locally, the entry is
        // removed from the list and the dialog is refreshed.
        invoicingMv.deleteHeader(header.headerId).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    lastHeader?.let { last ->
                        setDefaultHeader(last.headerId)
                        last.isDefault = 1
                        last.isSelected = true
                    }
                    headerList.removeAll { h -> h.headerId == header.headerId }
                    dialog.refreshHeaders(headerList)
                }
                ResourceState.Failure -> {
                    TipManager.showToast(this, it.message)
                }
                else -> {
                }
            }
        })
    }

    // Only subscribes to the call; the result is not checked, and local flags are not changed
    // here.
    private fun setDefaultHeader(headId: Int) {
        invoicingMv.setDefaultHeader(headId).observe(this, Observer { })
    }

    // Invoked from the header dialog; a RESULT_OK return triggers selectHeaderInfo, which reopens
    // or refreshes the list.
    override fun addInvoiceHeader() {
        ARouterUtil.getARouter().build("/parking/AddInvoiceHeaderActivity").navigation(this, ADD_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_MORE_CONTENT && resultCode == Activity.RESULT_OK) {
            data?.let {
                // A missing or null extra falls back to an empty entity, so the text view and
                // mEntity are reset instead of left stale.
                mMoreContentEntity = (it.getSerializableExtra(MoreContentEntity::class.java.simpleName) as MoreContentEntity?) ?: MoreContentEntity()
                tvMoreContentValue.text = mMoreContentEntity!!.contentNum
                setMoreContent(mMoreContentEntity)
            }
        } else if (requestCode == ADD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Refetches so the newly added title appears in the dialog.
            selectHeaderInfo()
        }
    }


}
