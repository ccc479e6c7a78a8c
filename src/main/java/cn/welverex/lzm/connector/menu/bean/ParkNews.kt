package cn.welverex.lzm.connector.menu.bean

/** A piece of park news on the home page. */
data class ParkNews(
        val discoveryId: Int = 0,
        val title: String? = null,
        val coverImg: String? = null,
        val likeNum: Int = 0,
        val commentNum: Int = 0,
        val viewNum: Int = 0,
        val publishTime: Long = 0
)
