/*
 * Holds one invitation as an immutable data class whose eighteen properties are all nullable, so
 * any of them may be absent; equality, hashing, copy and toString cover every property.
 */
package cn.welverex.lzm.user.data.bean

data class InvitationBean(
    val actualFloorNo: Int?,
    val arriveTime: Long?,
    val companyName: String?,
    val createdAt: Long?,
    val createdBy: Int?,
    val invitationCode: Int?,
    val invitationId: Int?,
    val name: String?,
    val phone: String?,
    val qrcode: String?,
    val reason: String?,
    val source: Int?,
    val updatedAt: Long?,
    val updatedBy: Long?,
    val userName: String?,
    val invitorPhone: String?,
    val buildingName: String?,
    val virtualType: Int?
)
