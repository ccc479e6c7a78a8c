package cn.welverex.lzm.connector.menu.bean

/** A notice of the building's management. */
data class Notice(val id: Int = 0, val title: String? = null, val content: String? = null)
