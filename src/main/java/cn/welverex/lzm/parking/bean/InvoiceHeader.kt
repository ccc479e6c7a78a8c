/*
 * Holds one invoice header's billing details, with its id, a default marker and a selection flag
 * used in lists.
 */
package cn.welverex.lzm.parking.bean

data class InvoiceHeader(
    var headerType: Int = 0,
    var invoiceHeader: String? = null,
    var taxId: String? = null,
    var email: String? = null,
    var address: String? = null,
    var phone: String? = null,
    var bankName: String? = null,
    var bankAccount: String? = null,


    var headerId: Int = 0,
    var isDefault: Int = 0,
    var isSelected: Boolean = false
) {
    companion object {
        /**
         * headerType is meant to hold one of these two codes, while its default of 0 matches
         * neither.
         */
        const val HEADER_TYPE_COMPANY = 1
        const val HEADER_TYPE_PERSONAL = 2
    }
}
