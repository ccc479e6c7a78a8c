package cn.welverex.lzm.common.data.bean

/** A row of the payment dialog, from payment_method.json; id is the PayType's payCode. */
data class PaymentMethod(val id: Int, val name: String, val iconIdName: String?)
