package cn.welverex.lzm.member.data.bean

import java.io.Serializable

/**
 * Every field is nullable, so a response that lacks any key still builds. Serializable lets the
 * bean be put in an Intent or Bundle.
 */
data class TreasureGoodsDetailsBean(val addressType: Int?,
val awardNum: Int?,	//	中奖数
val coverImg: String?,	//	图片URL
val createdAt: Long?,	//	创建时间
val description: String?,	//	描述
val detailImg: String?,	//	详情介绍
val endTime: Long?,	//	结束时间
val goodsId: Int?,	//	商品编号
val goodsName: String?,	//	商品名称
val goodsType: Int?,	//	商品类型
val hasRobot: Int?,	//	是否有机器人参加
val integralBalance: Int?,	//	投注时,用户的积分余额
val isLottery: Int?,	//	是否开奖
val isAward: Boolean?,	//	是否中奖
val marketPrice: Int?,	//	商品价格
val oindex: Int?,	//	排序
val serverTime: Long?,	//	服务器当前时间
val startTime: Long?,	//	开始时间
val status: Int?,	//	商品状态
val stock: Int?,	//	库存数
val totalBetNum: Int?,	//	参与总次数
val totalStock: Int?,	//	商品总库存
val unitPoint: Int?,	//	参与一次需要的积分
val betNum: Int?,	//	投注时,用户的投注数量
val id: Int? = null	//	本期编号
) : Serializable{}
