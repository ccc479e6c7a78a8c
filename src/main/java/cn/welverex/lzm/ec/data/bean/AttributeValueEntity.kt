/*
 * One spec value, with its id and whether it is selected.
 */
package cn.welverex.lzm.ec.data.bean

/**
 * 规格的一个属性值，如：XL
 */
class AttributeValueEntity {
    var attributeValue: String? = null
    var valueId: Int = 0
    var isSelected: Boolean = false
}
