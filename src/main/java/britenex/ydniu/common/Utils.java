package britenex.ydniu.common;

import java.util.Collection;
import java.util.Map;

/**
 * 空值判断
 */
public class Utils {

    /**
     * True for null, an empty CharSequence, an empty Collection and an empty Map.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        return false;
    }
}
