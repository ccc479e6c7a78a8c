package cn.welverex.lzm.connector.address.bean

import java.io.Serializable

/** A receiver: name, phone and address. */
class AddressInfo : Serializable {
    var userName: String? = null
    var userTel: String? = null
    var address: String? = null
}
