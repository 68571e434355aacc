/*
 * Converts epoch-millisecond times to calendar fields, day comparisons and display strings.
 * Formats and unit suffixes come from the application's string resources. The chained duration
 * constants decide which bucket timeToAgoFormat picks and how timeToCountFormat splits a span.
 * Same-day checks either compare formatted date strings in the default time zone or compare
 * whole-day indices after adding the zone offset.
 */
package com.welrovo.qfamily.Utils;

import android.content.res.Resources;

import com.welrovo.qfamily.Application.agoraApplication;
import com.welrovo.qfamily.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public  final class DateTimeKit {

    /** 1000ms--1秒 */
    public static final long MS_SECOND = 1000;
    /** 60 * 1000ms--1分钟 */
    public static final long MS_MINUTE = 60 * MS_SECOND;
    /** 60 * 60 * 1000ms--1小时 */
    public static final long MS_HOUR = 60 * MS_MINUTE;
    /** 24 * 60 * 60 * 1000ms--1天 */
    public static final long MS_DAY = 24 * MS_HOUR;
    /** 7 * 24 * 60 * 60 * 1000ms--1周 */
    public static final long MS_WEEK = 7 * MS_DAY;
    /** 10 * 1000ms--刚才 */
    public static final long MS_JUST = 10 * MS_SECOND;

    /**
     * 获取默认的时间格式
     */
    public static String getTimeFormat() {
        // The patterns come from string resources, so they can differ with the resource locale.
        return agoraApplication.getAppInstance().getResources().getString(R.string.default_time_format);
    }

    public static String getDateFormat() {
        return agoraApplication.getAppInstance().getResources().getString(R.string.default_date_format);
    }

    public static String getDateTimeFormat() {
        return agoraApplication.getAppInstance().getResources().getString(R.string.default_date_time_format);
    }

    /**
     * 将 Long 型的日期转成指定格式的字符串
     */
    public static String convertLongtoString(Long longTime, String formatType) {
        Date date = new Date(longTime);// long转Date
        // A new formatter is built on each call, in the default locale and time zone, so no
        // formatter instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat(formatType);
        return sdf.format(date);
    }

    /**
     * 是否昨天
     */
    public static boolean isYesterday(long longTime) {
        Date date = new Date(longTime);// long转Date
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so on the 1st of a month day 0 rolls back to the last
        // day of the previous month.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
        Date dateTime = calendar.getTime();
        final SimpleDateFormat sdf = new SimpleDateFormat(getDateFormat());
        String dateString = sdf.format(dateTime);
        String dateStringOfLong = sdf.format(date);
        // Equality of formatted strings is only as precise as the default_date_format pattern.
        return dateString.equals(dateStringOfLong);
    }

    /**
     * 是否今天
     */
    public static boolean isToday(long longTime) {
        Date date = new Date(longTime);// long转Date
        Calendar calendar = Calendar.getInstance();
        // Sets the day to itself, so the calendar simply stays at the current time.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE));
        Date dateTime = calendar.getTime();
        final SimpleDateFormat sdf = new SimpleDateFormat(getDateFormat());
        String dateString = sdf.format(dateTime);
        String dateStringOfLong = sdf.format(date);// long
        return dateString.equals(dateStringOfLong);
    }

    public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        final long interval = ms1 - ms2;
        // The interval check rejects pairs a day or more apart before computing local day indices.
        // Example in UTC+8: 1,000 ms plus 28,800,000 gives 28,801,000, which divided by 86,400,000
        // is day 0.
        return interval < MS_DAY && interval > -1 * MS_DAY && toDay(ms1) == toDay(ms2);
    }

    private static long toDay(long ms) {
        // The offset is taken at each instant separately, so daylight-saving shifts are included.
        ms += TimeZone.getDefault().getOffset(ms);
        return ms / MS_DAY;
    }

    /**
     * 根据周几和小时生成日期
     */
    public static Date getDateByWeekAndHour(int week, int hour, int minite, int second) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Moves within the current week. week uses Calendar values, Sunday = 1 to Saturday = 7,
        // and the milliseconds keep their current value.
        calendar.set(Calendar.DAY_OF_WEEK, week);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minite);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTime();
    }

    /**
     * 判断这个时间是不是在这个范围中
     */
    public static boolean betweenBeginDateAndAfterDate(Date begin_date, Date after_date, Date date) {
        // Both ends are exclusive: a date equal to begin_date or after_date returns false.
        return date.after(begin_date) && date.before(after_date);
    }

    /**
     * 将Long 转成 CAlendar
     */
    public static Calendar getCalendarOfTime(long longTime) {
        Date date = new Date(longTime);// long转Date
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static int getWeekOfDate(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static int getHourOfDate(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMiniteOfDate(Calendar calendar) {
        return calendar.get(Calendar.MINUTE);
    }

    public static int getSecondOfDate(Calendar calendar) {
        return calendar.get(Calendar.SECOND);
    }

    /**
     * 将时间转换成"mm:ss"
     * 
     * @param totalSec
     *            秒数
     * @return "mm:ss"
     */
    public static String timeToString(int totalSec) {
        StringBuffer sb = new StringBuffer();
        // Example: 125 seconds gives "02:05". Minutes are not capped, so 6000 seconds gives
        // "100:00".
        int min = totalSec / 60;
        if (min < 10) {
            sb.append('0');
        }
        sb.append(min);

        sb.append(':');

        int sec = totalSec % 60;
        if (sec < 10) {
            sb.append('0');
        }
        sb.append(sec);

        return sb.toString();
    }

    public static String timeToStringUnit(int totalSec, String minuteUnit, String secondUnit, String sperater) {
        StringBuffer sb = new StringBuffer();
        int min = totalSec / 60;
        // No padding, and zero parts are still printed. For example, 5 seconds with "m", "s" and "
        // " gives "0m 5s".
        sb.append(min + minuteUnit);
        sb.append(sperater);
        int sec = totalSec % 60;
        sb.append(sec + secondUnit);
        return sb.toString();
    }

    public static String convertDatetoString(Date date, String formatType) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatType);
        return sdf.format(date);
    }

    public static Long convertDatetoLLong(Date date) {
        return date.getTime();
    }

    /**
     * 对指定的时间与当前时间比较
     * 
     * @return 刚才、几秒前、几分钟前、几小时前、今天、昨天，超过一周则显示日期
     */
    public static String timeToAgoFormat(long time) {
        final long now = System.currentTimeMillis();
        // A future time makes diff negative, which falls below MS_JUST and reads as the "just"
        // string.
        long diff = now - time;
        String dateString = "";
        if (diff > MS_WEEK) {
            // Format accepts the long as a Number and uses the locale's default date style.
            dateString = SimpleDateFormat.getDateInstance().format(time);
        } else {
            Resources res = agoraApplication.getAppInstance().getResources();
            if (diff < MS_JUST) {
                dateString = res.getString(R.string.time_just);
            } else if (diff < MS_MINUTE) {
                // Example: a diff of 45,000 ms gives 45 plus the seconds-ago suffix.
                long sec = diff / MS_SECOND;
                dateString = sec + res.getString(R.string.time_second_ago);
            } else if (diff < MS_HOUR) {
                long min = diff / MS_MINUTE;
                dateString = min + res.getString(R.string.time_minute_ago);
            } else if (diff < MS_DAY) {
                long hour = diff / MS_HOUR;
                dateString = hour + res.getString(R.string.time_hour_ago);
            } else if (isToday(time)) {
                dateString = res.getString(R.string.time_today);
            } else if (isYesterday(time)) {
                dateString = res.getString(R.string.time_yesterday);
            } else if (diff < MS_WEEK) {
                // Example: 3 days 5 hours gives 3 plus the days-ago suffix.
                long day = diff / MS_DAY;
                dateString = day + res.getString(R.string.time_day_ago);
            } else {
                // Reached only when diff is exactly MS_WEEK.
                dateString = convertLongtoString(time, getDateFormat());
            }
        }
        return dateString;
    }

    public static String timeToCountFormat(long longTime) {
        Resources res = agoraApplication.getAppInstance().getResources();
        String timeFormat = "";
        // Zero or negative durations print as 0 seconds.
        if (0 >= longTime) {// 小于0 为0秒前
            return "0" + res.getString(R.string.time_second);
        }
        // Example: 3,725,000 ms gives hours 1, minutes (125,000 / 60,000) = 2 and seconds 5. Input
        // under one second gives an empty string.
        int hours = (int) (longTime / MS_HOUR);
        int minites = (int) ((longTime - 3600000 * hours) / MS_MINUTE);
        int secondes = (int) ((longTime - 3600000 * hours - 60000 * minites) / MS_SECOND);
        if (hours != 0) {
            timeFormat += hours + res.getString(R.string.time_hour);
        }
        if (minites != 0) {
            timeFormat += minites + res.getString(R.string.time_minute);
        }
        if (secondes != 0) {
            timeFormat += secondes + res.getString(R.string.time_second);
        }
        return timeFormat;
    }
}
