package britenex.ydniu.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.smtt.sdk.WebView;

/**
 * 状态栏、版本比较等公共方法
 */
public class Common {

    /**
     * Makes the status bar transparent with the content drawn under it. isLight true gives dark
     * status bar icons (for light pages), false gives white icons. A null activity is ignored.
     */
    public static void setLightStatusBar(Activity activity, boolean isLight) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (isLight && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setStatusBarDarkMode(Activity activity, boolean isLight) {
        setLightStatusBar(activity, isLight);
    }

    public static void updateStatusBar(Activity activity, boolean isLight) {
        setLightStatusBar(activity, isLight);
    }

    public static void changeToolBarColor(Activity activity, boolean isLight) {
        setLightStatusBar(activity, isLight);
    }

    public static void setStatusBar(Activity activity, boolean isLight) {
        setLightStatusBar(activity, isLight);
    }

    public static void initWindow(Activity activity, boolean isLight) {
        setLightStatusBar(activity, isLight);
    }

    public static void setStatusBarStyle(Activity activity, boolean isLight) {
        setLightStatusBar(activity, isLight);
    }

    /**
     * Compares dotted version strings part by part as numbers: -1 when version1 is older than
     * version2, 1 when newer, 0 when equal. Missing parts count as 0 ("7.0" equals "7.0.0"), a
     * non-numeric part counts as 0, and a null version counts as "0".
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = (version1 == null ? "0" : version1.trim()).split("\\.");
        String[] parts2 = (version2 == null ? "0" : version2.trim()).split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int v1 = i < parts1.length ? parseVersionPart(parts1[i]) : 0;
            int v2 = i < parts2.length ? parseVersionPart(parts2[i]) : 0;
            if (v1 < v2) {
                return -1;
            }
            if (v1 > v2) {
                return 1;
            }
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 5 gives "05"; values of 10 and more are unchanged.
     */
    public static String padZero(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Writes key = value into the page's window.localStorage.
     */
    public static void setLocalStorageItem(WebView webView, String key, String value) {
        if (webView == null) {
            return;
        }
        String script = "window.localStorage.setItem('" + escapeJs(key) + "','" + escapeJs(value) + "');";
        webView.evaluateJavascript(script, null);
    }

    public static void setWebStorage(WebView webView, String key, String value) {
        setLocalStorageItem(webView, key, value);
    }

    public static void setWebStorageItem(WebView webView, String key, String value) {
        setLocalStorageItem(webView, key, value);
    }

    private static String escapeJs(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}
