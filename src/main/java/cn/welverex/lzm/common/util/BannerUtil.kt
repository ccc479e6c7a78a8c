package cn.welverex.lzm.common.util

/** Banner image lists: the backend sends them comma-joined. */
object BannerUtil {
    fun convert(urls: String?): List<String>? = urls?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }
}
