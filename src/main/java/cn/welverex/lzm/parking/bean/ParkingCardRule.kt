/*
 * Describes one recharge rule with its id, name, month count, price and selection flag.
 */
package cn.welverex.lzm.parking.bean

class ParkingCardRule {

    var ruleId = 0

    var ruleName: String? = null

    var monthNum = 0

    var ruleMoney = 0f

    var isSelected = false

}
