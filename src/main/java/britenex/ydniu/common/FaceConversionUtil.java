package britenex.ydniu.common;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情表：表情标记 "[emoji_N]" 对应的 drawable 资源 emoji_N
 */
public class FaceConversionUtil {
    private static final String FACE_PREFIX = "emoji_";

    private static volatile FaceConversionUtil instance;

    /** Tag -> drawable id, in the order emoji_1, emoji_2, ... */
    private volatile Map<String, Integer> faces;

    private FaceConversionUtil() {
    }

    public static FaceConversionUtil getInstance() {
        if (instance == null) {
            synchronized (FaceConversionUtil.class) {
                if (instance == null) {
                    instance = new FaceConversionUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the face table once: drawables emoji_1, emoji_2, ... up to the first missing number.
     * Safe to call from any thread; later calls return at once.
     */
    public synchronized void init(Context context) {
        if (faces != null || context == null) {
            return;
        }
        Map<String, Integer> table = new LinkedHashMap<>();
        String packageName = context.getPackageName();
        for (int i = 1; ; i++) {
            String name = FACE_PREFIX + i;
            int resId = context.getResources().getIdentifier(name, "drawable", packageName);
            if (resId == 0) {
                break;
            }
            table.put("[" + name + "]", resId);
        }
        faces = Collections.unmodifiableMap(table);
    }

    /**
     * The face table, loading it first when needed.
     */
    Map<String, Integer> getFaces(Context context) {
        init(context);
        return faces == null ? Collections.<String, Integer>emptyMap() : faces;
    }
}
