/*
 * Summarizes one benefit for list display: cover, id, name, type code and description.
 */
package cn.welverex.lzm.member.data.bean

data class BenefitEntity(val coverImg: String,//封面图
                         val interestId: Int,//权益Id
                         val interestName: String,//权益名称
                         val interestType: Int,//权益类型0普通会员权益，1积分商城权益，2首页会员权益,3电子券,4.第三方权益
                         val description: String)//权益描述
