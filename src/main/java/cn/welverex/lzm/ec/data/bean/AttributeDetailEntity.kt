/*
 * A spec name with its selectable values, starting as an empty mutable list.
 */
package cn.welverex.lzm.ec.data.bean

/**
 * 规格，如：尺码，及其可选的属性值
 */
class AttributeDetailEntity {
    var attributeName: String? = null
    var attributeValues: MutableList<AttributeValueEntity> = mutableListOf()
}
