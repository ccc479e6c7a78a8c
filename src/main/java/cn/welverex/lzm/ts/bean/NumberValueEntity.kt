/*
 * Holds a numeric field's maximum, minimum and number type code.
 */
package cn.welverex.lzm.ts.bean

data class NumberValueEntity(
    /**
     * 最大值
     */
    val maxValue: Number,
    /**
     * 最小值
     */
    val minValue: Number,
    /**
     * 数值类型
     */
    val numberType: Int
)
