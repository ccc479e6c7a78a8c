/*
 * Relative endpoint paths for the business API. ADDRESS_INFO and ADDRESS_SAVE share one path, so
 * only the HTTP method separates listing from saving.
 */
package cn.welverex.lzm.ts.api

object TsApi {
    /** 获取地址列表 */
    const val ADDRESS_INFO = "business/v1/user/addresses"

    /** 保存地址 */
    const val ADDRESS_SAVE = "business/v1/user/addresses"

    /** 获取楼栋列表 */
    const val BUILDING_ADDRESS = "business/v1/building/addresses"

    /** 表单填报记录：提交（POST）、按模板查询（GET，templateKey） */
    const val FORM_RECORD = "business/v1/form/records"

    /** 访客状态查询 Path：{recordId} */
    const val VISITOR_STATUS = "business/v1/visitor/records/{recordId}/status"
}
