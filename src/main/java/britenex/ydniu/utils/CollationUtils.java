/*
 * Null-safe helpers for collections and maps: empty checks, a copied prefix of a list, and
 * "key=value" text joined by commas.
 */
package britenex.ydniu.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 集合工具。
 */
public class CollationUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * 取列表的前 count 项（列表不足 count 项时取全部），返回新的列表。
     */
    public static <T> List<T> subList(List<T> list, int count) {
        // A new list is returned every time, so changes to it do not affect the source.
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        // With 5 items, count 3 gives the first 3 and count 10 gives all 5. A negative count makes
        // subList throw.
        result.addAll(list.subList(0, Math.min(count, list.size())));
        return result;
    }

    /**
     * Map 转为 "key=value" 以逗号分隔的文字，用于日志，如 "a=1, b=2"。
     */
    public static String format(Map<String, String> map) {
        if (map == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        // Order follows the map's iteration order. A null key or value is written as "null".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * Same text as format.
     */
    public static String formatHeaders(Map<String, String> headers) {
        return format(headers);
    }

    public static String mapToString(Map<String, String> map) {
        return format(map);
    }
}
