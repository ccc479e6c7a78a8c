package cn.welverex.lzm.mr.bean

import cn.welverex.lzm.connector.form.FormTemplateEntity
import java.io.Serializable

/**
 * 会议室
 */
class MeetingRoom : Serializable {

    /**
     * 会议室id
     */
    var roomId: Int = 0

    /**
     * 会议室名称
     */
    var roomName: String? = null

    /**
     * 封面图
     */
    var coverImg: String? = null

    /**
     * 会议室创建时间
     */
    var createdAt: String? = null

    /**
     * 计费模式 1-线上付费 2-线下付款
     */
    var feeMode: Int = 0

    /**
     * 支持的价格设置类型 1-按时段价格 2-按套餐价格
     */
    var priceRule: Int = 0

    /**
     * 是否有增值费用附加服务 1-是 0-否
     */
    var hasAddedService = 0

    /**
     * 会议室价格计费描述
     */
    var priceDesc: String? = null

    /**
     * 平时收费(1-不区分平时和周末收费 2-平时周末区别收费）
     */
    var isDiffWorkday = 0

    /**
     * 结束营业时间（几点）
     */
    var endAt: Int = 0

    /**
     * 开始营业时间（几点）
     */
    var startAt: Int = 0

    /**
     * 附加服务价格类型 1-会议室固定费用 2-按使用阶段计费
     */
    var extraServiceType: Int = 0

    /**
     * 是否开启会议服务 1-是 0-否
     */
    var hasConferenceService: Int = 0

    /**
     * 是否全部议价
     */
    var isAllNegotiable: Boolean = false

    /**
     * 会议室设置
     */
    var adminJson: String? = null

    /**
     * 会议详情
     */
    var detail: String? = null

    /**
     * 最大容纳人数
     */
    var capacity: Int = 0

    /**
     * 价格套餐类型 1-按小时 2-按套餐
     */
    var priceSuite: Int = 0

    /**
     * 当前有效的会议计费模板key（有key时才需要录入表单），没有就 -1
     */
    var templateKey: Int = -1

    /**
     * 已预订的时间集合
     */
    val bookList: MutableList<BookRoom> = ArrayList()

    /**
     *  表单内容
     */
    val filedList: MutableList<FormTemplateEntity> = ArrayList()

    /**
     * 会议服务
     */
    val goodServiceList: MutableList<MeetingRoomService> = ArrayList()

    /**
     * 增值服务
     */
    val addedServiceList: MutableList<MeetingRoomService> = ArrayList()

    /**
     * 议价时间集合
     */
    val negotiableItemList: MutableList<String> = ArrayList()

    // 价格相关，由 initPriceText 计算

    /**
     * 已预订的时间的总价格，（不包含议价的时间）
     */
    var datePrice: Float = 0.0F

    /**
     * 已预订的时间的总价格描述（包含：具体价格，议价，套餐的名称）
     */
    var datePriceText: String = ""


    /**
     * 会议服务的总价格
     */
    var goodPrice: Float = 0.0F

    /**
     * 会议服务的总价格描述
     */
    var goodPriceText: String = ""


    /**
     * 增值服务的总价格
     */
    var addedServicePrice: Float = 0.0F

    /**
     * 增值服务的总价格描述
     */
    var addedServicePriceText: String = ""

    /**
     * 所有费用的总价格 = 时间价格 + 服务价格 + 增值服务价格
     */
    var totalPrice: Float = 0.0F


    /**
     * 所有费用的总价格描述
     */
    var totalPriceText: String = ""


    /**
     * Codes matched against feeMode and priceRule. Both fields default to 0, which matches none of
     * these constants.
     */
    companion object {
        //计费模式
        const val PAY_ON_LINE = 1 //线上付费
        /**
         * payOnLine() is false for this code and for any value other than PAY_ON_LINE, including
         * the unset 0.
         */
        const val PAY_UNDER_LINE = 2 //线下付款

        //价格设置类型
        const val PAY_FOR_TIME = 1  //按时段价格
        /**
         * These follow the 1/2 codes listed on priceRule, which is a separate field from
         * priceSuite although both use 1 and 2.
         */
        const val PAY_FOR_PACKAGE = 2  //按套餐价格

    }

    @JvmName("datePriceTextOf") fun getDatePriceText() = datePriceText
    @JvmName("goodPriceTextOf") fun getGoodPriceText() = goodPriceText
    @JvmName("addedServicePriceTextOf") fun getAddedServicePriceText() = addedServicePriceText
    @JvmName("totalPriceTextOf") fun getTotalPriceText() = totalPriceText
}
