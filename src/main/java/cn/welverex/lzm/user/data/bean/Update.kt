package cn.welverex.lzm.user.data.bean

import java.io.Serializable

/** A newer version of the app: where to get it, and whether it must be installed. */
data class Update(val url: String?, val targetVersion: String?, val message: String?, val isForce: Int = 0) : Serializable
