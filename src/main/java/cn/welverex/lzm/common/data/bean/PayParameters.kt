package cn.welverex.lzm.common.data.bean

import java.io.Serializable

/**
 * What the backend gives to pay an order: Alipay's signed string in sign, or WeChat's request.
 */
class PayParameters : Serializable {
    var sign: String? = null
    var jumpUrl: String? = null
    var appid: String? = null
    var noncestr: String? = null
    var partnerid: String? = null
    var pkg: String? = null
    var prepayid: String? = null
    var timestamp: Long = 0
    var orderSn: String? = null
    var paytype: Int = 0
}
