/*
 * Static read and write helpers over the app's default SharedPreferences, looked up on every call
 * through SoftApplication.getAppContext(), so callers pass no Context. Writes use apply(), which
 * updates the in-memory values at once and saves to disk in the background. get, getValue and put
 * only forward to the string methods.
 */
package britenex.ydniu.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import britenex.ydniu.SoftApplication;

/**
 * 不需要传 Context 的 SharedPreferences 读写（使用应用默认的配置文件，与 PreferencesUtil 相同）。
 */
public class SpUtils {

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(SoftApplication.getAppContext());
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    /**
     * A missing key reads as an empty string here; use the two-argument form to tell a missing key
     * from a stored empty one.
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public static String getValue(String key) {
        return getString(key);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    /**
     * SharedPreferences throws ClassCastException, rather than returning defValue, when the key
     * holds a value of another type.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
