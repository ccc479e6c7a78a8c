/*
 * Lists numeric business codes that the server returns in a response body's code field.
 * NetResp.success accepts only 0, 200 or 201 as a success code, so each code here arrives on a
 * failed response.
 */
package cn.welverex.lzm.common.data

object BusinessCode {
    // 发布审批验证无权限
    const val RELEASE_APPLY_CHECK_NO_PERMISSION = 43202

    // 发布审批日期无效
    const val RELEASE_APPLY_DATE_INVALID = 43203

    // 商品不存在
    const val GOODS_NOT_FOUND = 20401

    // 库存不足
    const val INVENTORY_SHORTAGE = 20406

    // 购买数量超边界
    const val QUANTITY_EXCEED = 20603

    // 装修未找到
    const val FLOW_NOT_FOUND = 70301
    /**
     * This has no comment of its own but falls in the same 703xx group as the flow and topic
     * codes.
     */
    const val FLOW_IGNORE = 70312
    // -- 话题未找到
    const val TOPIC_NOT_FOUND = 70307

    /**
     * 申请人，需要企业认证
     */
    const val PROPSER_NEED_COMPANY_AUTH = 41310
    // 用户处于积分黑名单
    const val POINTS_BLACK_LIST = 60105
    // 接入的公司未绘制地形图
    const val ACCESS_DEVICEGROUP_NULL = 34102

    // 服务类型无该业务路由[绑定无效]
    const val SER_NO_SUCH_ROUTER_QR_CODE = 50801

    // 该项目不支持已过有效期停车月卡
    const val PARK_NOT_SUPPORT_EXPIRED_MONTH_CARD = 37010

    /**
     * 更新弹窗
     */
    const val APP_UPDATE = 10019
}
