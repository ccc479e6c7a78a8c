package cn.welverex.lzm.common.util

/**
 * A count as shown beside news (views, likes, comments): as it is below 10000, else in 万 with one
 * decimal, e.g. 12000 → "1.2万", 30000 → "3万".
 */
fun Int.getVisitString(): String {
    if (this < 10000) return toString()
    val tenThousands = this / 1000 / 10.0
    return (if (tenThousands % 1 == 0.0) tenThousands.toInt().toString() else tenThousands.toString()) + "万"
}
