package cn.welverex.lzm.parking.dialog

import cn.welverex.lzm.parking.bean.InvoiceHeader

/** What the saved-header sheet asks its screen to do. */
interface InvoiceHeaderListener {
    fun onSelect(header: InvoiceHeader, position: Int, dialog: SelectInvoiceHeaderDialog)

    fun onDelete(header: InvoiceHeader, position: Int, dialog: SelectInvoiceHeaderDialog)

    fun addInvoiceHeader()
}
