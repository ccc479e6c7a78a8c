/*
 * Gives the invoice screens one InvoicingRepository per ViewModel instance and passes each call
 * straight through, returning whatever the repository returns; the repository lives as long as the
 * ViewModel, across configuration changes.
 */
package cn.welverex.lzm.parking.ui.vm

import androidx.lifecycle.ViewModel

import cn.welverex.lzm.parking.bean.InvoiceHeader
import cn.welverex.lzm.parking.bean.InvoiceSubmitEntity
import cn.welverex.lzm.parking.repo.InvoicingRepository

class InvoicingMv : ViewModel() {
    private val repo = InvoicingRepository()

    fun loadInvoicing(entity: InvoiceSubmitEntity) = repo.loadInvoicing(entity)

    fun invoiceDetail(invoiceId: Int) = repo.invoiceDetail(invoiceId)

    fun resendEmail(orderSn: String, email: String) = repo.resendEmail(orderSn, email)

    fun getHeaderList(headerType: Int) = repo.getHeaderList(headerType)

    fun addHeader(header: InvoiceHeader) = repo.addHeader(header)

    fun deleteHeader(headerId: Int) = repo.deleteHeader(headerId)

    fun setDefaultHeader(headerId: Int) = repo.setDefaultHeader(headerId)
}
