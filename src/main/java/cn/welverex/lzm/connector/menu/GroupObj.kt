package cn.welverex.lzm.connector.menu

/** Which list a discovery section shows: news or activities. */
enum class GroupObj {
    DISCOVERY, ACTIVITY
}
