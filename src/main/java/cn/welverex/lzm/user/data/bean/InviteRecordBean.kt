/*
 * Holds one invite record in ten nullable properties; unlike InvitationBean, invitationCode here
 * is a Long.
 */
package cn.welverex.lzm.user.data.bean

data class InviteRecordBean(
    val actualFloorNo: Int?,
    val arriveTime: Long?,
    val createdAt: Long?,
    val invitationCode: Long?,
    val name: String?,
    val phone: String?,
    val reason: String?,
    val invitationId: Int?,
    val source: Int?,
    val userName: String?
)
