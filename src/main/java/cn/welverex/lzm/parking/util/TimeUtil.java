/*
 * Converts between epoch-millisecond timestamps, formatted date strings and day/hour/minute/second
 * breakdowns for display. Most formatters build a new SimpleDateFormat on each call.
 * formatDate(long) instead reuses the static dateFormat, and getTimeFormat falls back to it for
 * timestamps from another year. The two string-to-timestamp parsers return 0 rather than throw
 * when the text does not match, while getAge lets its parse exception propagate.
 */
package cn.welverex.lzm.parking.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间
 */
public class TimeUtil {

    public static String getTimeFormat(long time) {
        long now = System.currentTimeMillis();
        // 离现在时间
        long trueTime = ((now - time) / 1000);
        if (trueTime < 60) {
            return "刚刚";
        } else if (trueTime < 60 * 60) {
            // Each bucket truncates: 90 s gives 1分钟前 and 7199 s gives 1小时前.
            return ((int) (trueTime / 60)) + "分钟前";
        } else if (trueTime < 60 * 60 * 24) {
            return ((int) (trueTime / 3600)) + "小时前";
        } else if (trueTime < 60 * 60 * 24 * 7) {
            return ((int) (trueTime / (3600 * 24))) + "天前";
        } else if (formatDate(time, "yyyy").equals(formatDate(now, "yyyy"))) {
            return formatDate(time, "MM月dd日");
        } else {
            return formatDate(time);
        }
    }


    /**
     * 秒数换算成天时分秒
     */
    public static int[] getTimeInfos(int totleTime) {
        int[] retimesInfo = new int[4];
        // Whole units are taken off largest first. For 90061 s this gives day 1 with 3661 s left,
        // then hour 1 with 61 s left, then minute 1 and second 1, so the result is [1,1,1,1].
        int day = totleTime / (86400);
        int hour = (totleTime - (day * 86400)) / 3600;
        int minute = (totleTime - (day * 86400) - (hour * 3600)) / 60;
        int second = ((totleTime - (day * 86400) - (hour * 3600)) - minute * 60);
        retimesInfo[0] = day;
        retimesInfo[1] = hour;
        retimesInfo[2] = minute;
        retimesInfo[3] = second;
        return retimesInfo;
    }

    public static String formatDate(long date) {
        return dateFormat.format(new Date(date));
    }

    /**
     * 格式化时间精确到分
     */
    public static String formatDataAccurateMinute(long date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(date));
    }

    /**
     * 格式化时间精确到秒
     */
    public static String formatDataAccurateSecond(long date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(date));
    }

    public static String formatDate(long date, String format) {
        return new SimpleDateFormat(format).format(new Date(date));
    }

    public static String formatDateYMD(long date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(date));
    }

    /**
     * yyyy-MM-dd HH:mm:ss 格式的字符串转化为时间戳
     */
    public static long strToTimeStamp(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // This is the value returned when the text does not match the pattern; the exception is
        // only printed.
        long timestamp = 0;
        try {
            timestamp = format.parse(str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    public static String formatDateMD(long date) {
        return new SimpleDateFormat("MM-dd").format(new Date(date));
    }

    public static String formatDateMS(long date) {
        return new SimpleDateFormat("HH:mm").format(new Date(date));
    }

    /**
     * 根据出生日期来计算当前年龄
     */
    public static int getAge(String birthDay) throws Exception {
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(birthDay);
        Calendar cal = Calendar.getInstance();
        // A birthday later than the current moment is rejected before any arithmetic is done.
        if (cal.getTime().before(date)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR); // 当前年份

        int monthNow = cal.get(Calendar.MONTH);

        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(date);
        int yearBirth = cal.get(Calendar.YEAR); // 出生年份
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;   //  年份差

        // Both months come from Calendar and are zero-based, so comparing them directly is
        // consistent. The year difference drops by one when this year's birthday is still ahead,
        // for example the same month with today on the 5th and the birthday on the 9th.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {  // 月份相等，按日期计算
                if (dayOfMonthNow < dayOfMonthBirth) age--;
            } else {
                age--;//当前日期在生日之前，年龄减一
            }
        }
        return age;
    }

    /**
     * 把日期转化为时间戳
     */
    public static long dataForTime(String time) {
        // Minute precision, unlike strToTimeStamp; a string whose start does not match this
        // pattern yields 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        long haomiao = 0;
        try {
            haomiao = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return haomiao;
    }

    /**
     * 获取到月底相差的天数
     */
    public static int endOfMonth() {
        Calendar calendar = Calendar.getInstance();
        int endDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);  // 本月份的天数
        // Days left after today: the 10th of a 30-day month gives 20, and the last day gives 0.
        int ret = endDay - calendar.get(Calendar.DAY_OF_MONTH);  //  本月份天数 - 本月的第几天
        return ret;
    }

    /**
     * Used by formatDate(long). Static initialisation runs before any static method is called, so
     * placing this field at the end of the class is harmless.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

}
