package cn.welverex.lzm.connector.express.bean

/** A recipient picked in the express module's address list. */
class ExpressRecipientBean(val name: String?, val phone: String?, val address: String?) {
    var receiverProvince: String? = null
}
