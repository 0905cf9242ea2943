package com.selrovik.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Times are in milliseconds, media lengths in seconds.
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    /**
     * The day of each month on which its second constellation starts (January 20 is Aquarius).
     */
    private static final int[] CONSTELLATION_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * A message time for a list: the time of day for today, "昨天" for yesterday, month and day
     * for this year, else the full date.
     */
    public static String showDate(long time) {
        if (time <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format(then.getTime(), "yyyy-MM-dd");
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return format(then.getTime(), "HH:mm");
        }
        if (days == 1) {
            return "昨天";
        }
        return format(then.getTime(), "MM-dd");
    }

    /**
     * How long ago the time was: "刚刚" under a minute, then minutes, hours and days (under 30),
     * else the date.
     */
    public static String getBeforeTimeFromNow(long time) {
        if (time <= 0) {
            return "";
        }
        long ago = System.currentTimeMillis() - time;
        if (ago < MINUTE) {
            return "刚刚";
        }
        if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        }
        if (ago < DAY) {
            return ago / HOUR + "小时前";
        }
        if (ago < 30 * DAY) {
            return ago / DAY + "天前";
        }
        return format(new Date(time), "yyyy-MM-dd");
    }

    /**
     * A media length as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String getMediaDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Age and constellation of a birthday, as "25岁 天秤座"; empty when no birthday is set.
     */
    public static String getAgeConstellationStr(long birthday) {
        if (birthday <= 0) {
            return "";
        }
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int month = birth.get(Calendar.MONTH);
        if (now.get(Calendar.MONTH) < month
                || (now.get(Calendar.MONTH) == month && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        int index = birth.get(Calendar.DAY_OF_MONTH) < CONSTELLATION_START[month] ? month : (month + 1) % 12;
        return Math.max(age, 0) + "岁 " + CONSTELLATIONS[index];
    }
}
