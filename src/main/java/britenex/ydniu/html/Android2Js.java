/*
 * Exposes native features to the page in a WebView through @JavascriptInterface methods. Each call
 * either hands its payload to a listener fixed by the constructor, or does the native work itself:
 * starting activities, toggling the flashlight, asking for permissions, sharing, finishing or
 * going back. Every exposed method first asks fromForeignPage, which reads the pageUrl the host
 * sets when a page starts. When that URL is not an own site, the method does nothing, or returns
 * null or false. Only the WebView constructor creates the methods list that addMethod fills and
 * jump2Native(int, String) searches. activity and webView must be set before the methods that use
 * them.
 */
package britenex.ydniu.html;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.RouterActivity;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.AppGlobals;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.MPermissionUtils;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.helper.FlashlightHelper;
import britenex.ydniu.interf.ResultListener;
import britenex.ydniu.interf.ResultListener2;
import britenex.ydniu.interf.ResultListener3;
import britenex.ydniu.utils.CollationUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Android2Js {
    public static final String TAG = "Android2Js";
    private ResultListener2 resultListener2;
    private ResultListener resultListener;
    /**
     * Static, so the value passed to onBack(int) stays after the activity finishes and is shared
     * by every instance.
     */
    public static int BACK_TYPE;
    private ResultListener3 resultListener3;
    private Activity activity;
    private WebView webView;
    private Camera camera;
    private CameraManager cameraManager;
    private List<IMethod> methods;
    /**
     * Volatile because the host writes it while the bridge methods read it, and the WebView calls
     * those methods off the main thread.
     */
    private volatile String pageUrl;

    /**
     * The page the WebView now shows, reported by its host when a page starts. A page off our own
     * sites gets no answer from the bridge.
     */
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * True only once a URL has been reported and CookieUtils.isOwnSite rejects it. While pageUrl
     * is still null, for example before the first setPageUrl, calls go through.
     */
    private boolean fromForeignPage() {
        return pageUrl != null && !CookieUtils.isOwnSite(pageUrl);
    }


    /**
     * Replaces the WebView given to the constructor. The cookie setting below is applied per
     * WebView, so only a WebView set here gets it.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
        // 不接受第三方 Cookie
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, false);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Android2Js(WebView webView) {
        methods = new ArrayList<>();
        this.webView = webView;
    }

    /**
     * jump2Native(int, String) tries handlers in the order they were added here, and the first
     * that accepts ends the search.
     */
    public void addMethod(IMethod method) {
        methods.add(method);
    }

    /**
     * The listener-only constructors leave methods and webView null.
     */
    public Android2Js(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public Android2Js(ResultListener2 resultListener2) {
        this.resultListener2 = resultListener2;
    }

    public Android2Js(ResultListener2 resultListener2, ResultListener3 resultListener3) {
        this.resultListener2 = resultListener2;
        this.resultListener3 = resultListener3;
    }

    @JavascriptInterface
    public void jump2Native(String data) {
        if (fromForeignPage()) {
            return;
        }
        // resultListener takes precedence. resultListener2 receives the payload, tagged with this
        // method's name, only when resultListener is absent.
        if (resultListener != null) {
            resultListener.resultData(data);
        } else if (resultListener2 != null) {
            resultListener2.resultData2("jump2Native", data);
        }
    }

    @JavascriptInterface
    public void changeToolBarColor(String data) {
        if (fromForeignPage()) {
            return;
        }
        // This and the next four methods forward the raw payload to resultListener2 under their
        // own method name, which is how the host tells them apart. Without resultListener2 they do
        // nothing.
        if (resultListener2 != null) {
            resultListener2.resultData2("changeToolBarColor", data);
        }
    }

    @JavascriptInterface
    public void webGoBack(String data) {
        if (fromForeignPage()) {
            return;
        }
        if (resultListener2 != null) {
            resultListener2.resultData2("webGoBack", data);
        }
    }

    @JavascriptInterface
    public void access2Tv(String data) {
        if (fromForeignPage()) {
            return;
        }
        if (resultListener2 != null) {
            resultListener2.resultData2("access2Tv", data);
        }
    }

    @JavascriptInterface
    public void save2Album(String data) {
        if (fromForeignPage()) {
            return;
        }
        if (resultListener2 != null) {
            resultListener2.resultData2("save2Album", data);
        }
    }

    @JavascriptInterface
    public void changeOrientation(String data) {
        if (fromForeignPage()) {
            return;
        }
        if (resultListener2 != null) {
            resultListener2.resultData2("changeOrientation", data);
        }
    }

    /**
     * 跳转到安卓原生android页面
     *
     * @param className 原生类名
     * @param params    要传递的参数(根据实际情况可为空)
     */
    @JavascriptInterface
    public void gotoActivity(String className, String params) {
        if (fromForeignPage()) {
            return;
        }
        LogUtils.logDebug(TAG, "gotoActivity:" + className + "--" + params);
        Intent intent = new Intent();
        // Each top-level key of params becomes a String extra. If parsing throws, the trace is
        // printed and the activity still starts with whatever extras were put before the failure.
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    intent.putExtra(next, jsonObject.getString(next));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Uses the application context, falling back to SoftApplication.getInstance(). Starting an
        // activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which is why it is
        // added below.
        Context appContext = AppGlobals.getApplication();
        if (appContext == null) {
            appContext = SoftApplication.getInstance();
        }
        // setClassName takes the package name from appContext, so className must be a fully
        // qualified class inside this app's package.
        intent.setClassName(appContext, className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }


    @JavascriptInterface
    public void jump2Native(int type, String url) {
        if (fromForeignPage()) {
            return;
        }
        // An empty list returns here without the toast below.
        if (CollationUtils.isEmpty(methods)) {
            return;
        }
        boolean success = false;
        // A handler counts only if it matches type and its handle returns true. When every match
        // returns false, the loop runs on to the next handler.
        for (IMethod method : methods) {
            if (method.matchesType(type) && method.handle(url)) {
                success = true;
                break;
            }
        }
        // Shows the update prompt when no handler took the call.
        if (!success) {
            ToastUtils.showToast(SoftApplication.getAppContext(), "未找到对应功能,请更新新版本");
        }
    }

    @JavascriptInterface
    public String getSystemInfo() {
        if (fromForeignPage()) {
            return null;
        }
        if (resultListener3 != null) {
            // The listener's string goes straight back to the calling script. The script gets null
            // when the page is foreign or no resultListener3 was given.
            return resultListener3.resultData();
        }
        return null;
    }

    @JavascriptInterface
    public boolean lightSwitch(final boolean isOn) {
        if (fromForeignPage()) {
            return false;
        }
        // Returns false only for a foreign page or a missing activity. Otherwise it returns true
        // once the request is made, not when the light changes. activity must be both a
        // BaseActivity and an AppCompatActivity for the casts.
        if (activity == null) {
            return false;
        }
        final BaseActivity baseActivity = (BaseActivity) activity;
        MPermissionUtils.requestPermissions((AppCompatActivity) activity,
                1, new String[]{"android.permission.CAMERA"},
                new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        LogUtils.logDebug(TAG, "lightSwitch" + isOn);
                        // Runs only after the CAMERA permission is granted, so the flashlight
                        // changes later than the return of lightSwitch.
                        if (isOn) {
                            FlashlightHelper.getInstance().turnOn();
                        } else {
                            FlashlightHelper.getInstance().turnOff();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        // On denial the user is sent to the app's settings screen, and the light
                        // is left as it was.
                        MPermissionUtils.openAppSettings(baseActivity);
                    }
                });
        return true;
    }

    @JavascriptInterface
    public void requestPermission(String[] permissions, final String callback) throws InterruptedException {
        if (fromForeignPage()) {
            return;
        }
        LogUtils.logDebug(TAG, "requestPermission:" + permissions + "--" + callback);
        final boolean[] result = {false};
        synchronized (Android2Js.class) {
            MPermissionUtils.requestPermissions((AppCompatActivity) activity,
                    1, permissions,
                    new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            result[0] = true;
                            // callback is a script template in which every "args" becomes the
                            // result. For example, "onPerm(args)" becomes "onPerm(true)" here, or
                            // "onPerm(false)" on denial.
                            final String script = callback.replace("args", "true");
                            // evaluateJavascript must run on the UI thread, while these callbacks
                            // may not.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.evaluateJavascript(script, null);
                                }
                            });
                        }

                        @Override
                        public void onPermissionDenied() {
                            result[0] = false;
                            final String script = callback.replace("args", "false");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.evaluateJavascript(script, null);
                                }
                            });
                        }
                    });
        }
    }

    @JavascriptInterface
    public void setAndroidNativeLightStatusBar(boolean isLight) {
        if (fromForeignPage()) {
            return;
        }
        LogUtils.logDebug(TAG, "setAndroidNativeLightStatusBar:" + isLight);
        // Does nothing when no activity has been set.
        if (activity != null) {
            Common.setLightStatusBar(activity, isLight);
        }
    }

    /**
     * 网页返回,还是Native Activity返回
     */
    @JavascriptInterface
    public void onBack() {
        if (fromForeignPage()) {
            return;
        }
        LogUtils.logDebug(TAG, "onBack");
        // Posted to the WebView because canGoBack and goBack belong on the UI thread. Web history
        // is walked first, and the activity finishes only when no earlier page is left.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void onBack(int backType) {
        if (fromForeignPage()) {
            return;
        }
        LogUtils.logDebug(TAG, "onBack" + backType);
        // Unlike onBack(), this skips web history and finishes the activity directly, after
        // storing backType.
        Android2Js.BACK_TYPE = backType;
        if (activity != null) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void onFinish() {
        if (fromForeignPage()) {
            return;
        }
        LogUtils.logDebug(TAG, "onFinish");
        if (activity != null) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void shareTextToWechat(String title, String text) {
        if (fromForeignPage()) {
            return;
        }
        LogUtils.logDebug(TAG, "shareToWechat:" + text);
        if (activity != null) {
            // Opens the system chooser for plain text, with title as the chooser heading. The
            // receiving app is whichever one the user picks.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }

    @JavascriptInterface
    public void shareImageToWechat(String title, String filePath) {
        if (fromForeignPage()) {
            return;
        }
        LogUtils.logDebug(TAG, "shareToWechat:" + filePath);
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // filePath goes through Uri.parse unchanged, so it must already be in URI form. A bare
            // path yields a URI with no scheme.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }

    @JavascriptInterface
    public void startRouter(String json) {
        if (fromForeignPage()) {
            return;
        }
        LogUtils.logDebug(TAG, "startRouter:" + json);
        if (activity != null) {
            Intent intent = new Intent(activity, RouterActivity.class);
            StringBuilder builder = new StringBuilder();
            builder.append("ydncp://britenex.ydniu?");
            Map<String, Object> jsonMap = JSON.parseObject(json);
            Iterator<Map.Entry<String, Object>> iter = jsonMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                // Keys and String.valueOf of each value are percent-encoded, so a nested object is
                // sent as its encoded text.
                builder.append(Uri.encode(key));
                builder.append("=");
                builder.append(Uri.encode(String.valueOf(val)));
                // The separator goes only between pairs, so an empty object leaves the URI ending
                // in "?".
                if (iter.hasNext()) {
                    builder.append("&");
                }
            }
            intent.setData(Uri.parse(builder.toString()));
            activity.startActivity(intent);
        }
    }
}
