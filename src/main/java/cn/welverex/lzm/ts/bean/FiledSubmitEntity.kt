package cn.welverex.lzm.ts.bean

import java.io.Serializable

/**
 * One field answer; valueId is the chosen option, value its text. A record carries its answers to
 * the record detail screen, so they are Serializable.
 */
data class FiledSubmitEntity(
    /**
     * 模板元素code
     */
    val fieldElementCode: Int,
    /**
     * 模板元素id
     */
    val fieldElementId: Int,
    /**
     * 模板元素名称
     */
    val fieldName: String,
    /**
     * 选项ID
     */
    val valueId: Int,
    /**
     * 选项值
     */
    val value: String
) : Serializable
