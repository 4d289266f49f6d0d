package britenex.ydniu.common;

/**
 * 字符串处理
 */
public class TrimStr {

    /**
     * The first of the two that is neither null nor blank, else "".
     */
    public static String firstNotEmpty(String first, String second) {
        if (!isEmpty(first)) {
            return first;
        }
        if (!isEmpty(second)) {
            return second;
        }
        return "";
    }

    /**
     * True for null, "", blank text and the text "null".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0 || "null".equals(text.trim());
    }

    /**
     * Drops a bracketed part and what follows it: "胜(1.85)" gives "胜", "3（2.10）" gives "3".
     * Text without a bracket is returned trimmed.
     */
    public static String trimBracket(String text) {
        if (text == null) {
            return "";
        }
        int index = text.indexOf('(');
        int fullWidth = text.indexOf('（');
        if (index < 0 || (fullWidth >= 0 && fullWidth < index)) {
            index = fullWidth;
        }
        if (index >= 0) {
            text = text.substring(0, index);
        }
        return text.trim();
    }
}
