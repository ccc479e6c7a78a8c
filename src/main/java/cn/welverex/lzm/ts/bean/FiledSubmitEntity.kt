package cn.welverex.lzm.ts.bean

/**
 * One field answer; valueId is the chosen option, value its text.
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
)
