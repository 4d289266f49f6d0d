package britenex.ydniu.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.entity.AppCall;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Blocking transport to the API server. Every request is an HTTP POST of a complete JSON body
 * (Content-Type application/json) through the cookie-keeping client of OkHttpUtilsNoVerify, so
 * the session cookies the server sets are kept and sent back; only the server check
 * (queryWithCheck) uses the plain client of OkHttpUtil. The methods return the reply text,
 * or "" when the request fails; callers run them off the main thread. The showLoading flags of
 * the callers are not used here, since no UI can be shown from a worker thread.
 */
public class Https {

    private static final String TAG = "Https";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Path of the legacy AppCall API, relative to ServerUrl.apiBaseUrl.
     */
    private static final String APP_CALL_PATH = "appcall";
    private static final Pattern ROOT_FIELD = Pattern.compile("^\\s*(?:mutation|query)?\\s*\\{\\s*([A-Za-z_][A-Za-z0-9_]*)");

    /**
     * POSTs the GraphQL body to ServerUrl.apiBaseUrl.
     */
    public static String request(Context context, String body, boolean showLoading) {
        return post(context, ServerUrl.apiBaseUrl, body, showLoading);
    }

    public static String query(Context context, String body, boolean showLoading) {
        return request(context, body, showLoading);
    }

    public static String postQuery(Context context, String body, boolean showLoading) {
        return request(context, body, showLoading);
    }

    public static String post(Context context, String body, boolean showLoading) {
        return request(context, body, showLoading);
    }

    /**
     * Like request, but first puts the cookies of cookieString ("a=1; b=2", as kept from an earlier
     * reply) into the cookie jar for the API host and sends them as the Cookie header, so the
     * server sees the session the cookies belong to.
     */
    public static String requestWithParam(Context context, String body, boolean showLoading, String cookieString) {
        OkHttpClient client = OkHttpUtilsNoVerify.getClient(appContext(context));
        HttpUrl url = HttpUrl.parse(ServerUrl.apiBaseUrl);
        if (client == null || url == null) {
            return "";
        }
        if (!TextUtils.isEmpty(cookieString)) {
            List<Cookie> cookies = new ArrayList<>();
            for (String part : cookieString.split(";")) {
                Cookie cookie = Cookie.parse(url, part.trim());
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
            client.cookieJar().saveFromResponse(url, cookies);
        }
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, body));
        if (!TextUtils.isEmpty(cookieString)) {
            builder.header("Cookie", cookieString);
        }
        return execute(client, builder.build());
    }

    /**
     * POSTs the body to the given url and returns the reply text, whatever its HTTP status, so
     * that error bodies reach the callers' checks. "" on a network failure.
     */
    public static String post(Context context, String url, String body, boolean showLoading) {
        return post(OkHttpUtilsNoVerify.getClient(appContext(context)), url, body);
    }

    private static String post(OkHttpClient client, String url, String body) {
        if (client == null || TextUtils.isEmpty(url) || body == null) {
            return "";
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, body)).build();
        } catch (IllegalArgumentException e) {
            LogUtils.logError(TAG, "bad url " + url);
            return "";
        }
        return execute(client, request);
    }

    /**
     * Checks that the server answers the query with an acceptable reply. Returns type (the address
     * the caller checks) when it does, and "" when not. The check needs no session, so it goes
     * through the plain client of OkHttpUtil (which sends https requests to AppStr.securityHost).
     * A good answer also clears the "dns_error" mark that ResponseConfig sets after empty replies.
     */
    public static String queryWithCheck(Context context, String body, boolean showLoading, String type) {
        String result = post(OkHttpUtil.getClient(appContext(context)), ServerUrl.apiBaseUrl, body);
        if (!isAccepted(result)) {
            return "";
        }
        PreferencesUtil.putString(appContext(context), "dns_error", "");
        return type == null ? "" : type;
    }

    /**
     * The query text of a request body, on one line, for error reports.
     */
    public static String formatQuery(String body) {
        String query = queryText(body);
        return query.replaceAll("\\s+", " ").trim();
    }

    /**
     * Short name of a request for reports: the first root field of a request body, or the text
     * itself when it is a plain tag. "" for null.
     */
    public static String getRequestName(String tagOrBody) {
        if (tagOrBody == null) {
            return "";
        }
        String query = queryText(tagOrBody);
        Matcher m = ROOT_FIELD.matcher(query);
        if (m.find()) {
            return m.group(1);
        }
        return tagOrBody;
    }

    /**
     * Calls a method of the legacy AppCall API: POSTs {"class":className,"method":method,
     * "params":[...]} to ServerUrl.apiBaseUrl + "appcall" and reads the reply
     * {"Error":"", "Result":..., "UsePool":false}. Null when the reply is empty or not accepted.
     */
    public static AppCall callApi(String className, String method, Object... params) {
        try {
            JSONObject body = new JSONObject();
            body.put("class", className);
            body.put("method", method);
            JSONArray array = new JSONArray();
            for (Object param : params) {
                array.put(param == null ? JSONObject.NULL : param);
            }
            body.put("params", array);
            String result = post(SoftApplication.getAppContext(), ServerUrl.apiBaseUrl + APP_CALL_PATH, body.toString(), false);
            if (!isAccepted(result)) {
                return null;
            }
            return JSON.parseObject(result, AppCall.class);
        } catch (Exception e) {
            LogUtils.logError(TAG, className + "." + method + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * callApi on a worker thread; the listener gets the reply (or null) on the main thread.
     */
    public static void callApiAsync(final AppCallListener listener, final String className, final String method, final Object... params) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final AppCall call = callApi(className, method, params);
            handler.post(() -> listener.onAppCall(call));
        }).start();
    }

    /**
     * Receives the reply of an asynchronous AppCall.
     */
    public interface AppCallListener {
        void onAppCall(AppCall call);
    }

    private static String execute(OkHttpClient client, Request request) {
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            return body == null ? "" : body.string();
        } catch (Exception e) {
            LogUtils.logError(TAG, request.url() + " " + e.getMessage());
            return "";
        }
    }

    /**
     * A reply is accepted when it is one line of JSON (object or array) and no gateway or GraphQL
     * syntax error page.
     */
    private static boolean isAccepted(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        if (result.contains("Syntax Error GraphQL") || result.contains("404 Not Found")
                || result.contains("502 Bad Gateway") || result.contains("504 Gateway Time-out")) {
            return false;
        }
        return result.matches("^\\{.*\\}|^\\[.*\\]$");
    }

    private static String queryText(String body) {
        if (body == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(body);
            return json.optString("query", body);
        } catch (Exception e) {
            return body;
        }
    }

    private static Context appContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            return context.getApplicationContext();
        }
        return SoftApplication.getAppContext();
    }
}
