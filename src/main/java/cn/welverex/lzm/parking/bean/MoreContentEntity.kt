package cn.welverex.lzm.parking.bean

import java.io.Serializable

/** The invoice's optional company details. */
class MoreContentEntity : Serializable {
    var address: String? = null
    var phoneNumber: String? = null
    var bankName: String? = null
    var bankAccount: String? = null

    /** How many of them are filled in, e.g. "共2项"; empty when none. */
    val contentNum: String
        get() = listOf(address, phoneNumber, bankName, bankAccount).count { !it.isNullOrEmpty() }.let { if (it == 0) "" else "共${it}项" }
}
