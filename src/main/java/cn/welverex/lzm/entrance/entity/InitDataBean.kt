package cn.welverex.lzm.entrance.entity

import java.io.Serializable

/** The user's door key: the access device id (12 hex digits) and the SDK keys for its codes. */
data class InitDataBean(var lLingId: String? = null, var sdkKeys: List<String>? = null) : Serializable
