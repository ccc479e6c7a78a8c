package cn.welverex.lzm.mr.bean

import java.io.Serializable

/**
 * 提交自定义类型
 */
data class FiledSubmitEntity(
        val fieldElementCode: Int,  //字段类型，见 [FieldElementCode]
        val fieldElementId: Int,   //自定义表单值ID（自定义表单返回值id）
        val fieldName: String,  //属性名称
        val valueId: Int,  //选项记录ID
        val value: String  //属性值
) : Serializable {
}
