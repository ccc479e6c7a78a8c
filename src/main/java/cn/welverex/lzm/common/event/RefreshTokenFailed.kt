package cn.welverex.lzm.common.event

/** The session could not be renewed; msg says why. */
data class RefreshTokenFailed(val msg: String?)
