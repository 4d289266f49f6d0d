package britenex.ydniu.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 期次截止时间显示
 */
public class CheckTime {

    /**
     * "2024-05-01 20:00:00" gives "05-01 20:00". A null time gives "", and a time in another
     * format is returned unchanged.
     */
    public static String format(String time) {
        if (time == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }
}
