/*
 * Gathers route paths for member features under "/member/": the member info service, the member
 * center and VIP benefits, the "Indiana" treasure pages, the points mall, and experience tasks.
 * Most entries end in an activity class name. The first and the fragment entry are the exceptions.
 */
package cn.welverex.lzm.common.route

object MemberPath {
    /**
     * 用户服务
     */
    const val MEMBER_INFO_SERVICE = "/member/MemberInfoServiceImpl"

    const val MEMBER_CENTER = "/member/MemberCenterActivity" //会员信息
    const val MEMBER_VIP_BENEFIT = "/member/VipBenefitActivity" //VIP 权益
    const val MEMBER_VIP_BENEFIT_DETAIL = "/member/BenefitDetailActivity" //权益详情

    /**
     * This constant starts with MINE_, while its neighbours start with MEMBER_. It still uses the
     * "/member/" prefix.
     */
    const val MINE_VIP_BENEFIT_RECEIVE = "/member/BenefitReceiveActivity" //领取权益
    const val MEMBER_VIP_BENEFIT_RECEIVE_RECORD = "/member/BenefitReceiveRecordActivity" //权益领取记录

    /**
     * 夺宝主页
     */
    const val MEMBER_INDIANA_INDEX = "/member/IndianaIndexActivity"

    /**
     * This is the fragment form of the Indiana index. It sits beside the activity path above it.
     */
    const val MEMBER_INDIANA_INDEX_FRAGMENT = "/member/IndianaIndexFragment"

    /**
     * MEMBER_MY_INDIANA lists the user's own treasure entries, as distinct from the index pages.
     */
    const val MEMBER_MY_INDIANA = "/member/MyIndianaActivity" //我的夺宝

    /**
     * 积分商城
     */
    const val MEMBER_INTEGRAL_MALL = "/member/IntegralMallActivity"

    /**
     * 兑换记录
     */
    const val MEMBER_INTEGRAL_EXCHANGE_RECORD = "/member/ExChangeRecordActivity"

    /**
     * 积分商品详情
     */
    const val MEMBER_INTEGRAL_GOODS_DETAIL = "/member/IntegralGoodsDetailActivity"

    /**
     * 积分商品兑换
     */
    const val MEMBER_INTEGRAL_GOODS_EXCHANGE = "/member/GoodsExchangeActivity"

    /**
     * 积分商品列表
     */
    const val MEMBER_INTEGRAL_GOODS_LIST = "/member/IntegralGoodsListActivity"

    /**
     * 经验值明细
     */
    const val MEMBER_EXPERIENCE_INTEGRAL_DETAIL = "/member/ExperienceIntegralDetailActivity"

    /**
     * 经验值任务
     */
    const val MEMBER_EXPERIENCE_INTEGRAL_TASK = "/member/ExperienceIntegralTaskActivity"

    /**
     * 积分夺宝详情
     */
    const val MEMBER_INTEGRAL_TREASURE_DETAILS = "/member/IntegralTreasureDetailsActivity"

    /**
     * 积分夺宝下注
     */
    const val MEMBER_INTEGRAL_TREASURE_BETTING = "/member/IntegralTreasureBettingActivity"

    /**
     * 积分夺宝成功页面
     */
    const val MEMBER_INTEGRAL_TREASURE_BETTING_SUCCESS = "/member/IntegralTreasureBettingSuccessActivity"
}
