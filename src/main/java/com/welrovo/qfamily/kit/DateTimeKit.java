/*
 * Formats and compares epoch-millisecond times for display. Times become strings using patterns
 * read by name from app string resources. Other helpers test whether a time falls today, yesterday
 * or on the same local day as another, build a date from a weekday and clock time, and render
 * elapsed or remaining durations as localized phrases. The resource-backed methods reach the
 * application through QFamilyApp, so they need it running. The remaining helpers work only on
 * their arguments. All members are static and share no state beyond the millisecond constants.
 */
package com.welrovo.qfamily.kit;

import android.content.res.Resources;

import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.ResourceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间日期的辅助类。目前主要是一些提供一些格式化和转换功能
 * 
 */
public final class DateTimeKit {
	/**
	 * Threshold below which timeToAgoFormat reports "just now": 10 seconds, whereas MS_SECOND is
	 * one second.
	 */
	public static final long MS_JUST = 10 * 1000;
	public static final long MS_SECOND = 1000;
	public static final long MS_MINUTE = MS_SECOND * 60;
	public static final long MS_HOUR = MS_MINUTE * 60;
	public static final long MS_DAY = MS_HOUR * 24;
	public static final long MS_WEEK = MS_DAY * 7;

	/**
	 * The pattern is looked up through ResourceManager by resource name, so it can differ with the
	 * app's resource configuration.
	 */
	public static String getTimeFormat() {
		return QFamilyApp.getContext().getResources()
				.getString(ResourceManager.getString("default_time_format"));
	}

	public static String getDateFormat() {
		return QFamilyApp.getContext().getResources()
				.getString(ResourceManager.getString("default_date_format"));
	}

	public static String getDateTimeFormat() {
		return QFamilyApp
				.getContext()
				.getResources()
				.getString(ResourceManager.getString("default_date_time_format"));
	}

	/**
	 * 将长整型数字按给定格式转换为日期字符串
	 * 
	 * <b>function:</b>
	 * 
	 * @param time
	 * @param dateFormat
	 * @return
	 */
	public static String convertLongtoString(Long time, String dateFormat) {
		// time is a boxed Long, so a null argument throws NullPointerException on unboxing.
		Date date = new Date(time);
		// A new SimpleDateFormat is built per call, using the default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		return format.format(date);

	}

	/**
	 * judge is yesterday of time(long)
	 * 
	 * <b>function:</b>
	 * 
	 * @param time
	 * @return
	 */
	public static boolean isYesterday(long time) {
		Date date = new Date(time);
		Calendar calendar = Calendar.getInstance();
		// Moves "now" back one day; the lenient Calendar rolls day 0 into the previous month, e.g.
		// March 1 becomes the last day of February.
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH) - 1);
		Date dateBoberfore = calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat(getDateFormat());
		// Two instants count as the same day when they format to the same text under the resource
		// date pattern, so the test is only as fine as that pattern.
		if (sdf.format(dateBoberfore).equals(sdf.format(date)))
			return true;
		else
			return false;
	}

	/**
	 * judge is today of time(long)
	 * 
	 * <b>function:</b>
	 * 
	 * @param time
	 * @return
	 */
	public static boolean isToday(long time) {
		Date date = new Date(time);
		Calendar calendar = Calendar.getInstance();
		// Setting the day to its own value leaves the calendar at the current moment, so time is
		// compared with today.
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH));
		Date dateBoberfore = calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat(getDateFormat());
		if (sdf.format(dateBoberfore).equals(sdf.format(date)))
			return true;
		else
			return false;
	}

	public static boolean isSameDayOfMillis(long ms1, long ms2) {
		long interval = ms1 - ms2;
		// Pairs 24 hours or more apart are rejected before the day numbers are compared.
		return interval < MS_DAY && interval > -1L * MS_DAY
				&& toDay(ms1) == toDay(ms2);
	}

	private static long toDay(long millis) {
		// Shifts the instant by the default zone's offset at that instant, then floors to a day
		// count; e.g. 16:00 UTC in a UTC+8 zone becomes local midnight and lands on the next day
		// number.
		return (millis + TimeZone.getDefault().getOffset(millis)) / MS_DAY;
	}

	/**
	 * Get the date of the fixed time
	 * 
	 * <b>function:</b>
	 * 
	 * @param week
	 *            1-7
	 * @param hour
	 *            0-23
	 * @param minite
	 *            0-59
	 * @param second
	 *            0-59
	 * @return
	 */
	public static Date getDateByWeekAndHour(int week, int hour, int minite,
			int second) {
		// week uses Calendar numbering, 1 Sunday to 7 Saturday. Fields not set here, including
		// milliseconds, keep the current time's values.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.set(Calendar.DAY_OF_WEEK, week);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minite);
		calendar.set(Calendar.SECOND, second);
		return calendar.getTime();
	}

	/**
	 * judge whether current is between begin and after
	 * 
	 * <b>function:</b>
	 * 
	 * @param begin
	 *            Mon 12:00
	 * @param after
	 *            Mon 14:10
	 * @param current
	 *            Mon 13:00
	 * @return
	 */
	public static boolean betweenBeginDateAndAfterDate(Date begin, Date after,
			Date current) {
		// Both bounds are exclusive, so current equal to begin or after returns false.
		return current.after(begin) && current.before(after);
	}

	public static Calendar getCalendarOfTime(long time) {
		Date date = new Date(time);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	public static int getWeekOfDate(Calendar c) {
		return c.get(Calendar.DAY_OF_WEEK);
	}

	public static int getHourOfDate(Calendar c) {
		return c.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMiniteOfDate(Calendar c) {
		return c.get(Calendar.MINUTE);
	}

	public static int getSecondOfDate(Calendar c) {
		return c.get(Calendar.SECOND);
	}

	/**
	 * Produces mm:ss with minutes not capped at 59; e.g. 3725 gives "62:05".
	 */
	public static String timeToString(int s) {
		StringBuffer sb = new StringBuffer();
		int minute = s / 60;
		if (minute < 10) {
			sb.append('0');
		}
		sb.append(minute);
		sb.append(':');
		int second = s % 60;
		if (second < 10) {
			sb.append('0');
		}
		sb.append(second);
		return sb.toString();
	}

	public static String timeToStringUnit(int s, String min, String sec, String sperater) {
		StringBuffer sb = new StringBuffer();
		int minute = s / 60;
		// Nothing is padded, and units and separator come from the caller; e.g. 125 with "m", "s",
		// " " gives "2m 5s".
		sb.append(minute + min);
		sb.append(sperater);
		int second = s % 60;
		sb.append(second + sec);
		return sb.toString();
	}

	/**
	 * convert Date to String by dateFormat
	 * 
	 * <b>function:</b>
	 * 
	 * @param date
	 * @param dateFormat
	 * @return
	 */
	public static String convertDatetoString(Date date, String dateFormat) {
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		return format.format(date);
	}

	public static Long convertDatetoLLong(Date date) {
		return date.getTime();
	}

	/**
	 * 根据时间顺次判断相差多久或什么时间。 1、小于10秒 刚刚。 2、小于60秒 秒前。 3、小于1小时 分钟前。
	 * 4、小于24小时 小时前。 5、是今天。 6、是昨天。 7、超过1星期 返回完整日期。 其余按日期格式返回
	 * 
	 * <b>function:</b>
	 * 
	 * @param time
	 * @return
	 */
	public static String timeToAgoFormat(long time) {
		String str = "";
		long todaytemp = System.currentTimeMillis();
		long temp = todaytemp - time;
		// A time in the future gives a negative temp, which is below MS_JUST and is reported as
		// "just now".
		if (temp > MS_WEEK) {
			// DateFormat.format(Object) accepts the boxed long as milliseconds.
			str = SimpleDateFormat.getDateInstance().format(time);
		} else {
			Resources resources = QFamilyApp.getInstance().getResources();
			if (temp < MS_JUST) {
				str = resources.getString(ResourceManager.getString("time_just"));
			} else if (temp < MS_MINUTE) {
				// Integer division floors; e.g. 45,500 ms gives 45 followed by the seconds-ago
				// text.
				str = temp / (1000)
						+ (resources.getString(ResourceManager.getString("time_second_ago")));
			} else if (temp < MS_HOUR) {
				str = temp / (60 * 1000)
						+ (resources.getString(ResourceManager.getString("time_minute_ago")));
			} else if (temp < MS_HOUR * 24) {
				str = temp / (3600 * 1000)
						+ (resources.getString(ResourceManager.getString("time_hour_ago")));
			} else if (isToday(time))
				str = resources.getString(ResourceManager.getString("time_today"));
			else if (isYesterday(time)) {
				str = resources.getString(ResourceManager.getString("time_yesterday"));
			} else if (temp < MS_WEEK) {
				// A gap of one to seven days that matches neither today nor yesterday shows whole
				// days; e.g. 3.5 days gives 3.
				str = temp / MS_DAY
						+ (resources.getString(ResourceManager.getString("time_day_ago")));
			} else {
				str = convertLongtoString(time, getDateFormat());
			}
		}
		return str;
	}

	/**
	 * 返回剩余时间字符串 例如 1小时3分钟 例如 1小时2秒 例如 10分钟20秒 例如 19秒
	 * 
	 * <b>function:</b>
	 * 
	 * @param longTime
	 * @return
	 */
	public static String timeToCountFormat(long longTime) {
		Resources resources = QFamilyApp.getInstance().getResources();
		String str = "";
		// Zero or negative input gives "0" plus the seconds unit.
		if (0 >= longTime) {
			str = "0"
					+ (resources.getString(ResourceManager.getString("time_second")));
		} else {
			int hour = (int) (longTime / (60 * 60 * 1000));
			// Each part is what remains after the larger units are removed; e.g. 3,723,000 ms
			// gives 1 hour, 2 minutes, 3 seconds.
			int mintue = (int) ((longTime - hour * 60 * 60 * 1000) / (60 * 1000));
			int second = (int) ((longTime - hour * 60 * 60 * 1000 - mintue * 60 * 1000) / 1000);
			// Zero parts are skipped: 3,602,000 ms gives hours then seconds, and a positive value
			// below one second yields an empty string.
			if (hour != 0) {
				str = str + hour
						+ (resources.getString(ResourceManager.getString("time_hour")));
			}
			if (mintue != 0) {
				str = str + mintue
						+ (resources.getString(ResourceManager.getString("time_minute")));
			}
			if (second != 0) {
				str = str + second
						+ (resources.getString(ResourceManager.getString("time_second")));
			}
		}
		return str;
	}

}
