package cn.welverex.lzm.parking.bean

/** A row of the invoice records. */
class InvoiceRecord {
    var invoiceId = 0
    var invoiceHeader: String? = null
    var amount = 0
    var createdAt = 0L
    var status = 0
}
