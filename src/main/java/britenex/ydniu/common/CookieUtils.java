package britenex.ydniu.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.http.OkHttpUtilsNoVerify;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.tencent.smtt.sdk.CookieManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * The login session lives in the cookies of the API client (OkHttpUtilsNoVerify). These helpers
 * read them, hand them to the X5 WebViews (as a Cookie header and in the X5 CookieManager) for
 * pages of our own sites, and clear them on logout.
 */
public class CookieUtils {

    private static final String TAG = "CookieUtils";

    /**
     * Headers for loading url in a WebView: the session cookies when url is on our API or H5 host,
     * otherwise none.
     */
    public static Map<String, String> buildRequestHeaders(Context context, String url) {
        Map<String, String> headers = new HashMap<>();
        if (isOwnSite(url)) {
            String cookie = getCookieString(context);
            if (!TextUtils.isEmpty(cookie)) {
                headers.put("Cookie", cookie);
            }
        }
        return headers;
    }

    public static Map<String, String> getHeaders(Context context, String url) {
        return buildRequestHeaders(context, url);
    }

    public static Map<String, String> getRequestHeaders(Context context, String url) {
        return buildRequestHeaders(context, url);
    }

    public static Map<String, String> buildDefaultHeaders(String url) {
        return buildRequestHeaders(SoftApplication.getAppContext(), url);
    }

    public static Map<String, String> getHeaders(String url) {
        return buildDefaultHeaders(url);
    }

    public static Map<String, String> getCookieHeader(String url) {
        return buildDefaultHeaders(url);
    }

    public static Map<String, String> getCookieHeaders(String url) {
        return buildDefaultHeaders(url);
    }

    /** Headers for pages of the app's own H5 site. */
    public static Map<String, String> getCookieHeaders(Context context) {
        return buildRequestHeaders(context, ServerUrl.baseUrl);
    }

    /**
     * The session cookies as "name=value; name2=value2", "" when there are none.
     */
    public static String getCookieString(Context context) {
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : loadCookies(context)) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.name()).append('=').append(cookie.value());
        }
        return sb.toString();
    }

    /**
     * The session cookies as a JSON object name -> value, handed to H5 pages.
     */
    public static JSONObject buildCookieJson(Context context) {
        JSONObject json = new JSONObject();
        for (Cookie cookie : loadCookies(context)) {
            try {
                json.put(cookie.name(), cookie.value());
            } catch (Exception e) {
                LogUtils.logError(TAG, e.getMessage());
            }
        }
        return json;
    }

    public static JSONObject getCookies(Context context) {
        return buildCookieJson(context);
    }

    /**
     * Copies the session cookies into the X5 CookieManager for url, when url is on our API or H5
     * host, so pages and their own requests carry the session.
     */
    public static void syncCookie(Context context, String url) {
        if (!isOwnSite(url)) {
            return;
        }
        List<Cookie> cookies = loadCookies(context);
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (Cookie cookie : cookies) {
                cookieManager.setCookie(url, cookie.name() + "=" + cookie.value() + "; path=/");
            }
            cookieManager.flush();
        } catch (Exception e) {
            LogUtils.logError(TAG, "syncCookie " + e.getMessage());
        }
    }

    public static void syncCookiesToWebView(Context context, String url) {
        syncCookie(context, url);
    }

    /**
     * Drops every session cookie, in the API client and in the X5 CookieManager.
     */
    public static void clearCookies(Context context) {
        OkHttpClient client = OkHttpUtilsNoVerify.getClient(appContext(context));
        if (client != null) {
            CookieJar jar = client.cookieJar();
            if (jar instanceof ClearableCookieJar) {
                ((ClearableCookieJar) jar).clear();
            }
        }
        try {
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().flush();
        } catch (Exception e) {
            LogUtils.logError(TAG, "clearCookies " + e.getMessage());
        }
    }

    public static void clearCookie(Context context) {
        clearCookies(context);
    }

    private static List<Cookie> loadCookies(Context context) {
        HttpUrl apiUrl = HttpUrl.parse(ServerUrl.apiBaseUrl);
        OkHttpClient client = OkHttpUtilsNoVerify.getClient(appContext(context));
        if (apiUrl == null || client == null) {
            return new ArrayList<>();
        }
        return client.cookieJar().loadForRequest(apiUrl);
    }

    public static boolean isOwnSite(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(ServerUrl.apiBaseUrl).getHost())
                || host.equalsIgnoreCase(Uri.parse(ServerUrl.baseUrl).getHost());
    }

    private static Context appContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            return context.getApplicationContext();
        }
        return SoftApplication.getAppContext();
    }
}
