package cn.welverex.lzm.user.data.bean

/** Whether the user's identity is certified. */
data class IdentifyAuthenBean(val isAuthenticated: Boolean = false)
