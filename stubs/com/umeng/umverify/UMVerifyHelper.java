// Stand-in for UMeng one-tap login (umverify, not served). One-tap sign-in needs the carrier's
// service, which cannot be reached here: the environment check and every token request report
// failure (onTokenFailed, never code 600000), so the app falls back to its own login screen.
// Results are delivered at once, on the calling thread.
package com.umeng.umverify;

import android.content.Context;

import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class UMVerifyHelper {

    /** Environment check failed: this device cannot use one-tap login. */
    public static final String CODE_ENV_CHECK_FAIL = "600025";
    /** Token request failed: no carrier sign-in service is available. */
    public static final String CODE_GET_TOKEN_FAIL = "600008";

    private static UMVerifyHelper instance;

    private UMTokenResultListener tokenResultListener;
    private String authSDKInfo;
    private UMAuthUIConfig authUIConfig;
    private final Map<String, UMAuthRegisterViewConfig> registerViewConfigs = new LinkedHashMap<>();

    private UMVerifyHelper() {
    }

    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            instance = new UMVerifyHelper();
        }
        instance.tokenResultListener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        this.authSDKInfo = info;
    }

    public void checkEnvAvailable(int type) {
        fail(CODE_ENV_CHECK_FAIL, "当前环境不支持一键登录");
    }

    public void getLoginToken(Context context, int timeout) {
        fail(CODE_GET_TOKEN_FAIL, "一键登录服务不可用");
    }

    private void fail(String code, String msg) {
        if (tokenResultListener == null) {
            return;
        }
        UMTokenRet ret = new UMTokenRet();
        ret.setCode(code);
        ret.setMsg(msg);
        tokenResultListener.onTokenFailed(ret.toJsonString());
    }

    /** No authorization page is ever shown, so there is no loading state to hide. */
    public void hideLoginLoading() {
    }

    /** No authorization page is ever shown, so there is nothing to close. */
    public void quitLoginPage() {
    }

    /** No verification ran, so there is no id. */
    public String getVerifyId(Context context) {
        return null;
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        this.authUIConfig = config;
    }

    public void addAuthRegistViewConfig(String viewId, UMAuthRegisterViewConfig config) {
        registerViewConfigs.put(viewId, config);
    }

    public void removeAuthRegisterViewConfig() {
        registerViewConfigs.clear();
    }

    public void removeAuthRegisterXmlConfig() {
    }
}
