/*
 * Holds the relative request paths for membership info, tasks and sign-in, benefits, the points
 * mall and the treasure draw. Segments in braces must be replaced by the caller with a concrete
 * value before a request is made. The treasure paths put the version after the feature name
 * instead of before ops.
 */
package cn.welverex.lzm.member.const_

object ApiUrl {
    const val VIP_EXPERIENCE_INTEGRAL_TASK_LIST = "business/v1/ops/membership/tasks" //任务中心列表
    const val VIP_EXPERIENCE_INTEGRAL_DETAIL = "business/v1/ops/membership/{type}/details"//经验/积分 明细
    const val VIP_SIGNING = "business/v1/ops/membership/signing" //任务中心签到
    const val VIP_INFO = "business/v1/ops/membership/info" //我的会员信息
    const val VIP_CENTER_INFO = "business/v1/ops/membership/center"//会员中心内容
    const val VIP_INTEGRAL_RULE = "business/v1/ops/integral/rules/rule"//积分规则
    const val VIP_BENEFIT_TOTAL_INFO = "business/v1/ops/membership/interests"//会员权益信息
    const val VIP_BENEFIT_LIST = "business/v1/ops/interests"//权益列表
    const val VIP_BENEFIT_RECEIVE = "business/v1/ops/interests/{interestId}/orders"//领取权益
    const val VIP_BENEFIT_DETAIL = "business/v1/ops/interests/{interestId}"//权益详情
    const val VIP_BENEFIT_RECORD = "business/v1/ops/interests/orders"//权益领取记录
    const val VIP_INTEGRAL_MALL_HOME = "business/v1/ops/mall/home"//积分商城首页
    const val VIP_INTEGRAL_GOODS_GROUP_LIST = "business/v1/ops/mall/groups/options"//积分商城分组
    const val VIP_INTEGRAL_GOODS_LIST = "business/v1/ops/mall/goods"//积分商城商品列表
    const val VIP_INTEGRAL_GOODS_DETAIL = "business/v1/ops/mall/goods/{goodsId}"//积分商品详情
    const val VIP_INTEGRAL_ORDER_LIST = "business/v1/ops/mall/orders"//获取积分订单列表
    /**
     * Same string as the order list path above; the constants alone do not tell the two calls
     * apart.
     */
    const val VIP_INTEGRAL_SUBMIT_ORDER = "business/v1/ops/mall/orders"//提交积分订单
    const val VIP_INDIANA_LIST="business/ops/treasure/v1/goods"//商品列表
    const val VIP_INTEGRAL_TREASURE_GOODS_DETAILS = "business/ops/treasure/v1/goods/{goodsId}"//商品详情
    const val VIP_INTEGRAL_TREASURE_GOODS_BETTING= "business/ops/treasure/v1/records"//押注
    /**
     * Same string as the betting path above, so editing one constant leaves the other at the old
     * path.
     */
    const val VIP_INTEGRAL_TREASURE_RECORD_LIST ="business/ops/treasure/v1/records"//押注记录列表
    const val VIP_INTEGRAL_TREASURE_USER_LIST="business/ops/treasure/v1/awards"//夺宝排行榜
    const val VIP_MY_INDIANA="business/ops/treasure/v1/bet_goods"//我参与的商品列表


}
