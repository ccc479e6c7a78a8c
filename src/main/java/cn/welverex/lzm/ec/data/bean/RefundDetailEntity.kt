/*
 * Holds a refund's status, its progress nodes, order lines, reasons and money fields.
 */
package cn.welverex.lzm.ec.data.bean

/**
 * 退款详情，refundStatus 1：审核中，2：已退款，3：已拒绝
 */
class RefundDetailEntity {
    var refundStatus: Int = 0
    var nodes: List<Node>? = null
    var orderDetails: List<OrderDetail>? = null
    var customerReason: String? = null
    var refundAmount: Int = 0
    var deliveryFee: Int = 0
    var merchantReason: String? = null

    /**
     * One progress node: its name and an Int flag marking the current node.
     */
    class Node {
        var nodeName: String = ""
        var isCurrentNode: Int = 0
    }
}
