/*
 * Fetches the server's info configuration through GqlQueryAsy.queryAsync and stores it on the
 * device. The whole info_config object is kept under "initConfig" in SpUtils, and selected fields
 * are copied into PreferencesUtil entries that other code reads. After parsing, the listener is
 * told the outcome: an empty string for success, "Error" for an empty response or any parse
 * failure. The PreferencesUtil entry "index_lottery_config" written here is the one
 * PreloadingAsync.preloadLotteryExperts later reads.
 */
package britenex.ydniu.async;

import android.content.Context;

import britenex.ydniu.async.interf.OnGetDataListener;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class InfoConfigAsync {

    protected static String TAG = "InfoConfigAsync";
    public static final String INFO_CONFIG_KEY = "info_config_key";

    /**
     * The last String parameter is not used. Exceptions thrown while starting the request are only
     * logged, and the listener is not called in that case.
     */
    public static void loadInfoConfig(Context context, final OnGetDataListener onGetDataListener, final String s) {
        try {
            LogUtils.logDebug(TAG, LogUtils.getShortStackTrace());
            InfoConfigAsync.requestInfoConfig(context, o -> InfoConfigAsync.notifyListener(onGetDataListener, o));
        } catch (Exception e) {
            LogUtils.logDebug(TAG, "39 Exception:" + e.getMessage());
        }
    }

    private static void notifyListener(OnGetDataListener onGetDataListener, Object o){
        if (onGetDataListener != null) {
            onGetDataListener.onGetData(o);
        }
    }

    public static void requestInfoConfig(Context context, final OnGetDataListener onGetDataListener) {
        // queryAsync passes "" on failure, which parseInfoConfig turns into an "Error"
        // notification.
        GqlQueryAsy.queryAsync(context, GqlRequest.getInfoConfig(), resultData -> InfoConfigAsync.parseInfoConfig(onGetDataListener,context,resultData));
    }

    private static void  parseInfoConfig(OnGetDataListener onGetDataListener, Context context, String resultData){
        com.alibaba.fastjson.JSONObject infoConfig;

        try{
            if (TextUtils.isEmpty(resultData)) {
                if (onGetDataListener != null) {
                    onGetDataListener.onGetData("Error");
                }
                return;
            }

        // Throws when data or info_config is missing, and the catch below turns that into "Error".
        // A throw later in the method leaves any writes made before it in place.
        infoConfig = JSON.parseObject(resultData).getJSONObject("data").getJSONObject("info_config");
        SpUtils.put("initConfig", infoConfig.toJSONString());

        // Each key is copied only when present, so a key missing from the response keeps whatever
        // value an earlier run stored. Several keys are stored under names with a "ydn_" prefix,
        // and readers must use those stored names.
        if (infoConfig.containsKey("is_show_gp")) {
            PreferencesUtil.putBoolean(context, "is_show_gp", infoConfig.getBoolean("is_show_gp"));
        }

        if (infoConfig.containsKey("is_hotfix")) {
            PreferencesUtil.putString(context, "is_hotfix", infoConfig.getString("is_hotfix"));
        }

        if (infoConfig.containsKey("is_show_talk")) {
            PreferencesUtil.putBoolean(context, "is_show_talk", infoConfig.getBoolean("is_show_talk"));
        }

        if (infoConfig.containsKey("weixin")) {
            PreferencesUtil.putString(context, "weixin", infoConfig.getString("weixin"));
        }

        if (infoConfig.containsKey("is_use_umeng_login")) {
            PreferencesUtil.putBoolean(context, "is_use_umeng_login", infoConfig.getBoolean("is_use_umeng_login"));
        }

        if (infoConfig.containsKey("public_key")) {
            PreferencesUtil.putString(context, "ydn_public_key", infoConfig.getString("public_key"));
        }

        if (infoConfig.containsKey("umeng_app_key")) {
            PreferencesUtil.putString(context, "ydn_umeng_app_key", infoConfig.getString("umeng_app_key"));
        }
        if (infoConfig.containsKey("tencent_captcha")) {
            PreferencesUtil.putString(context, "ydn_tencent_captcha", infoConfig.getString("tencent_captcha"));
        }

        if (infoConfig.containsKey("umeng_app_secret")) {
            PreferencesUtil.putString(context, "ydn_umeng_app_secret", infoConfig.getString("umeng_app_secret"));
        }

        if (infoConfig.containsKey("app_open_option")) {
            PreferencesUtil.putString(context, "app_open_option", infoConfig.getString("app_open_option"));
        }

        if (infoConfig.containsKey("ydn_show_interest")) {
            PreferencesUtil.putBoolean(context, "ydn_show_interest", infoConfig.getBoolean("ydn_show_interest"));
        }
        if (infoConfig.containsKey("index_lottery_config")) {
            PreferencesUtil.putString(context, "index_lottery_config", infoConfig.getString("index_lottery_config"));
        }
        if (infoConfig.containsKey("eshop_page")) {
            PreferencesUtil.putString(context, "eshop_page", infoConfig.getString("eshop_page"));
        }
        if (infoConfig.containsKey("is_show_eshop")) {
            PreferencesUtil.putBoolean(context, "is_show_eshop", infoConfig.getBoolean("is_show_eshop"));
        }
        if (infoConfig.containsKey("is_show_cps")) {
            PreferencesUtil.putBoolean(context, "is_show_cps", infoConfig.getBoolean("is_show_cps"));
        }

        // Unlike the keys above, mnxh_url and open_url are reset to an empty string when absent,
        // so an earlier value never survives a response without them.
        if (infoConfig.containsKey("mnxh_url")) {
            PreferencesUtil.putString(context, "mnxh_url", infoConfig.getString("mnxh_url"));
        } else {
            PreferencesUtil.putString(context, "mnxh_url", "");
        }

        if (infoConfig.containsKey("open_url")) {
            // open_url must be a JSON object. It is stored as serialized JSON text, and a missing
            // object leaves an empty string.
            PreferencesUtil.putString(context, "open_url", infoConfig.getJSONObject("open_url").toJSONString());
        } else {
            PreferencesUtil.putString(context, "open_url", "");
        }

            if (onGetDataListener != null) {
                onGetDataListener.onGetData("");
            }


        }catch (Exception e){
            if (onGetDataListener != null) {
                onGetDataListener.onGetData("Error");
            }
            LogUtils.logError(TAG, e.getMessage());
        }
    }
}
