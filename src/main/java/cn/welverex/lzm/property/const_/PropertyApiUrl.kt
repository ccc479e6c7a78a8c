/*
 * Holds the relative endpoint paths for the property-maintenance (维保), property-release (开荒) and
 * property-lease (租赁) features, grouped by the prefix each feature shares. Segments in braces such
 * as {moduleId}, {serviceId}, {applicationId}, {goodsId} and {recordId} are placeholders that a
 * path parameter of the same name fills in. The paths have no leading slash, so they are resolved
 * against whatever base URL the HTTP client is given.
 */
package cn.welverex.lzm.property.const_

/**
 * Each entry is a const val, so the strings are compile-time constants and can be used as
 * annotation arguments. Three pairs hold identical strings: PROPERTY_SERVICE_LIST and
 * PROPERTY_FEED_BACK_SUBMIT, PROP_RELEASE_APPLY and PROP_RELEASE_RECORD_LIST, and PROP_RENT_SUBMIT
 * and PROP_RENT_RECORD_LIST. Whatever tells the two calls in a pair apart has to come from
 * somewhere other than the path.
 */
object PropertyApiUrl {
    /**
     * 物业维保-菜单
     * business/v1/propser/modules/menus
     */
    const val PROPERTY_MENUS = "business/v1/propser/modules/menus"

    /**
     * 物业维保-维保记录
     * business/v1/propser/services
     */
    const val PROPERTY_SERVICE_LIST = "business/v1/propser/services"

    /**
     * 物业维保-报修单属性信息
     * business/v1/propser/modules/{moduleId}/attributes
     */
    const val PROPERTY_ATTRIBUTES = "business/v1/propser/modules/{moduleId}/attributes"

    /**
     * 物业维保-新增维保记录
     * business/v1/propser/services
     */
    const val PROPERTY_FEED_BACK_SUBMIT = "business/v1/propser/services"

    /**
     * 物业维保-维保记录详情
     * business/v1/propser/services/{serviceId}/details
     */
    const val PROPERTY_RECORD_DETAIL = "business/v1/propser/services/{serviceId}/details"

    /**
     * 物业维保-评价
     * business/v1/propser/services/{serviceId}/score
     */
    const val PROPERTY_SCORE = "business/v1/propser/services/{serviceId}/score"

    /**
     * 物业开荒-申请
     * business/release/v1/applications
     */
    const val PROP_RELEASE_APPLY = "business/release/v1/applications"

    /**
     * 物业开荒-申请权限
     * business/release/v1/permissions
     */
    const val PROP_RELEASE_PERMISSION = "business/release/v1/permissions"

    /**
     * 物业开荒-开荒记录(分页)
     * business/release/v1/applications
     */
    const val PROP_RELEASE_RECORD_LIST = "business/release/v1/applications"

    /**
     * 物业开荒-开荒记录详情
     * business/release/v1/applications/{applicationId}
     */
    const val PROP_RELEASE_RECORD_DETAIL = "business/release/v1/applications/{applicationId}"

    /**
     * 物业开荒-审批节点
     * business/release/v1/nodes
     */
    const val PROP_RELEASE_CHECK_NODE = "business/release/v1/nodes"

    /**
     * 物业开荒-审批详情
     * business/release/v1/applications/{applicationId}/audit_details
     */
    const val PROP_RELEASE_CHECK_DETAIL = "business/release/v1/applications/{applicationId}/audit_details"

    /**
     * 物业租赁-申请
     * business/lease/v1/records
     */
    const val PROP_RENT_SUBMIT = "business/lease/v1/records"

    /**
     * 物业租赁-商品详情
     * business/lease/v1/goods/{goodsId}
     */
    const val PROP_RENT_GOODS_DETAIL = "business/lease/v1/goods/{goodsId}"

    /**
     * 物业租赁-记录详情
     * business/lease/v1/records/{recordId}
     */
    const val PROP_RENT_RECORD_DETAIL = "business/lease/v1/records/{recordId}"

    /**
     * 物业租赁-租赁记录
     * business/lease/v1/records
     */
    const val PROP_RENT_RECORD_LIST = "business/lease/v1/records"

    /**
     * 物业租赁-商品列表
     * business/lease/v1/goods
     */
    const val PROP_RENT_GOODS_LIST = "business/lease/v1/goods"
}
