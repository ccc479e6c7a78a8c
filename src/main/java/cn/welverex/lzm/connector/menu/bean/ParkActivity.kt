package cn.welverex.lzm.connector.menu.bean

/** A park activity: status 0 not started, 1 under way, 2 signing up. */
data class ParkActivity(
        val id: Int = 0,
        val actId: Int = 0,
        val title: String? = null,
        val coverImg: String? = null,
        val status: Int = 0
)
