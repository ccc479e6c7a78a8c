/*
 * Describes one benefit's detail page, including whether it can be claimed, its stock and the
 * claim link.
 */
package cn.welverex.lzm.member.data.bean

/**
 * As a data class, equality and hashing cover all ten properties; stock is text here, unlike the
 * Int stock of the goods entities.
 */
data class BenefitDetailEntity(val bannerImg: String,//banner图(子权益图片)
                               val canReceive: Int,//是否可领取（0不可领取，1可领取）
                               val detail: String,//权益内容详情
                               val detailImg: String,//内容图片(子权益图片)
                               val interestId: Int,//权益id
                               val interestName: String,//权益名称
                               val interestType: Int,//权益类型0普通会员权益，1积分商城权益，2首页会员权益,3电子券,4.第三方权益
                               val message: String,//按钮提示语
                               val stock: String,//库存
                               val jumpUrl:String )//领券连接
