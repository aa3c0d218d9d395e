/*
 * Date and time helpers built on SimpleDateFormat and Calendar. They format millis, numeric
 * timestamp strings and Date objects by pattern, and convert a date string between patterns. They
 * also answer calendar lookups for the current date and produce several human-readable time-ago
 * labels. The relative-time methods share one normalisation: values with fewer than 13 digits are
 * taken as seconds, and non-positive or future values are clamped to now. Pattern-based methods
 * build a fresh formatter through newFormat in the device locale.
 */
package app.util2;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Millisecond durations used as thresholds by the relative-time methods. Each builds on the
     * previous one, so MILLIS_PER_DAY is 86,400,000.
     */
    public static final long MILLIS_PER_SECOND = 1000;
    public static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    public static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    public static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

    // 日期和时间
    public static final String PATTERN_DATE_TIME_SECOND = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm";
    public static final String PATTERN_DATE = "yyyy-MM-dd";
    public static final String PATTERN_DOT_DATE = "yyyy.MM.dd";
    public static final String PATTERN_TIME = "HH:mm";
    public static final String PATTERN_CHINESE_DATE = "yyyy年MM月dd日";
    public static final String PATTERN_SLASH_DATE_TIME = "yyyy/MM/dd HH:mm:ss";

    public static final String PATTERN_CHINESE_MONTH_DAY = "MM月dd日";
    public static final String PATTERN_CHINESE_YEAR_MONTH = "yyyy年MM月";

    /**
     * Creates a new instance per call, because SimpleDateFormat keeps mutable state and is not
     * safe to share between threads.
     */
    public static SimpleDateFormat newFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /**
     * @param format not null
     */
    public static String formatMillis(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    public static String formatMillisWithPattern(long millis, String pattern) {
        return newFormat(pattern).format(new Date(millis));
    }

    /**
     * Returns an empty string when the text is not a valid long, including when it is null.
     */
    public static String formatTimestampString(String timestampString, SimpleDateFormat format) {
        long millis;
        try {
            millis = Long.parseLong(timestampString);
        } catch (Exception e) {
            return "";
        }
        return format.format(new Date(millis));

    }

    public static String formatTimestampStringWithPattern(String timestampString, String pattern) {
        long millis;
        try {
            millis = Long.parseLong(timestampString);
        } catch (Exception e) {
            return "";
        }
        return newFormat(pattern).format(new Date(millis));

    }

    /**
     * @param format not null
     */
    public static String formatDate(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    /**
     * Returns null when any argument is empty or strDate does not parse with fromFormat. Otherwise
     * it re-renders the parsed instant with toFormat. For example, converting from PATTERN_DATE to
     * PATTERN_DOT_DATE swaps the dashes for dots.
     */
    public static String convertDateFormat(String strDate, String fromFormat, String toFormat) {

        String strResult = null;

        if (TextUtils.isEmpty(strDate) || TextUtils.isEmpty(fromFormat) || TextUtils.isEmpty(toFormat)) {
            return strResult;
        }

        SimpleDateFormat dfSrc = newFormat(fromFormat);
        Date date = null;
        try {
            date = dfSrc.parse(strDate);
        } catch (ParseException e) {
            return strResult;
        }

        SimpleDateFormat dfDes = newFormat(toFormat);
        strResult = formatDate(date, dfDes);

        return strResult;
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * 根据dateStr和Format转换为毫秒值
     * 返回-1表示异常
     */
    public static long parseToMillis(String dateStr, SimpleDateFormat format) {
        try {
            return format.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Applies the Gregorian rule: a year divisible by 4 is leap, except a century, which is leap
     * only when divisible by 400. So 1900 is not a leap year and 2000 is.
     */
    public static boolean isLeapYear(int year) {
        return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
    }

    /**
     * month is 1-based. It is shifted to Calendar's 0-based month, and the day is set to 1 so the
     * lookup cannot roll into the next month. For example, month 2 in a leap year gives 29.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar mycal = Calendar.getInstance();
        mycal.set(year, month - 1, 1);
        return mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取当前日期的年
     */
    public static int getCurrentYear() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR);
    }

    /**
     * 获取当前日期的月
     */
    public static int getCurrentMonth() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so adding 1 gives 1 to 12.
        return c.get(Calendar.MONTH) + 1;
    }

    /**
     * 获取当前日期的日
     */
    public static int getCurrentDay() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /********************************************************************************************
     * 根据时间(毫秒)格式化，与现在时间进行比较 1. 1分钟以内返回： “刚刚” 2. 1-59分钟以内返回： "[time]分钟前" 3. 60分钟以上：
     * "yyyy-MM-dd HH:mm"
     ********************************************************************************************/
    public static String formatRelativeTimeFromMillisString(String millis) {
        // Returns the input unchanged when it is not a number.
        try {
            return formatRelativeTime(Long.parseLong(millis));
        } catch (Exception e) {
            return millis;
        }
    }

    /**
     * Parses with the same pattern as PATTERN_DATE_TIME_SECOND. On any failure, the original text
     * is returned as-is.
     */
    public static String formatRelativeTimeFromDateTimeString(String dataTime) {
        try {
            SimpleDateFormat sdf = newFormat("yyyy-MM-dd HH:mm:ss");
            long millis = sdf.parse(dataTime).getTime();
            return formatRelativeTime(millis);
        } catch (Exception e) {
            return dataTime;
        }
    }

    /**
     * 根据时间(毫秒)格式化，与现在时间进行比较 1. 1分钟以内返回： “刚刚” 2. 1-59分钟以内返回： "[time]分钟前" 3. 60分钟以上：
     * "yyyy-MM-dd HH:mm"
     */
    public static String formatRelativeTime(long millis) {
        // A positive value with fewer than 13 digits is read as seconds, so a 10-digit value is
        // multiplied by 1000. Current epoch millis have 13 digits.
        if (millis > 0 && String.valueOf(millis).length() < 13) {
            // some timestamps are given in seconds
            millis *= MILLIS_PER_SECOND;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Non-positive and future times are clamped to now, so they produce the just-now label
        // instead of a negative age.
        if (millis <= 0 || millis > currentTimeMillis) {
            millis = currentTimeMillis;
        }
        long millisAgo = currentTimeMillis - millis;
        // The boundaries are inclusive: exactly 60,000 ms still gives the just-now label. 150,000
        // ms falls through to the minutes branch, where integer division yields 2.
        if (millisAgo <= MILLIS_PER_MINUTE) {
            return "刚刚";
        } else if (millisAgo <= MILLIS_PER_HOUR) {
            long minutesAgo = millisAgo / MILLIS_PER_MINUTE;
            return minutesAgo + "分钟前";
        } else {
            Date date = new Date(millis);
            return newFormat(PATTERN_DATE_TIME).format(date);
        }
    }

    /**
     * Works like formatRelativeTime, but for ages over an hour it shows only the time when the
     * moment falls on today's calendar date, and only the date otherwise. A non-numeric createTime
     * throws NumberFormatException, which is not caught here.
     */
    public static String formatRelativeTimeSmart(String createTime) {
        long millis = Long.parseLong(createTime);
        if (millis > 0 && String.valueOf(millis).length() < 13) {
            // some timestamps are given in seconds
            millis *= MILLIS_PER_SECOND;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (millis <= 0 || millis > currentTimeMillis) {
            millis = currentTimeMillis;
        }
        long millisAgo = currentTimeMillis - millis;
        String ret = "";
        if (millisAgo <= MILLIS_PER_MINUTE) {
            ret = "刚刚";
        } else if (millisAgo <= MILLIS_PER_HOUR) {
            long minutesAgo = millisAgo / MILLIS_PER_MINUTE;
            ret = minutesAgo + "分钟前";
        } else if (isSameDay(millis)) {
            Date date = new Date(millis);
            ret = newFormat(PATTERN_TIME).format(date);

        } else {
            Date date = new Date(millis);
            ret = newFormat(PATTERN_DATE).format(date);
        }
        return ret;
    }

    /**
     * Follows the same steps as formatRelativeTime, but uses the caller's pattern for ages over an
     * hour.
     */
    public static String formatRelativeTimeWithPattern(long millis, String pattern) {
        if (millis > 0 && String.valueOf(millis).length() < 13) {
            // some timestamps are given in seconds
            millis *= MILLIS_PER_SECOND;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (millis <= 0 || millis > currentTimeMillis) {
            millis = currentTimeMillis;
        }
        long millisAgo = currentTimeMillis - millis;
        if (millisAgo <= MILLIS_PER_MINUTE) {
            return "刚刚";
        } else if (millisAgo <= MILLIS_PER_HOUR) {
            long minutesAgo = millisAgo / MILLIS_PER_MINUTE;
            return minutesAgo + "分钟前";
        } else {
            Date date = new Date(millis);
            return newFormat(pattern).format(date);
        }
    }

    /**
     * Gives coarser labels. Up to 5 minutes gives the just-now label, then come whole minutes,
     * hours up to a day, and days up to a week. Up to 30 days gives a fixed within-a-month label,
     * and anything older gives the full date-time. Each step truncates, so 3 hours 50 minutes
     * gives 3 hours.
     */
    public static String formatElapsedTimeShort(long millis) {
        if (millis > 0 && String.valueOf(millis).length() < 13) {
            millis *= MILLIS_PER_SECOND;
        }
        long now = System.currentTimeMillis();
        if (millis <= 0 || millis > now) {
            millis = now;
        }
        long elapsed = now - millis;
        String ret;
        if (elapsed <= 5 * MILLIS_PER_MINUTE) {
            ret = "刚刚";
        } else if (elapsed <= MILLIS_PER_HOUR) {
            ret = (elapsed / MILLIS_PER_MINUTE) + "分钟";
        } else if (elapsed <= MILLIS_PER_DAY) {
            ret = (elapsed / MILLIS_PER_HOUR) + "小时";
        } else if (elapsed <= 7 * MILLIS_PER_DAY) {
            ret = (elapsed / MILLIS_PER_DAY) + "天";
        } else if (elapsed <= 30 * MILLIS_PER_DAY) {
            ret = "一个月内";
        } else {
            Date date = new Date(millis);
            ret = newFormat(PATTERN_DATE_TIME).format(date);
        }
        return ret;
    }

    /**
     * Truncates the instant to midnight in the given zone, defaulting to GMT+8 when the id is
     * empty. An unrecognised id falls back to GMT, as TimeZone.getTimeZone does.
     */
    public static long startOfDayMillis(long calendarTime, String timeZoneGMT) {
        Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone(TextUtils.isEmpty(timeZoneGMT) ? "GMT+8" : timeZoneGMT));
        mCalendar.setTimeInMillis(calendarTime);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        return mCalendar.getTimeInMillis();
    }

    /**
     * 判断时间是否为当天
     */
    public static boolean isSameDay(long millis) {
        Date date = new Date(millis);
        // Both calendars use the default time zone, so "today" is judged in device local time.
        Calendar now = Calendar.getInstance();
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTime(date);

        int cur_year = curCalendar.get(Calendar.YEAR);
        int cur_month = curCalendar.get(Calendar.MONTH) + 1;
        int cur_day = curCalendar.get(Calendar.DAY_OF_MONTH);

        now.setTime(new Date());
        int now_year = now.get(Calendar.YEAR);
        int now_month = now.get(Calendar.MONTH) + 1;
        int now_day = now.get(Calendar.DAY_OF_MONTH);

        // Year, month and day must all match; comparing the day alone would equate the same
        // day-of-month in different months.
        return (cur_year == now_year && cur_month == now_month && cur_day == now_day);
    }

}
