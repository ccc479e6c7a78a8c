package cn.welverex.lzm.user.data.bean

/** What inviting a visitor offers: is_blank 1 when it is open, the reasons and the floors. */
data class VisitorInviteEntity(val is_blank: Int = 0, val causes: List<String>? = null, val floors: List<VisitorInviteFloorInfo>? = null)
