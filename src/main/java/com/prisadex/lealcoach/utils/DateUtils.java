package com.prisadex.lealcoach.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formatting of epoch-millisecond times and of millisecond durations.
 */
public class DateUtils {

    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    /**
     * A duration as HH:mm:ss, formatted in GMT like TimerActivity, e.g. 3725000 gives "01:02:05".
     */
    public static String getDurationHms(long ms) {
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        fmt.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return fmt.format(new Date(ms));
    }

    /**
     * A training duration in hours and minutes, e.g. 5400000 gives "1小时30分钟" and 600000 gives
     * "10分钟".
     */
    public static String getDurationHoursMinutes(long ms) {
        long minutes = ms / 60000;
        long hours = minutes / 60;
        if (hours > 0) {
            return hours + "小时" + (minutes % 60) + "分钟";
        }
        return minutes + "分钟";
    }

    /**
     * Date and time, e.g. "2016-09-20 14:05".
     */
    public static String getDateFormat(long ms) {
        return format("yyyy-MM-dd HH:mm", ms);
    }

    /**
     * A date in Chinese, e.g. "2016年09月20日".
     */
    public static String getDateFormatChinaL(long ms) {
        return format("yyyy年MM月dd日", ms);
    }

    /**
     * The date of a record, e.g. "2016-08-11".
     */
    public static String getFormatData(long ms) {
        return format("yyyy-MM-dd", ms);
    }
}
