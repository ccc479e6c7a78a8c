package cn.welverex.lzm.parking.bean

/** An issued invoice; status 1 issued, otherwise reversed. Amount in fen. */
class InvoiceDetail {
    var orderSn = ""
    var invoiceHeader: String? = null
    var taxId: String? = null
    var amount = 0
    var createdAt = 0L
    var email: String? = null
    var status = 0
}
