/*
 * Serializable description of one form field: its element code, title, hint, hidden and required
 * flags as integers, and order index, plus a mutable value and image list holding user input.
 */
package cn.welverex.lzm.connector.form

import cn.welverex.lzm.connector.photo.FeedBackImg
import java.io.Serializable

data class FormTemplateEntity(
    val fieldElementCode: Int,//字段元素编码
    val fieldElementId: Int,//字段元素ID
    val fieldName: String,//字段标题名称
    val fieldTip: String,//字段提示语
    val fieldValue: String?,//字段标题内容
    val isHidden: Int,//是否隐藏
    val isRequired: Int,//是否必选
    val oindex: Int,//字段序号
    val remark: String,//字段备注说明
    var value: String? = null,
    var imgList: MutableList<FeedBackImg>? = ArrayList(),
) : Serializable
