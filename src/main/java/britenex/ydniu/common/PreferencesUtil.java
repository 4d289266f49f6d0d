/*
 * Reads and writes typed values in the application's default SharedPreferences. Every getter and
 * setter goes through one private helper, so they all share one store. Writes use apply(), which
 * updates the in-memory copy at once and saves to disk in the background, so a get right after a
 * put already sees the new value.
 */
package britenex.ydniu.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 读写。使用应用默认的配置文件，与 utils.SpUtils 读写的是同一个文件。
 */
public class PreferencesUtil {

    private static SharedPreferences getPreferences(Context context) {
        // While the application is still attaching, it has no application context yet.
        Context app = context.getApplicationContext();
        return PreferenceManager.getDefaultSharedPreferences(app != null ? app : context);
    }

    /**
     * A missing key gives "".
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // A null value removes the key, so a later getString gives "".
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * defValue is returned only when the key is absent; a key stored with another type makes
     * getBoolean throw ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key gives 0.
     */
    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * A missing key gives 0.
     */
    public static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }
}
