package cn.welverex.lzm.connector.address.bean

import java.io.Serializable

/**
 * 收货地址：收货人、电话、地址
 */
class AddressInfo : Serializable {
    var userName: String = ""
    var userTel: String = ""
    var address: String = ""
}
