package britenex.ydniu.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。服务器时间的格式为 "yyyy-MM-dd HH:mm:ss"。
 */
public class TimeUtils {
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String time, String pattern) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 1714564800000 gives "2024-05-01".
     */
    public static String formatDate(long millis) {
        return format(new Date(millis), "yyyy-MM-dd");
    }

    /**
     * 1714564800000 gives "05-01 20:00".
     */
    public static String formatMillis(long millis) {
        return format(new Date(millis), "MM-dd HH:mm");
    }

    /**
     * "2024-05-01 20:00:00" gives "2024-05-01 20:00"; a null time gives "" and a time in another
     * format is returned unchanged.
     */
    public static String formatDateTime(String time) {
        Date date = parse(time, SERVER_FORMAT);
        if (date == null) {
            return time == null ? "" : time;
        }
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * "2024-05-01 20:00:00" gives "05-01 20:00"; a null time gives "" and a time in another format
     * is returned unchanged.
     */
    public static String formatMatchTime(String time) {
        Date date = parse(time, SERVER_FORMAT);
        if (date == null) {
            return time == null ? "" : time;
        }
        return format(date, "MM-dd HH:mm");
    }

    /**
     * The weekday of a match-day issue, used in front of the match number: "2024-05-01" or
     * "20240501" gives "周三". Other issue names are returned unchanged (null gives "").
     */
    public static String formatIssueName(String issueName) {
        if (issueName == null) {
            return "";
        }
        Date date = parse(issueName, "yyyy-MM-dd");
        if (date == null && issueName.trim().matches("\\d{8}")) {
            date = parse(issueName, "yyyyMMdd");
        }
        return date == null ? issueName : weekName(date);
    }

    /**
     * "2024-05-01" gives "周三"; a day that does not parse gives "".
     */
    public static String getWeek(String day) {
        Date date = parse(day, "yyyy-MM-dd");
        return date == null ? "" : weekName(date);
    }

    private static String weekName(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        return format(new Date(), SERVER_FORMAT);
    }

    /**
     * Now in milliseconds, as text.
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getTimestamp() {
        return getTimeStamp();
    }

    /**
     * True when more than seconds have passed since savedMillis (milliseconds as text), or when
     * savedMillis is empty or not a number. Example: a time saved 3 minutes ago with 120 gives
     * true.
     */
    public static boolean isTimeout(String savedMillis, int seconds) {
        long saved;
        try {
            saved = Long.parseLong(savedMillis.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return true;
        }
        return System.currentTimeMillis() - saved > seconds * 1000L;
    }

    public static boolean isTimeOut(String savedMillis, int seconds) {
        return isTimeout(savedMillis, seconds);
    }

    /**
     * "2024-05-01 20:00:00" in milliseconds; a time that does not parse gives 0.
     */
    public static long toMillis(String time) {
        Date date = parse(time, SERVER_FORMAT);
        return date == null ? 0L : date.getTime();
    }

    public static long parseTime(String time) {
        return toMillis(time);
    }
}
