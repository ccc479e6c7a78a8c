/*
 * Collects the contact name, phone and company for a reservation form. One TextWatcher shared by
 * the three fields reports through listener, on each edit, whether all three are non-empty.
 * checkInput does the final validation and builds the submit entries. Empty checks use the raw
 * text, so a field holding only spaces counts as filled.
 */
package cn.welverex.lzm.mr.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText

import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.mr.R
import cn.welverex.lzm.mr.bean.FiledSubmitEntity

/**
 * 预约登记 - 输入联系人姓名
 */
class InputReservationView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) : LinearLayout(context, attr) {

    var listener :InputReservationListener? =null

    /**
     * These lazy lookups only work after the layout is inflated in init. Reading them earlier
     * would find no view and fail the non-null type.
     */
    private val etContact : AppCompatEditText by lazy { findViewById(R.id.etContact) }
    private val etPhone : AppCompatEditText by lazy { findViewById(R.id.etPhone) }
    private val etCompany : AppCompatEditText by lazy { findViewById(R.id.etCompany) }
    private val viewLine : View by lazy { findViewById(R.id.viewLine) }

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        // Horizontal padding of distance_15 goes on both sides, with no top padding and
        // distance_61 at the bottom.
        val padding = context.resources.getDimension(R.dimen.distance_15).toInt()
        setPadding(padding, 0, padding, context.resources.getDimension(R.dimen.distance_61).toInt())
        LayoutInflater.from(context).inflate(R.layout.view_input_reservation,this,true)

        val textWatcher = object : TextWatcher{
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // All three fields are rechecked on every change, so clearing any one of them
                // reports false even while a different field is being edited.
                listener?.listener(getContact().isNotEmpty() && getPhone().isNotEmpty() && getCompany().isNotEmpty())
            }
        }
        etContact.addTextChangedListener(textWatcher)
        etPhone.addTextChangedListener(textWatcher)
        etCompany.addTextChangedListener(textWatcher)
    }

    /**
     * 是否显示底部线条
     */
    fun showLine(show: Boolean) {
        viewLine.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 检查输入、返回预约单位和联系人数据
     */
    fun checkInput(): List<FiledSubmitEntity>? {
        val contact = getContact()
        // Fields are checked in the order contact, phone, company. Only the first empty one gets a
        // toast, and returning null tells the caller to stop.
        if (contact.isEmpty()) {
            TipManager.showToast(context,context.getString(R.string.please_input_your_name_text))
            return null
        }
        val phone  = getPhone()
        if (phone.isEmpty()){
            TipManager.showToast(context,context.getString(R.string.please_input_your_phone_text))
            return null
        }

        val company = getCompany()
        if (company.isEmpty()){
            TipManager.showToast(context,context.getString(R.string.please_input_your_company_name_text))
            return null
        }

        // Each entry pairs a localized field label with the entered text. The result always has
        // three entries, in the order contact, phone, company.
        val contactSubmitEntity = FiledSubmitEntity(102, 2, context.getString(R.string.contact), 0, contact)
        val phoneSubmitEntity = FiledSubmitEntity(102, 2, context.getString(R.string.call_phone), 0, phone)
        val companySubmitEntity = FiledSubmitEntity(102, 2, context.getString(R.string.name_of_the_company), 0, company)
       return listOf(contactSubmitEntity,phoneSubmitEntity,companySubmitEntity)
    }

    /**
     * 获取联系人
     */
    fun getContact(): String = etContact.text.toString()

    fun getPhone():String = etPhone.text.toString()

    fun getCompany():String = etCompany.text.toString()
}
