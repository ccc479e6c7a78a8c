/*
 * Holds one member's VIP record: experience, points, level name and id, and an integral range.
 */
package cn.welverex.lzm.connector.member.data

data class VipInfoEntity(
        val experience: Int,
        val integralMax: Int,
        val integralMin: Int,
        val membershipLevel: String,
        val memberLevelId: Int,
        val points: Int
)
