package cn.welverex.lzm.common.data.bean

/**
 * 订单列表的一个标签：标题和要查询的订单状态（null 为全部）
 */
class OrderStatus(val title: String, val strStatus: String?)
