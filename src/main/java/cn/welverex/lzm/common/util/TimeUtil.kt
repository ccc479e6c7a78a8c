/*
 * Turns epoch-millisecond timestamps into display strings in fixed patterns, and parses one
 * pattern back into a timestamp. getTimeFormat picks a relative phrase by age and hands anything a
 * week or older to the date formatters in this object. Most formatters build their own
 * SimpleDateFormat, in the default locale and time zone, on each call. formatDate(time) instead
 * reuses the single dateFormat field.
 */
package cn.welverex.lzm.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间相关工具类
 */
object TimeUtil {
    /** 一周的时间戳常量值  */
    const val A_WEEK = 1000 * 3600 * 24 * 7.toLong()

    /** 显示时间格式可根据需要修改  */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    /**
     * 根据时间戳转成相对时间，如：刚刚，1分钟前，1小时前，...
     */
    fun getTimeFormat(timestamp: Long): String {
        val currentTimeMillis = System.currentTimeMillis()
        // Whole seconds elapsed. A timestamp in the future gives a negative value and lands in the
        // first branch. Example: 5400000 ms ago gives 5400 s, which is at least 3600 and below
        // 86400, so 5400/3600 = 1 and the result is "1小时前".
        val tmp = (currentTimeMillis - timestamp) / 1000
        return if (tmp < 60) {
            "刚刚"
        } else if (tmp < 3600) {
            "" + tmp / 60 + "分钟前"
        } else if (tmp < 86400) {
            "" + tmp / 3600 + "小时前"
        } else if (tmp < A_WEEK / 1000) {
            "" + tmp / 86400 + "天前"
        } else {
            // Compares formatted years, so a date earlier in the current year drops the year, and
            // one from another year gets the full dateFormat pattern.
            if (formatDate(timestamp, "yyyy") == formatDate(currentTimeMillis, "yyyy")) {
                formatDate(timestamp, "MM月dd日")
            } else {
                formatDate(timestamp)
            }
        }
    }

    fun formatDate(time: Long, pattern: String): String {
        val sdf = SimpleDateFormat(pattern)
        return sdf.format(Date(time))
    }

    fun formatDateYMD(time: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.format(Date(time))
    }

    fun formatChineseYMD(time: Long): String {
        val sdf = SimpleDateFormat("yyyy年MM月dd日")
        return sdf.format(Date(time))
    }

    fun formatDate(time: Long): String {
        // Reuses the shared dateFormat field instead of building a new formatter on each call.
        return dateFormat.format(Date(time))
    }

    fun formatDataAccurateMinute(time: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return sdf.format(Date(time))
    }

    fun formatChineseAccurateMinute(time: Long): String {
        val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
        return sdf.format(Date(time))
    }

    fun formatDataAccurateMinuteSecond(time: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdf.format(Date(time))
    }

    fun formatDataAccurateSecond(time: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdf.format(Date(time))
    }

    fun formatDateMD(time: Long): String {
        val sdf = SimpleDateFormat("MM-dd")
        return sdf.format(Date(time))
    }

    fun formatDateMS(time: Long): String {
        val sdf = SimpleDateFormat("HH:mm")
        return sdf.format(Date(time))
    }

    fun dataForTime(time: String): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        var date: Date? = null
        try {
            date = sdf.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // An unparseable string is logged and becomes 0 instead of throwing.
        return date?.time ?: 0
    }

    fun todayDate(n: Int): String {
        val date = Calendar.getInstance()
        // Shifts today by n days: 0 gives today, -1 gives yesterday, both in yyyy/MM/dd.
        date.add(Calendar.DATE, n)
        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd")
        return simpleDateFormat.format(date.time)
    }
}
