package britenex.ydniu.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间、金额格式化
 */
public class FormatterUtils {
    /** Date-time format of the server. */
    public static final String SOURCE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Short display format. */
    public static final String TARGET_FORMAT = "MM-dd HH:mm";

    /**
     * Re-formats time from sourceFormat to targetFormat. A null time gives "", and a time that
     * does not parse is returned unchanged.
     */
    public static String convertFormat(String time, String sourceFormat, String targetFormat) {
        if (time == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(sourceFormat, Locale.CHINA).parse(time);
            return new SimpleDateFormat(targetFormat, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * Post time relative to now: "刚刚" under a minute, "N分钟前" under an hour, "N小时前" earlier
     * today, "昨天 HH:mm", "MM-dd HH:mm" within this year, else "yyyy-MM-dd". A null time gives "",
     * and a time that does not parse (or lies in the future) is returned unchanged.
     */
    public static String formatTalkTime(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat(SOURCE_FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 0) {
            return time;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
        boolean sameDay = sameYear && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (sameDay) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (sameYear) {
            return new SimpleDateFormat(TARGET_FORMAT, Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static String formatTime(String time) {
        return formatTalkTime(time);
    }

    public static String formatDateTime(String time) {
        return formatTalkTime(time);
    }

    /**
     * Two decimals: 1.5 gives "1.50".
     */
    public static String formatMoney(double money) {
        return String.format(Locale.US, "%.2f", money);
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
