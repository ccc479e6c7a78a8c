/*
 * A serializable holder whose three fields are all nullable and start out null.
 */
package cn.welverex.lzm.connector.address.bean

import java.io.Serializable

/**
 * 收货地址：收货人、电话、地址
 */
class AddressInfo : Serializable {
    var userName: String? = null
    var userTel: String? = null
    var address: String? = null
}
