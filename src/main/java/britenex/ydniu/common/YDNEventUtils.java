package britenex.ydniu.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计事件
 */
public class YDNEventUtils {
    /** Umeng cuts event values at 255 characters. */
    private static final int MAX_VALUE_LENGTH = 255;

    private static String cut(String value) {
        if (value == null) {
            return "";
        }
        return value.length() > MAX_VALUE_LENGTH ? value.substring(0, MAX_VALUE_LENGTH) : value;
    }

    private static void send(Context context, String eventId, Map<String, String> params) {
        if (context == null) {
            return;
        }
        MobclickAgent.onEvent(context, eventId, params);
    }

    /**
     * A plain event with one value, e.g. ("账号登录", "账号登录-成功").
     */
    public static void onEvent(Context context, String eventId, String value) {
        if (context == null) {
            return;
        }
        MobclickAgent.onEvent(context, eventId, cut(value));
    }

    /**
     * A login-flow event: eventId is the login way (e.g. "一键登录"), type its number, action what
     * happened (e.g. "一键登录-成功"), state the outcome, code where in the flow it was sent, extra
     * any further detail.
     */
    public static void logEvent(Context context, String eventId, int type, String action, int state,
                                int code, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("action", cut(action));
        params.put("state", String.valueOf(state));
        params.put("code", String.valueOf(code));
        params.put("extra", cut(extra));
        send(context, eventId, params);
    }

    public static void onEventDetail(Context context, String eventId, int type, String action, int state,
                                     int code, String extra) {
        logEvent(context, eventId, type, action, state, code, extra);
    }

    public static void onEvent(Context context, String eventId, int type, String action, int state,
                               int code, String extra) {
        logEvent(context, eventId, type, action, state, code, extra);
    }

    /**
     * Phone verification code flow: type "1" with state "1" (requested), "2" (sent) or "3"
     * (failed).
     */
    public static void onCodeEvent(Context context, String type, String state) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("state", state);
        send(context, "phone_code", params);
    }

    public static void onErrorEvent(Context context, String eventId, String message) {
        onEvent(context, eventId, message);
    }

    /**
     * A failed server request: the error text and the request (query name or text).
     */
    public static void onRequestError(Context context, String error, String request) {
        Map<String, String> params = new HashMap<>();
        params.put("error", cut(error));
        params.put("request", cut(request));
        send(context, "request_error", params);
    }

    public static void reportRequestError(Context context, String error, String request) {
        onRequestError(context, error, request);
    }

    /**
     * The interest (user option) dialog: which option, or "5" when it is shown at start.
     */
    public static void logOptionEvent(Context context, String option, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("option", option);
        params.put("extra", cut(extra));
        send(context, "user_option", params);
    }

    public static void onOptionEvent(Context context, String option, String extra) {
        logOptionEvent(context, option, extra);
    }

    /**
     * The interest dialog opened from the user page.
     */
    public static void logInterestEvent(Context context, String source, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("extra", cut(extra));
        send(context, "user_interest", params);
    }

    /**
     * A home tab shown; source is "click" or "scroll".
     */
    public static void trackHomeTab(Context context, String source, String tabName) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("tab", tabName);
        send(context, "home_tab", params);
    }
}
