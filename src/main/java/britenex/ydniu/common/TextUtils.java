package britenex.ydniu.common;

/**
 * 空字符串判断
 */
public class TextUtils {

    /**
     * True for null and "" (a blank string is not empty).
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }
}
