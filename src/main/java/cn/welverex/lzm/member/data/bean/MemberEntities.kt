/*
 * Declares the data shapes of the member centre, levels and benefits, points and growth history,
 * the points mall and tasks, as the member service delivers them. ListResponse wraps every paged
 * list those calls return, and VipBenefitInfoEntity.integralMin is the threshold the level cards
 * compare experience against.
 */
package cn.welverex.lzm.member.data.bean

import java.io.Serializable

/**
 * The member lists: a page of rows with the current points or growth value beside it.
 */
class ListResponse<T> {
    /**
     * Null when the answer carries no list.
     */
    var list: MutableList<T>? = null
    /**
     * Both default to 1, so an answer without paging fields reads as a single page.
     */
    var pageNum: Int = 1
    var pages: Int = 1
    var total: Int = 0
    /**
     * The user's current points and growth value, sent beside the rows of a points or growth list.
     */
    var points: Int = 0
    var experience: Int = 0
}

/** 会员中心 */
class VipCenterInfoEntity {
    var membershipLevel: String? = null
    var memberLevelId: Int = 0
    var points: Int = 0
    var experience: Int = 0
    var signTimes: Int = 0
    var isSignedIn: Int = 0
    var signList: MutableList<SignInfoEntity> = mutableListOf()
    var interests: List<BenefitEntity> = listOf()
    var isLevelUp: Int = 0
}

class MembershipInfo(val experience: Int, val membershipLevel: String?)

/** 会员等级与权益 */
class VipBenefitTotalEntity(val membershipInfo: MembershipInfo?, val membershipLevels: List<VipBenefitInfoEntity>)

/**
 * integralMin is the growth value at which the level is reached; VipBenefitAdapter compares it
 * with the user's experience.
 */
class VipBenefitInfoEntity(
        val membershipLevel: String?,
        val memberLevelId: Int,
        val memberLevelName: String?,
        val integralMin: Int,
        val totalInterestNum: Int,
        val interests: List<BenefitEntity>
)

/** 领取权益的结果 */
class BenefitReceiveEntity(val orderSn: String?, val interestName: String?, val code: String?) : Serializable

/** 积分或成长值的一条明细 */
class ExperienceIntegralSimpleEntity(val title: String?, val value: Int, val createdAt: Long)

class IntegralGoodsGroupEntity(val groupId: Int, val groupName: String?, val iconUrl: String?)

/** 积分商城首页 */
class IntegralMallHomeEntity(
        val membershipLevel: String?,
        val points: Int,
        val navigations: List<IntegralGoodsGroupEntity>,
        val recommendations: MutableList<IntegralGoodsEntity>,
        val expiredMessage: String?
)

/** 兑换记录 */
class IntegralOrderEntity(
        val coverImg: String?,
        val orderSn: String?,
        val status: Int,
        val statusDesc: String,
        val goodsName: String?,
        val orderTime: Long,
        val isHighlight: Int,
        val expressCompanyName: String?,
        val expressOrderSn: String,
        val code: String?,
        val goodsId: Int
)

/** 兑换成功 */
class IntegralOrderSuccessEntity(
        val goodsType: Int,
        val receiverName: String?,
        val receiverContact: String?,
        val receiverAddress: String?,
        val coverImg: String?,
        val goodsName: String?,
        val orderTime: Long,
        val code: String
)

/** Where a goods detail was opened from, for the analytics event. */
enum class IntegralGoodsFromEnum { other, recommend, list, exchange_records }

/** 积分或成长值任务 */
class TaskEntity(val integralRule: Int, val title: String?, val description: String?, val value: Int, val status: Int) : Serializable
