package cn.welverex.lzm.parking.bean

/** An invoice request for parking orders; headerType 1 company, 2 personal. */
class InvoiceSubmitEntity {
    var orders: ArrayList<ParkOrderSubmitEntity>? = null
    var headerType = 1
    var invoiceHeader: String? = null
    var taxId: String? = null
    var email: String? = null
    var address: String? = null
    var phone: String? = null
    var bankName: String? = null
    var bankAccount: String? = null
}
