/*
 * Stores route paths under "/property/" for three groups of screens: property service and repair,
 * release applications with their records, and rental goods with their records.
 */
package cn.welverex.lzm.common.route

object PropertyPath {
    const val PROPERTY_SERVICE = "/property/PropertyServiceActivity" // 物业服务
    const val PROPERTY_SERVICE_DETAIL = "/property/ServiceDetailActivity" // 服务详情
    const val PROPERTY_SERVICE_REPAIR = "/property/PropertyRepairActivity" // 物业维修

    /**
     * The release apply flow has four paths: apply, resident check, record list and record detail.
     */
    const val PROPERTY_RELEASE_APPLY = "/property/ReleaseApplyActivity" // 放行申请
    const val PROPERTY_RELEASE_APPLY_PROPERTY_CHECK = "/property/PropertyReleaseCheckActivity" // 住户审核
    const val PROPERTY_RELEASE_APPLY_RECORD = "/property/ReleaseApplyRecordActivity" // 放行申请记录
    const val PROPERTY_RELEASE_APPLY_RECORD_DETAIL = "/property/ReleaseApplyRecordDetailActivity" // 放行申请记录详情页

    /**
     * The rent paths end in RentGoods or RentRecord names, which keeps them apart from the service
     * detail path above.
     */
    const val PROPERTY_RENT_GOODS_DETAIL = "/property/RentGoodsDetailActivity" // 商品详情
    const val PROPERTY_RENT_CONFIRM = "/property/RentConfirmActivity" // 信息确认页
    const val PROPERTY_RENT_GOODS_LIST = "/property/RentGoodsListActivity" // 所有商品列表
    const val PROPERTY_RENT_RECORD_LIST = "/property/RentRecordListActivity" // 所有租借记录列表
    const val PROPERTY_RENT_RECORD_DETAIL = "/property/RentRecordDetailActivity" // 租借记录详情

}
