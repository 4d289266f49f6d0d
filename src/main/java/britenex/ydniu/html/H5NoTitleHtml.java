/*
 * Shows one web page in an embedded com.tencent.smtt WebView, set up from the launch intent's
 * extras. It routes every navigation: some URLs close the screen, some open other activities,
 * external apps or the browser, and the rest load in place with cookie headers. A JavaScript
 * bridge exposed to pages as "Android" sends commands through postJsAction onto the UI thread,
 * where handleJsCommand changes the status bar, navigates, starts casting or saves images.
 * targetUrl holds the last URL loaded or waited on. onPause and several redirects set resumeCode
 * to -1, so onResume reloads targetUrl or the current page unless pageState is 0. Image saving
 * runs on a new thread through RxJava, and uploads go through the file-chooser callbacks and
 * onActivityResult.
 */
package britenex.ydniu.html;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.BaseH5Activity;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.cling.BrowserActivity;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.common.FilesUtils;
import britenex.ydniu.common.GlideImgCacheManager;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.MPermissionUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.interf.SoftKeyBoardListener;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.recharge.RechargeListNew;
import britenex.ydniu.utils.CollationUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Each instance hosts one WebView. Navigations marked with "?zq" start another instance of this
 * same class instead of loading in place.
 */
public class H5NoTitleHtml extends BaseH5Activity {

    /**
     * Bound by ButterKnife in onCreate and null until then, so no view code may run before the
     * bind.
     */
    @BindView(R.id.h5_webView)
    WebView webView;
    protected static String TAG = "H5NoTitleHtml";
    /**
     * Intent extra name for a Bundle of string key/value pairs that onPageStarted writes into the
     * page's localStorage on every page start.
     */
    public static final String localStorageKey = "localStorage_key";
    /**
     * 状态栏模式（0 或 1）
     */
    int statusBarMode = 0;

    /**
     * 页面状态
     * 0：恢复时不再刷新
     * 1：正常状态
     */
    int pageState = 1;
    /**
     * Set to BrowserActivity's simple name when casting starts. onResume compares it, clears it
     * and skips one reload when the user comes back from the cast screen.
     */
    String pendingActivityName = "";
    /**
     * Container hidden together with the WebView whenever the network-error layout is shown.
     */
    FrameLayout webViewLayout;
    /**
     * Null when the intent carries no localStorageKey bundle; onPageStarted then injects nothing.
     */
    private Bundle localStorageData;
    @BindView(R.id.net_error_return)
    TextView text_return;
    @BindView(R.id.layout_net_error)
    LinearLayout layout_net_error;

    //post 参数传递会话
    private String postData = "";
    /**
     * The URL first requested. onReceivedHttpError compares against it, so only an HTTP error on
     * this exact URL swaps in the error layout.
     */
    private String pageUrl = "";

    /**
     * Taken from the goNativeFlagKey extra and may become null. Comparisons use "1".equals, so
     * only the string "1" makes the bigdata model URL close the screen.
     */
    private String bigDataFlag = "0";
    /**
     * Kept in a field so onDestroy can unregister the same instance it registered.
     */
    private UserInfoHelper.OnLoginStateChange loginStateListener;
    /**
     * Read from the horizontalKey extra, default false; true locks the screen to landscape.
     */
    Boolean isLandscape = false;

    /**
     * When true, a long press returns false at once, with no permission request and no image save.
     */
    private boolean longPressDisabled = false;
    /**
     * 页面恢复时是否需要重新加载
     * -1：需要
     */
    private int resumeCode = 0;
    /**
     * 即将打开的目标地址
     */
    private String targetUrl = "";

    /**
     * The layout must be set and views bound before initWebView, because initWebView uses the
     * bound WebView and error views straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_no_title);
        ButterKnife.bind(this);
        // Not bound by ButterKnife, so it is looked up by hand before initWebView hides or shows
        // it.
        webViewLayout = findViewById(R.id.h5_webView_Layout);
        initWebView();
        //监听远程登录状态变化
        loginStateListener = new UserInfoHelper.OnLoginStateChange() {
            // If the WebView has no URL yet, targetUrl is loaded with freshly synced cookies and
            // headers. Otherwise cookies are synced for the current URL and the page reloads, so
            // it sees the new session either way.
            @Override
            public void onLoginStateChanged(boolean isLogin) {
                if (webView != null) {
                    LogUtils.log(TAG, "onChange:" + isLogin + "  " + webView.getUrl());
                    String webUrl = webView.getUrl();
                    if (TextUtils.isNullOrEmpty(webUrl)) {
                        webUrl = targetUrl;
                        CookieUtils.syncCookie(H5NoTitleHtml.this, webUrl);
                        webView.loadUrl(webUrl, CookieUtils.getHeaders(webUrl));
                    } else {
                        CookieUtils.syncCookie(H5NoTitleHtml.this, webUrl);
                        webView.reload();
                    }
                }
            }
        };
        // Registered after initWebView so a callback always finds the WebView set up; onDestroy
        // removes it.
        UserInfoHelper.getInstance().addLoginStateListener(loginStateListener);
        watchSoftKeyboard();
    }


    //监听软键盘的显示与隐藏
    private void watchSoftKeyboard() {
        //多窗口模式下不监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // In multi-window mode no keyboard listener is installed, so the WebView margin is
            // never changed.
            if (isInMultiWindowMode()) {
                return;
            }
        }

        SoftKeyBoardListener.addSoftKeyBoardChangeListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            // Bottom margin from before the keyboard appeared, put back when it hides. Example:
            // margin 0, keyboard shown with bottom 800 gives margin 800, and hiding gives 0 again.
            private int savedBottomMargin = 0;
            @Override
            public void onKeyboardChanged(boolean showing, int bottom) {
                LogUtils.log(TAG, "keyBoardShow:" + showing + "-" + bottom);
                /*显示键盘后调整webView的位置,防止关闭键盘后界面空缺*/
                if (webView != null) {
                    // The cast assumes the WebView's parent layout hands out MarginLayoutParams.
                    ViewGroup.MarginLayoutParams webViewLp = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
                    if (showing) {
                        savedBottomMargin = webViewLp.bottomMargin;
                        webViewLp.bottomMargin = bottom;
                    } else {
                        webViewLp.bottomMargin = savedBottomMargin;
                    }
                    // Setting the params again is what makes the changed margin take effect.
                    webView.setLayoutParams(webViewLp);
                }
            }

            @Override
            public void onKeyboardHidden(int bottom) {
                // Only logs; margin restoring is done in onKeyboardChanged.
                LogUtils.log(TAG, "keyBoardHide:" + bottom);
            }
        });
    }

    /**
     * Reads the extras, applies status bar and orientation, configures the WebView, installs
     * clients and the bridge, then starts the first load or shows the error layout.
     */
    private void initWebView() {
        layout_net_error.setVisibility(View.GONE);
        // Without extras nothing is configured, no clients are installed and nothing loads; only
        // the error layout stays hidden.
        if (getIntent().getExtras() == null) {
            return;
        }
        /*加载离线数据*/
        localStorageData = getIntent().getBundleExtra(localStorageKey);

        pageUrl = getIntent().getExtras().getString(AppStr.urlKey);
        LogUtils.log(TAG, "打开页面：" + pageUrl);
        // Defaults are 0 for the status bar mode and 1 (normal) for the page state.
        statusBarMode = getIntent().getExtras().getInt(AppStr.nativeHeadColorKey, 0);
        pageState = getIntent().getExtras().getInt(AppStr.unResumeKey, 1);
        // Mode 1 calls setLightStatusBar with false and any other value with true; onResume and
        // changeToolBarColor use the same mapping.
        if (statusBarMode == 1) {
            Common.setLightStatusBar(this, false);
        } else {
            Common.setLightStatusBar(this, true);
        }

        bigDataFlag = getIntent().getExtras().getString(AppStr.goNativeFlagKey);
        isLandscape = getIntent().getExtras().getBoolean(AppStr.horizontalKey,false);
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Copies every extra through getString, so extras that are not strings land in the map as
        // null.
        try {
            Bundle bundle = getIntent().getExtras();

            Set<String> keySet = bundle.keySet();
            Map<String, String> hm = new HashMap<>();
            if (keySet != null) {
                for (String key : keySet) {
                    LogUtils.log(TAG, "key:" + bundle.getString(key));
                    hm.put(key, bundle.getString(key));
                }
            }
            String newUrl = "";
            if (hm.size() > 0) {
                LogUtils.log(TAG, "hm大小:" + hm.size());
                // A non-empty extra under the literal key "url" wins over the urlKey value, and
                // targetUrl is set to whichever URL is chosen.
                if (keySet.contains("url")) {
                    newUrl = hm.get("url");
                }
            }
            if (!android.text.TextUtils.isEmpty(newUrl)) {
                pageUrl = newUrl;
                targetUrl = newUrl;
            } else {
                targetUrl = pageUrl;
            }
        } catch (Exception ex) {
            // An exception here is only logged, which leaves targetUrl at its empty start value.
            LogUtils.log(TAG, "176" + ex.getMessage());
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        // LOAD_DEFAULT lets cached resources be used by normal HTTP cache rules.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.getSettings().setJavaScriptEnabled(true);


        final WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // 设置缓存大小
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        // The app cache lives in the app's own cache directory.
        String appCachePath = H5NoTitleHtml.this.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setDatabaseEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Pages loaded from file URLs may not read other files or other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Media may start playing without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        //是否支持缩放功能
        webSettings.setSupportZoom(true);
        // Wide viewport plus zoom with hidden on-screen controls, so users pinch-zoom pages laid
        // out for a wide viewport.
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // 初始缩放比例 25%
        webView.setInitialScale(25);

        // Compatibility mode lets an HTTPS page load some HTTP sub-resources instead of blocking
        // all of them.
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);


        // The bridge gets two callbacks: postJsAction for commands from page script and
        // getCookieString for the cookie text. Page script reaches it as window.Android, which
        // onPageFinished also calls.
        Android2Js android2Js = new Android2Js(this::postJsAction, this::getCookieString);
        webView.addJavascriptInterface(android2Js, "Android");
        // The activity and WebView are handed over after construction, so they are only available
        // to the bridge from this point on.
        android2Js.setActivity(this);
        android2Js.setWebView(webView);


        // Appends ";app_ydniu/" and SoftApplication.versionCode to the default user agent, which
        // lets served pages detect the app and its version.
        String ua = webSettings.getUserAgentString();
        ua += ";app_ydniu/" + SoftApplication.versionCode;
        webSettings.setUserAgentString(ua);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebChromeClient(new WebChromeClient() {
            // Grants every requested resource only when the requesting origin's host equals the
            // host of ServerUrl.baseUrl. A null host on either side, or any other host, is denied.
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                super.onPermissionRequest(request);
                Uri origin = request.getOrigin();
                String host = Uri.parse(ServerUrl.baseUrl).getHost();
                if (origin != null && host != null && host.equals(origin.getHost())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //进度达到100时关闭加载页
                if (newProgress == 100) {
                    Log.d(TAG, "onProgressChanged: webView---100%");
                    hideLoadingPage();
                }
            }

            // For Android 3.0+
            @Override
            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                // Older callback path: only images can be picked, and onActivityResult hands back
                // a single Uri.
                filePathCallback = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_CHOOSER);
            }

            // For Lollipop 5.0+ Devices
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stores the callback and opens a chooser for any type. Returning true means this
                // activity must call the callback later, which handleFileChooserResult does, even
                // with null.
                filePathCallbackLollipop = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), REQUEST_FILE_CHOOSER);
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtils.logInfo("onConsoleMessage", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber());
                return super.onConsoleMessage(consoleMessage);
            }
        });


        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Tells the bridge the URL of each page as it starts loading.
                android2Js.setPageUrl(url);
                /*加载离线数据*/
                if (localStorageData != null) {
                    // Writes the injected localStorage pairs again on every page start, not just
                    // the first.
                    Set<String> lss = localStorageData.keySet();
                    for (String key : lss) {
                        Common.setLocalStorageItem(view, key, localStorageData.getString(key));
                    }
                }
                applyStatusBarPadding();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.log(TAG, "shouldOverrideUrlLoading:" + url);
                // Only when the screen was opened with the flag "1" does the bigdata model URL
                // close it.
                if ("1".equals(bigDataFlag) && url.equals(ServerUrl.modelUrl + "bigdata")) {
                    exitWithCode(284);
                    return true;
                }

                // Home and tab URLs close this screen instead of loading inside it. The second
                // test is baseUrl without its last character, so both the slash-ended and bare
                // base URL match.
                if (
                        url.equals(ServerUrl.baseUrl)
                                || url.equals(ServerUrl.baseUrl.substring(0, ServerUrl.baseUrl.length() - 1))
                                || url.equals(ServerUrl.baseUrl + "user")
                                || url.equals(ServerUrl.baseUrl + "ssq")
                                || url.equals(ServerUrl.baseUrl + "dlt")
                                || url.equals(ServerUrl.baseUrl + "sd")
                                || url.equals(ServerUrl.baseUrl + "p3")
                                || url.equals(ServerUrl.baseUrl + "kl8")
                                || url.equals(ServerUrl.baseUrl + "sports")
                                || url.equals(ServerUrl.baseUrl + "model/bigdata")
                                || url.equals("https://m.sports.app.example/sports")
                                || url.equals("http://m.sports.app.example/sports")
                                || url.equals("https://m.sports.app.example/news")
                                || url.equals(ServerUrl.sportsUrl)) {
                    // exitWithCode only logs the number and finishes, so every code here has the
                    // same effect.
                    exitWithCode(302);
                    return true;
                }
                // Pages can ask to close the screen by navigating to a URL containing "?ydn_back".
                if (url.contains("?ydn_back")) {
                    exitWithCode(307);
                    return true;
                }

                if (url.contains("login")) {

                    //跳转一键登录页面
                    targetUrl = view.getUrl();

                    // Remembers the current page, starts the one-key login and reloads targetUrl
                    // when login reports back. resumeCode -1 also makes onResume refresh the page.
                    UMengOneLogin.getInstance().login(H5NoTitleHtml.this, this::reloadTargetUrl);
                    resumeCode = -1;
                    return true;
                }

                //查看详情要提示去浏览器打开
                if (url.contains("/user/htm_alipay")) {
                    // These pages are handed to an external browser instead of being shown here.
                    openInBrowser(url);
                    return true;
                }

                //在新页面中打开
                if (url.startsWith("http") && url.contains("?zq")) {
                    // Opens the link in a new instance of this screen; online-service links get
                    // status bar mode 1.
                    Intent intent = new Intent(H5NoTitleHtml.this, H5NoTitleHtml.class);
                    intent.putExtra(AppStr.urlKey, url);
                    if (url.contains("user/online_service")) {
                        intent.putExtra(AppStr.nativeHeadColorKey, 1);
                    }
                    startActivity(intent);
                    // Each such open is sent to MobclickAgent as an "item_grid_click" event
                    // carrying the URL.
                    MobclickAgent.onEvent(H5NoTitleHtml.this, "item_grid_click", url);
                    return true;
                }

                //打开图表
                if (url.contains("https://m.chart.app.example/")) {
                    // Chart links open in H54MzHtml.
                    Intent intent = new Intent(H5NoTitleHtml.this, H54MzHtml.class);
                    intent.putExtra(AppStr.urlKey, url);
                    startActivity(intent);
                    return true;
                }

                if (url.contains("order_number=") || url.contains("user/charge")) {
                    // Payment pages open in H54PayHtml; resumeCode -1 makes this page reload when
                    // the user returns.
                    resumeCode = -1;
                    Intent intent = new Intent(H5NoTitleHtml.this, H54PayHtml.class);
                    intent.putExtra(AppStr.urlKey, url);
                    startActivity(intent);
                    return true;
                }

                // Payment return URLs close this screen and open the recharge list. A success
                // toast shows only when the URL also contains "token". finish only schedules the
                // close, so startActivity still runs.
                if (url.contains("http://pay.app.example")) {
                    if (url.contains("receive.aspx?") || url.contains("notify.aspx?")) {
                        if (url.contains("token")) {
                            ToastUtils.show(H5NoTitleHtml.this, "充值成功!");
                        }
                        Intent intent = new Intent(H5NoTitleHtml.this, RechargeListNew.class);
                        exitWithCode(364);
                        startActivity(intent);
                        return true;
                    }
                }

                //唤起外部应用,注意顺序
                if (url.startsWith("weixin") || url.startsWith("alipay") || url.startsWith("ydncp")) {
                    // With no app for the scheme, startActivity throws; the exception is caught
                    // and a toast says the app is not installed.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(H5NoTitleHtml.this, "您未安装该应用!");
                    }

                    return true;
                }
                // Loading here with explicit request headers instead of returning false keeps
                // cookies attached, and targetUrl records the URL for onResume.
                view.loadUrl(url, CookieUtils.getRequestHeaders(getBaseContext(), url));
                targetUrl = url;
                return true;
            }

            // Ignores the login result and reloads the page saved before login, with fresh request
            // headers.
            private void reloadTargetUrl(Object result) {
                //再次加载
                webView.loadUrl(targetUrl, CookieUtils.getRequestHeaders(getBaseContext(), targetUrl));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A new cache manager is built per request. A cached response is served when there
                // is one, otherwise the default network load goes ahead.
                GlideImgCacheManager glideImgCacheManager = new GlideImgCacheManager();
                LogUtils.log(TAG, "shouldInterceptRequest:" + url);
                WebResourceResponse res = glideImgCacheManager.getCachedResponse(view, url);
                if (res != null) {
                    return res;
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String path = request.getUrl().toString();
                // Cookies are synced for every intercepted request URL before it goes out.
                CookieUtils.syncCookie(H5NoTitleHtml.this, path);
                LogUtils.log(TAG, request.getUrl() + "--->RequestHeaders:" + CollationUtils.mapToString(request.getRequestHeaders()));
                if (!android.text.TextUtils.isEmpty(postData)) {
                    String pData = postData;
                    // postData is cleared before sending so a body is posted at most once; isEmpty
                    // also treats the null as empty, so later requests skip this branch.
                    postData = null;
                    try {

                        // Re-sends the request as a POST with the stored body and app headers, and
                        // gives the WebView the response stream as text/html.
                        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        //设置是否使用缓存
                        conn.setUseCaches(false);
                        //设置为POST请求
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("app_code", SoftApplication.appShortName);
                        conn.setRequestProperty("app_type", "Boss");
                        conn.setRequestProperty(" os", "Android");

                        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                        out.writeBytes(pData);
                        out.flush();
                        postData = null;
                        return new WebResourceResponse("text/html", conn.getContentEncoding(), conn.getInputStream());//使用需要返回的数据流

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        postData = null;
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The network is checked again at finish; if it is down, the error layout is shown
                // instead of injecting script.
                if ((SoftApplication.isNetworkAvailable())) {
                    //注入JS
                    if (url.contains(ServerUrl.baseUrl)) {
                        // On the app's own pages, the raw callback string for the shared
                        // localStorage item is saved to preferences as offline data.
                        view.evaluateJavascript("window.localStorage.getItem('" + AppStr.ydniuCommonKey + "');", s -> {
                            //保存离线数据
                            PreferencesUtil.putString(H5NoTitleHtml.this, AppStr.ydniuCommonKey, s);
                        });
                    }
                    // Passes the whole document HTML to the bridge's jump2Native with code 5.
                    view.loadUrl("javascript:window.Android.jump2Native(5,document.documentElement.outerHTML);void(0)");
                } else {
                    webViewLayout.setVisibility(View.GONE);
                    layout_net_error.setVisibility(View.VISIBLE);
                    ToastUtils.show(H5NoTitleHtml.this, "网络异常");
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String s, String s1) {
                super.onReceivedError(view, errorCode, s, s1);
                LogUtils.log(TAG, "onReceivedError s:" + s + " s1:" + s1);
                view.loadUrl("about:blank");
                webViewLayout.setVisibility(View.GONE);
                layout_net_error.setVisibility(View.VISIBLE);
                ToastUtils.show(H5NoTitleHtml.this, "超时异常" + s);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int code = errorResponse.getStatusCode();
                LogUtils.log(TAG, "onReceivedHttpError:" + code);
                if (code >= 400 && code <= 600 && request.getUrl().toString().equals(pageUrl)) {
                    view.loadUrl("about:blank");
                    webViewLayout.setVisibility(View.GONE);
                    layout_net_error.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel aborts the load that hit the certificate error.
                super.onReceivedSslError(view, handler, error);
                LogUtils.log(TAG, "onReceivedSslError:");
                handler.cancel();
            }
        });
        // Downloads are not handled in-app; only the URL is passed on, to the browser.
        webView.setDownloadListener((String url, String userAgent, String contentDisposition, String mimetype, long contentLength) -> {
            openDownloadUrl(url, userAgent, contentDisposition, mimetype, contentLength);
        });

        if (SoftApplication.isNetworkAvailable()) {
            // After the extras block succeeds, pageUrl and targetUrl hold the same URL, so the
            // headers match the loaded page.
            webView.loadUrl(pageUrl, CookieUtils.getRequestHeaders(getBaseContext(), targetUrl));
        } else {
            webViewLayout.setVisibility(View.GONE);
            layout_net_error.setVisibility(View.VISIBLE);
            ToastUtils.show(this, "网络异常");
        }

        //点击长按监听
        webView.setOnLongClickListener((View view) -> {
            // onImageLongClick always returns false, so the WebView's own long-press handling
            // still runs.
            return onImageLongClick(view);
        });
        text_return.setOnClickListener((View view) -> {
            // The button on the error layout closes the screen; it does not retry.
            onReturnClicked(view);
        });
    }

    /**
     * Bridge calls may arrive off the UI thread, so each command is posted to the UI thread before
     * it touches views or the WebView.
     */
    private void postJsAction(String fun,String value){
        runOnUiThread(() -> handleJsCommand(fun, value));
    }

    /**
     * Dispatches on the command name, and at most one branch runs. Unknown names are ignored.
     */
    private void handleJsCommand(String fun, String value) {
        //执行JS监听
        if ("jump2Native".equals(fun)) {
            // The value is treated as a URL and loaded with request headers.
            webView.loadUrl(value, CookieUtils.getRequestHeaders(getBaseContext(), value));
            return;
        }
        //提醒App更改顶部颜色
        if ("changeToolBarColor".equals(fun)) {
            // Value "0" gives mode 1 and anything else, null included, gives mode 0. The mode is
            // stored so onResume can apply it again.
            if ("0".equals(value)) {
                statusBarMode = 1;
                Common.setLightStatusBar(this, false);
            } else {
                statusBarMode = 0;
                Common.setLightStatusBar(this, true);
            }
            return;
        }

        //提醒App回退
        if ("webGoBack".equals(fun)) {
            // Steps back through web history and closes the screen once there is nothing left to
            // go back to.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                exitWithCode(190);
            }
            return;
        }

        //投屏
        if ("access2Tv".equals(fun)) {
            Intent intent = new Intent(this, BrowserActivity.class);
            intent.putExtra(AppStr.urlKey, value);
            startActivity(intent);
            // Marks the cast screen as pending so the next onResume returns without reloading.
            pendingActivityName = BrowserActivity.class.getSimpleName();

            LogUtils.log(TAG, "投屏ing");
            return;
        }
        if ("save2Album".equals(fun)) {
            // After storage permission is granted, the value is saved with quality 5. A data URI
            // still goes through saveBitmap at 80, while a remote URL goes through downloadBitmap
            // and is written at 99. Either way the toast is the non-zero-quality "saved" message.
            MPermissionUtils.requestPermissions(this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    try {
                        loadingDialog.show("正在保存图片.");
                        loadingDialog.showDialog();
                        saveImageInBackground(value, 5);
                    } catch (Exception e) {
                        LogUtils.log(TAG, e.getMessage());
                    }
                }

                @Override
                public void onPermissionDenied() {
                    MPermissionUtils.showTipsDialog(H5NoTitleHtml.this);
                }
            });
            return;
        }


        if ("changeOrientation".equals(fun)) {
            // Only landscape can be requested; no command switches back to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return;
        }

    }

    private String getCookieString(){
        // Returns the string form of whatever CookieUtils.getCookies gives for the base context.
        return CookieUtils.getCookies(getBaseContext()).toString();
    }

    private void openDownloadUrl(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the URL is used; the other download details are dropped.
        openInBrowser(url);
    }

    /**
     * Permission is asked on every long press. An image save starts only when the hit test reports
     * IMAGE_TYPE, whose extra is the image URL. The method always returns false.
     */
    private boolean onImageLongClick(View v) {
        if (longPressDisabled) {
            return false;
        }
        MPermissionUtils.requestPermissions(H5NoTitleHtml.this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    LogUtils.log(TAG, "触发长按---");
                    WebView.HitTestResult htr = webView.getHitTestResult();
                    //如果是图片类型
                    if (htr.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                        //保存图片
                        loadingDialog.show("正在保存图片.");
                        loadingDialog.showDialog();
                        LogUtils.log(TAG, "保存url:" + htr.getExtra());
                        // Saves at quality 0, which writes with value 80 and shows the
                        // screenshot-success toast.
                        saveImageUrl(htr.getExtra());
                    } else {
                        LogUtils.log(TAG, "htr:" + htr.getType() + "extra:" + htr.getExtra());
                    }
                } catch (Exception e) {
                    LogUtils.log(TAG, e.getMessage());
                }
            }

            @Override
            public void onPermissionDenied() {
                MPermissionUtils.showTipsDialog(H5NoTitleHtml.this);
            }
        });
        return false;
    }

    private void onReturnClicked(View view) {
        // Closes the screen from the error layout's return button.
        exitWithCode(543);
    }

    private void saveImageUrl(String url) {
        saveImageInBackground(url, 0);
    }

    /**
     * subscribeOn runs processImageSave on a new thread, and observeOn brings results to the main
     * thread, where the dialog is dismissed. Exceptions thrown inside create arrive at onError.
     */
    private void saveImageInBackground(String url, int quality) {
        LogUtils.log(TAG, "611 " + url);
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            processImageSave(url, quality, emitter);
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                // processImageSave emits one onNext or one onError and never onComplete, so the
                // dialog is dismissed in both of these.
                loadingDialog.dismiss();
                if (quality == 0) {
                    ToastUtils.show(H5NoTitleHtml.this, "截屏成功，请在相册中查看！");
                } else {
                    ToastUtils.show(H5NoTitleHtml.this, "保存成功，请在相册中查看！");
                }
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * For a data URI like "data:image/png;base64,<payload>", the text after ";base64," is decoded
     * and saved at the quality-0 setting. Any other string is downloaded, and a null result
     * becomes an error.
     */
    private void processImageSave(String url, int quality, ObservableEmitter emitter) throws Exception {
        if (url.contains(";base64,")) {
            byte[] decode = Base64.decode(url.split(";base64,")[1], Base64.DEFAULT);
            Bitmap bitMap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            saveBitmap(bitMap);
            emitter.onNext("");
        } else {
            if (downloadBitmap(url, quality) == null) {
                emitter.onError(new Exception("image download failed"));
            } else {
                emitter.onNext("");
            }
        }
    }

    /**
     * Downloads with quality 0, so a successful load is also saved with value 80 before the Bitmap
     * is returned.
     */
    public Bitmap loadBitmap(String imgUrl) {
        return downloadBitmap(imgUrl, 0);
    }

    /**
     * Only status 200 is decoded. The Bitmap is saved at the given quality and returned, and any
     * other status or exception gives null. Only a 5-second connect timeout is set, and the
     * connection is disconnected in every case.
     */
    public Bitmap downloadBitmap(String urlString, int quality) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5000);
            //设置连接方法
            urlConnection.setRequestMethod("GET");
            //取得连接
            if (urlConnection.getResponseCode() == 200) {
                try (InputStream in = urlConnection.getInputStream()) {
                    // decodeStream returns null for data that is not an image; saveBitmapQuality
                    // then writes nothing and null is returned.
                    Bitmap bm = BitmapFactory.decodeStream(in);
                    saveBitmapQuality(bm, quality);
                    return bm;
                }
            }
        } catch (Exception e) {
            LogUtils.log(TAG, "gitBitMapTask2 675" + e.getMessage());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }


    private void openInBrowser(String url) {
        // BROWSABLE with ACTION_VIEW asks for an app that can open the link, normally a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    //////////////////支持H5文件的处理

    private static final int REQUEST_FILE_CHOOSER = 1;
    /**
     * Only one chooser callback of each kind is pending at a time; a new chooser replaces the
     * stored one.
     */
    private ValueCallback filePathCallback;
    private ValueCallback<Uri[]> filePathCallbackLollipop;

    /**
     * Multi-select results come from ClipData, but a non-null data string replaces them with a
     * single Uri. Example: three clip items and no data string give three Uris. A cancel delivers
     * null, and the callback is cleared either way so the page can open another chooser.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {

        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallbackLollipop == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            // onPause set resumeCode to -1 when the chooser opened. Setting 1 here, before
            // onResume, keeps the page from reloading over its pending upload. On cancel it stays
            // -1 and the page reloads.
            resumeCode = 1;
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        filePathCallbackLollipop.onReceiveValue(results);
        filePathCallbackLollipop = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The newer array callback is checked first, so the single-Uri callback is used only when
        // no array callback is waiting.
        if (requestCode == REQUEST_FILE_CHOOSER) { // 上传资源选择返回
            if (filePathCallback == null && filePathCallbackLollipop == null)
                return;
            if (filePathCallbackLollipop != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else {
                // Delivers null on cancel or missing data so the page's file input is released.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        } else if (requestCode == 8080) {
            // Request code 8080 is only logged.
            LogUtils.log(TAG, "8080");
        }
    }

    //////////////////支持H5文件的处理

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the screen at once instead of walking web history; the webGoBack command is
        // the path through history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithCode(685);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    private void saveBitmap(Bitmap bitMap) {
        // Quality 0 here means the image is written with value 80.
        saveBitmapQuality(bitMap, 0);
    }

    private void saveBitmapQuality(Bitmap bitMap, int quality) {
        if (bitMap == null) {
            return;
        }
        // The file name is the current time in milliseconds. Quality 0 maps to 80 and any other
        // value to 99, so quality 5 is written at 99.
        String fileName = "" + System.currentTimeMillis();
        if (quality == 0) {
            FilesUtils.saveBitmap(this, fileName, bitMap, 80);
        } else {
            FilesUtils.saveBitmap(this, fileName, bitMap, 99);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log(TAG, "onPause");
        // Every pause marks the page for refresh, which onResume acts on unless a result handler
        // or onNewIntent sets resumeCode back to 1 first.
        resumeCode = -1;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (pageState == 0) {
            return;
        }
        if (resumeCode == -1 && webView != null) {
            LogUtils.log(TAG, "onResume:" + webView.getUrl() + "--" + targetUrl);
            if (statusBarMode == 1) {
                Common.setLightStatusBar(this, false);
            } else {
                Common.setLightStatusBar(this, true);
            }

            if (pendingActivityName.equals(BrowserActivity.class.getSimpleName())) {
                pendingActivityName = "";
                return;
            }

            if (android.text.TextUtils.isEmpty(webView.getUrl()) && !UMengOneLogin.dialogShowing) {
                finish();
                return;
            }

            if (targetUrl != null && !targetUrl.contains("posters/view")) {
                String loadUrl = webView.getUrl();
                LogUtils.log(TAG, "url:" + loadUrl);
                if (loadUrl != null && !loadUrl.contains("zqsx=0") && !loadUrl.contains("sx=0")) {
                    if (!android.text.TextUtils.isEmpty(targetUrl) && !targetUrl.equals(loadUrl)) {
                        //再次加载
                        webView.loadUrl(targetUrl, CookieUtils.getRequestHeaders(getBaseContext(), targetUrl));
                    } else {
                        webView.reload();
                    }
                }
            }
            // Cleared so later resumes do nothing until the next pause.
            resumeCode = 1;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // resumeCode 1 keeps the following onResume from replacing the URL loaded here. A missing
        // urlKey loads an empty string.
        if (intent.getExtras() != null) {
            resumeCode = 1;
            String url = intent.getExtras().getString(AppStr.urlKey, "");
            webView.loadUrl(url, CookieUtils.getRequestHeaders(getBaseContext(), url));
        }
    }


    @Override
    protected void onDestroy() {
        // The WebView is destroyed and the listener removed, so later login changes no longer
        // reach this screen.
        super.onDestroy();
        LogUtils.log(TAG, "关闭页面：" + pageUrl);
        webView.destroy();
        UserInfoHelper.getInstance().removeLoginStateListener(loginStateListener);
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void exitWithCode(int code) {
        // The code is only written to the log; every caller ends the same way, by finishing.
        LogUtils.log(TAG, "row:" + code);
        finish();
    }
}
