/*
 * Plain holder for one order step's status text and its time.
 */
package cn.welverex.lzm.ec.data.bean

/**
 * 订单进度
 */
class OrderAction {
    var orderStatusDesc: String? = null
    var occurTime: Long = 0
}
