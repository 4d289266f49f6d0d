/*
 * Shows one web page in an embedded WebView whose address comes from the launching intent, and
 * connects that page to native features. initWebView reads the intent extras, configures the
 * WebView, installs a JavaScript bridge, a chrome client and a page client, then loads the first
 * URL with cookie headers built by CookieUtils. The page client sends each navigation to login, an
 * external app, a browser or an in-place load, and keeps the current address in lastUrl. onPause,
 * onResume and onNewIntent share resumeState, skipResumeReload and returnActivityTag to decide
 * whether lastUrl is reloaded when the user returns. Image saving, file choosing and back
 * navigation are started by the page, a long press or the back key.
 */
package britenex.ydniu.html;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.recharge.RechargeListNew;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class H5Activity extends BaseH5Activity {
    /**
     * Request code shared by both file-chooser paths, so onActivityResult can recognise their
     * results and ignore others such as 8080.
     */
    private final static int REQUEST_FILE_CHOOSER = 1;
    protected static String TAG = "H5Activity";
    /**
     * Status bar style: 1 selects dark content through setLightStatusBar(false), and any other
     * value selects light content. Read from the intent, changed by the changeToolBarColor action
     * and applied again in onResume.
     */
    int toolBarMode = 0;
    /**
     * Read from the intent, then forced to 0 by a successful file pick. Nothing sets it back to 1,
     * so after one pick onResume never reloads again for the life of this activity.
     */
    int skipResumeReload = 1; //1=自动刷新，0=取消
    /**
     * Holds BrowserActivity's simple name once casting starts, so the next onResume skips one
     * reload. That onResume clears it again.
     */
    String returnActivityTag = "";
    @BindView(R.id.h5_webView)
    WebView webView;
    @BindView(R.id.layout_net_error)
    LinearLayout layout_net_error;
    @BindView(R.id.net_error_return)
    TextView text_return;
    RelativeLayout webViewLayout;
    /**
     * When non-empty, the next request seen by shouldInterceptRequest(WebView, WebResourceRequest)
     * is sent natively as a POST with this text as its body. It is cleared on first use.
     */
    private String postBody = "";
    /**
     * Address of the first page. onReceivedHttpError also compares against it, so only an error on
     * this address hides the web view.
     */
    private String url = "";
    private String pageFlag = "0";
    Boolean landscape = false;

    /**
     * Single-URI callback for the older openFileChooser path. onActivityResult answers it and then
     * sets it to null.
     */
    private ValueCallback uploadMessage;
    /**
     * Multi-URI callback from onShowFileChooser, answered and cleared by handleFileResult. When
     * both callbacks are set, onActivityResult serves this one.
     */
    private ValueCallback<Uri[]> uploadMessageLollipop;
    /**
     * When true, a long press returns at once without asking for permission.
     */
    private boolean longPressDisabled = false;
    /**
     * Starts at 0. Set to -1 after a pause or when a login starts, and to 1 after onResume handles
     * a return or onNewIntent loads a path. onResume reloads only when it is -1.
     */
    private int resumeState = 0;
    //保存上一个url
    private String lastUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h2);
        // Binding must follow setContentView so the BindView fields find their views; initWebView
        // uses them straight away.
        ButterKnife.bind(this);
        // Looked up by hand, not bound. It is hidden whenever layout_net_error is shown for a
        // network or load failure.
        webViewLayout = findViewById(R.id.h5_webView_Layout);

        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The error layout starts hidden and is shown only by the offline and error branches
        // below.
        layout_net_error.setVisibility(View.GONE);
        // Without extras nothing is configured and no page loads, which leaves an empty WebView.
        if (getIntent().getExtras() == null) {
            return;
        }

        // Null when the extra is absent. A plain url extra handled further down can replace it.
        url = getIntent().getExtras().getString(AppStr.pathKey);
        LogUtils.logDebug(TAG, "128-" + url);
        // Defaults to 0, which means light status bar content.
        toolBarMode = getIntent().getExtras().getInt(AppStr.nativeHeadColorKey, 0);

        //是否支持自动刷新
        skipResumeReload = getIntent().getExtras().getInt(AppStr.unResumeKey, 1);


        if (toolBarMode == 1) {
            Common.setLightStatusBar(this, false);
        } else {
            Common.setLightStatusBar(this, true);
        }

        //是否使用H5原生交互
        pageFlag = getIntent().getExtras().getString(AppStr.goNativeFlagKey);

        //是否横屏显示
        landscape = getIntent().getExtras().getBoolean(AppStr.horizontalKey, false);
        // Orientation is only ever forced to landscape, here or by the changeOrientation action.
        // No call in this class restores portrait.
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        //增加对hm方式的处理
        try {
            // Every extra is copied into a string map so that a plain url extra can override the
            // pathKey value. Bundle.getString returns null for extras that are not strings, so
            // those keys map to null.
            Bundle bundle = getIntent().getExtras();
            Set<String> keys = bundle.keySet();
            Map<String, String> bundleMap = new HashMap();
            if (keys != null) {
                for (String key : keys) {
                    LogUtils.logDebug(TAG, "key:" + bundle.getString(key));
                    bundleMap.put(key, bundle.getString(key));
                }
            }

            // Only the url key is read. For example, extras {pathKey=A, url=B} load B and store B
            // in lastUrl, while {pathKey=A} alone keeps A for both.
            String getHmUrl = "";
            if (bundleMap.size() > 0) {
                LogUtils.logDebug(TAG, "hm大小:" + bundleMap.size());
                if (keys.contains("url")) {
                    getHmUrl = bundleMap.get("url");
                }
            }

            if (!TextUtils.isEmpty(getHmUrl)) {
                url = getHmUrl;
                lastUrl = getHmUrl;
            } else {
                lastUrl = url;
            }

        } catch (Exception e) {
            // A failure here is only logged. url keeps the pathKey value, and lastUrl can stay
            // empty if the failure came before it was set.
            LogUtils.logDebug(TAG, "176" + e.getMessage());
        }

        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);

        WebSettings webSettings = webView.getSettings();

        // LOAD_DEFAULT uses cached responses under normal HTTP cache rules.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);

        //支持localstoreage
        webSettings.setDomStorageEnabled(true);

        // 1024*1024*8 = 8,388,608 bytes of application cache, stored in the app's private cache
        // directory.
        webSettings.setAppCacheMaxSize(1024*1024*8);
        //设置缓存的路径
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        // File access stays on, while the two settings below stop pages loaded from file URLs from
        // reading other files or origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);


        //禁用来自file url的内容
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setBuiltInZoomControls(true); // 设置缩放工具
        webSettings.setDisplayZoomControls(false); //隐藏缩放工具
        // A 25 percent initial scale, together with the wide viewport and pinch zoom, makes wide
        // pages open zoomed out.
        webView.setInitialScale(25);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some plain-HTTP subresources, such as
            // images, instead of blocking all of them.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        //javascript接口
        Android2Js android2Js = new Android2Js((appAction, value) -> handleJsCall(appAction, value),
                () -> getCookies());
        // The bridge was built with handleJsCall as its action callback and getCookies as its
        // cookie supplier. addJavascriptInterface then exposes it to page scripts as the global
        // object Android.
        android2Js.setActivity(this);
        android2Js.setWebView(webView);
        webView.addJavascriptInterface(android2Js, "Android");


        // Appends ';app_sample/' and the version code to the default User-Agent. For example,
        // version 42 ends the string with ';app_sample/42' on every request.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";app_sample/" + SoftApplication.versionCode);
        webView.setLayerType(webView.LAYER_TYPE_HARDWARE, null);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                super.onPermissionRequest(request);
                // Nothing is granted until the user answers. The dialog cannot be cancelled, so
                // the request ends either with all requested resources granted or with a denial.
                LogUtils.logDebug(TAG, "onPermissionRequest:" + Arrays.toString(request.getResources()));
                // 询问用户后再授予给Web内容
                new AlertDialog.Builder(H5Activity.this)
                        .setMessage("网页请求使用摄像头或麦克风，是否允许？")
                        .setPositiveButton("允许", (dialog, which) -> request.grant(request.getResources()))
                        .setNegativeButton("拒绝", (dialog, which) -> request.deny())
                        .setCancelable(false)
                        .show();
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Older chooser entry. It keeps the callback for onActivityResult and offers
                // images only.
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept until onActivityResult passes the picked URIs or null.
                // Returning true tells the WebView that this app will answer. Any file type is
                // offered here, unlike the image-only older path.
                uploadMessageLollipop = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), REQUEST_FILE_CHOOSER);
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // Page console output goes to the error log with its source line number.
                LogUtils.logError("onConsoleMessage", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber());

                return super.onConsoleMessage(consoleMessage);
            }


        });


        webView.setWebViewClient(new WebViewClient() {
                                     //加载页面加载开始
                                     @Override
                                     public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                                         super.onPageStarted(webView, url, bitmap);
                                         // Each navigation start passes the new address to the
                                         // bridge and applies the status bar padding again.
                                         android2Js.setPageUrl(url);
                                         applyStatusBarPadding();
                                     }

                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                         LogUtils.logDebug(TAG, "shouldOverrideUrlLoading:" + url);
                                         // Branch order matters: any URL containing 'login' is
                                         // caught here first, even a payment or app-scheme URL.
                                         // The current page is saved instead of the login URL, so
                                         // reloadWithCookies returns to it. resumeState -1 lets
                                         // the next onResume reload it too.
                                         if (url.contains("login")) {
                                             lastUrl = view.getUrl();
                                             //加载友盟登录
                                             UMengOneLogin.getInstance().login(H5Activity.this, resultCode -> {
                                                 reloadWithCookies(resultCode);
                                             });
                                             resumeState = -1;

                                         } else if (url.contains("?ydn_back")) {
                                             // A URL containing '?ydn_back' closes the activity.
                                             // 307 is only written to the log.
                                             closeWithCode(307);
                                         } else if (url.contains("/user/htm_alipay")) {
                                             // This payment path leaves the WebView and opens in
                                             // an external browser.
                                             openInBrowser(url);
                                         } else {
                                             // A payment receive or notify page closes this
                                             // activity and opens RechargeListNew. The success
                                             // toast appears only when the URL also contains
                                             // 'token'.
                                             if (url.contains("http://pay.sample.example") &&
                                                     (url.contains("receive.aspx?") || url.contains("notify.aspx?"))) {
                                                 if (url.contains("token")) {
                                                     ToastUtils.show(H5Activity.this, "充值成功!");
                                                 }
                                                 Intent intent = new Intent(H5Activity.this, RechargeListNew.class);
                                                 // finish is called before startActivity. The
                                                 // recharge screen still starts, because finish only
                                                 // schedules the close.
                                                 closeWithCode(364);
                                                 H5Activity.this.startActivity(intent);
                                             }
                                             else if (url.startsWith("weixin") || url.startsWith("alipay") || url.startsWith("ydncp")) {
                                                 // URLs starting with weixin, alipay or ydncp go to
                                                 // whichever installed app handles them. When no app
                                                 // matches, startActivity throws and the
                                                 // not-installed toast is shown.
                                                 try {
                                                     Intent _intent = new Intent();
                                                     _intent.setAction(Intent.ACTION_VIEW);
                                                     _intent.setData(Uri.parse(url));
                                                     H5Activity.this.startActivity(_intent);
                                                 } catch (Exception e) {
                                                     e.printStackTrace();
                                                     ToastUtils.show(H5Activity.this, "您未安装该应用!");
                                                 }
                                             } else if (!url.equals(view.getUrl())) {
                                                 // Load the URL (Request headers to set cookie)
                                                 Map<String, String> requestHeaders = CookieUtils.buildRequestHeaders(getBaseContext(), url);
                                                 // Any other URL loads in place with cookie headers,
                                                 // but only when it differs from the current address,
                                                 // so a link to the same page is dropped. lastUrl
                                                 // then follows the new page.
                                                 view.loadUrl(url, requestHeaders);
                                                 lastUrl = url;
                                             }
                                         }
                                         // Always true, so the WebView never loads a URL on its
                                         // own here; each case above either handles the navigation
                                         // or drops it.
                                         return true;
                                     }

                                     // The login result code is ignored. lastUrl is reloaded with
                                     // fresh cookie headers whatever the outcome.
                                     private void reloadWithCookies(Object resultCode) {
                                         Map<String, String> requestHeaders = CookieUtils.buildRequestHeaders(getBaseContext(), lastUrl);
                                         webView.loadUrl(lastUrl, requestHeaders);
                                     }

                                     @Override
                                     public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                                         // A new cache manager is made for each request. When it
                                         // can answer an image request, that response is returned
                                         // and the network is skipped.
                                         GlideImgCacheManager glideImgCacheManager = new GlideImgCacheManager();
                                         //优先拦截获取图片
                                         WebResourceResponse webResourceResponse = glideImgCacheManager.interceptImageRequest(view, url);
                                         if (webResourceResponse != null) {
                                             return webResourceResponse;
                                         }

                                         return super.shouldInterceptRequest(view, url);
                                     }

                                     @Override
                                     public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                                         // This overload runs for every resource request,
                                         // including subresources and XHR. It first copies the
                                         // app's cookies into the WebView for that address.
                                         String ajax_url = request.getUrl().toString();

                                         CookieUtils.syncCookiesToWebView(H5Activity.this, ajax_url);

                                         // postBody is used once: it is cleared before sending, so
                                         // only the first request after it is set becomes a native
                                         // POST, whatever that request's address.
                                         if (!TextUtils.isEmpty(postBody)) {
                                             String postUrl = postBody;
                                             postBody = null;
                                             HttpURLConnection conn = null;
                                             try {
                                                 URL url = new URL(ajax_url);
                                                 conn = (HttpURLConnection) url.openConnection();
                                                 conn.setDoInput(true);
                                                 conn.setDoOutput(true);
                                                 conn.setUseCaches(false);
                                                 conn.setRequestMethod("POST");
                                                 // These app headers are sent only on this native
                                                 // POST, not on requests the WebView makes itself.
                                                 conn.setRequestProperty("app_code", SoftApplication.appShortName);
                                                 conn.setRequestProperty("app_type", "Boss");
                                                 conn.setRequestProperty(" os", "Android");
                                                 DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                                                 os.writeBytes(postUrl);
                                                 os.flush();

                                                 postBody = null;
                                                 // The response is returned as text/html, with the
                                                 // server's content encoding passed as the encoding.
                                                 // On any exception the method falls through to
                                                 // normal loading.
                                                 return new WebResourceResponse("text/html", conn.getContentEncoding(), conn.getInputStream());
                                             } catch (Exception e) {
                                                 e.printStackTrace();
                                             } finally {
                                                 postBody = null;
                                             }
                                         }

                                         return super.shouldInterceptRequest(view, request);
                                     }

                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         super.onPageFinished(view, url);

                                         //页面停止加载loading,如果存在
                                         hideLoadingPage();
                                         // Online, only pages whose URL contains ServerUrl.baseUrl
                                         // have their localStorage item under ydniuCommonKey
                                         // copied into preferences. Offline, the page is hidden
                                         // behind the error layout instead.
                                         if (SoftApplication.isNetworkAvailable()) {
                                             if (url.contains(ServerUrl.baseUrl)) {
                                                 view.evaluateJavascript("window.localStorage.getItem('" + AppStr.ydniuCommonKey + "');",
                                                         value -> saveLocalStorage(value));
                                             }
                                         } else {
                                             webViewLayout.setVisibility(View.GONE);
                                             layout_net_error.setVisibility(View.VISIBLE);
                                             ToastUtils.show(H5Activity.this, "网络异常");

                                         }
                                     }

                                     private void saveLocalStorage(String value) {
                                         // The script result is stored exactly as received, under
                                         // the same key used in localStorage.
                                         PreferencesUtil.putString(H5Activity.this, AppStr.ydniuCommonKey, value);
                                     }

                                     @Override
                                     public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                         super.onReceivedError(view, errorCode, description, failingUrl);
                                         // The page is replaced by about:blank and the error
                                         // layout, with the failure description shown in a toast.
                                         LogUtils.logDebug(TAG, "onReceivedError s:" + description + " s1:" + failingUrl);
                                         // 加载空白页
                                         view.loadUrl("about:blank");
                                         webViewLayout.setVisibility(View.GONE);
                                         layout_net_error.setVisibility(View.VISIBLE);
                                         ToastUtils.show(H5Activity.this, "超时异常" + description);
                                     }

                                     @Override
                                     public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                                         super.onReceivedHttpError(view, request, errorResponse);
                                         int statusCode = errorResponse.getStatusCode();
                                         LogUtils.logDebug(TAG, "onReceivedHttpError:" + statusCode);
                                         // Codes 400 to 600, inclusive, count as errors. The view
                                         // is hidden only when the failing request is the original
                                         // url field, so a 404 on an image or on a later page
                                         // leaves it shown.
                                         if (statusCode >= 400 && statusCode <= 600) {
                                             if (request.getUrl().toString().equals(url)) {
                                                 // 加载空白页
                                                 view.loadUrl("about:blank");
                                                 webViewLayout.setVisibility(View.GONE);
                                                 layout_net_error.setVisibility(View.VISIBLE);
                                             }
                                         }
                                     }

                                     @Override
                                     public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                         super.onReceivedSslError(view, handler, error);
                                         LogUtils.logDebug(TAG, "onReceivedSslError:");
                                         // Every certificate error cancels the load instead of
                                         // continuing.
                                         handler.cancel();
                                     }
                                 }


        );
        //下载监控
        webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimeType, contentLength) ->
                handleDownload(downloadUrl, userAgent, contentDisposition, mimeType, contentLength));

        // Offline at start, nothing loads and the error layout is shown; its return text then
        // closes the activity.
        if (SoftApplication.isNetworkAvailable()) {
            Map<String, String> requestHeaders = CookieUtils.buildRequestHeaders(getBaseContext(), url);
            webView.loadUrl(url, requestHeaders);
        } else {
            webViewLayout.setVisibility(View.GONE);
            layout_net_error.setVisibility(View.VISIBLE);
            ToastUtils.show(H5Activity.this, "网络异常");

        }
        // onLongPress always returns false, so the WebView's own long-press handling still runs.
        webView.setOnLongClickListener(v -> onLongPress(v));
        text_return.setOnClickListener(v -> onReturnClick(v));

    }

    /**
     * 处理JS交互
     *
     * @param appAction 行为
     * @param value     行为值; 地址
     */
    private void handleJsCall(String appAction, String value) {
        // The bridge callback may run off the UI thread, so the action is posted to it before the
        // WebView or status bar is touched.
        runOnUiThread(() -> handleJsAction(appAction, value));
    }

    /**
     * JS交互核心
     */
    private void handleJsAction(String appAction, String value) {
        //跳转到
        if ("jump2Native".equals(appAction)) {
            // jump2Native loads value as an address in this same WebView, with cookie headers.
            Map<String, String> requestHeaders = CookieUtils.buildRequestHeaders(getBaseContext(), value);
            webView.loadUrl(value, requestHeaders);
        }
        //状态栏变黑
        else if ("changeToolBarColor".equals(appAction)) {
            // '0' selects dark status bar content (toolBarMode 1). Any other value, including
            // null, returns to light content (toolBarMode 0). The stored mode is applied again by
            // onResume.
            if ("0".equals(value)) {
                toolBarMode = 1;
                Common.setLightStatusBar(this, false);
            } else {
                toolBarMode = 0;
                Common.setLightStatusBar(this, true);
            }
        }
        //webgoback
        else if ("webGoBack".equals(appAction)) {
            // Steps back in WebView history when it can; otherwise closes the activity.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closeWithCode(190);
            }
        }
        //投屏
        else if ("access2Tv".equals(appAction)) {
            //开始投屏
            Intent intent = new Intent(this, BrowserActivity.class);
            // value becomes BrowserActivity's address. The tag set below keeps onResume from
            // reloading when the user comes back from it.
            intent.putExtra(AppStr.pathKey, value);
            startActivity(intent);
            returnActivityTag = BrowserActivity.class.getSimpleName();
            LogUtils.logDebug(TAG, "投屏ing");
        } else if ("save2Album".equals(appAction)) {
            // Asks for storage permission with request code 1, then saves the image at value with
            // mode 5. A downloaded URL is saved at quality 99, but a base64 data URI goes through
            // saveBitmap and is saved at 80.
            MPermissionUtils.requestPermissions(H5Activity.this, 1,//去询问权限
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            try {
                                //下载图片
                                loadingDialog.showLoading("正在保存图片.");
                                loadingDialog.show();
                                saveImageAsync(value, 5);
                            } catch (Exception e) {
                                LogUtils.logDebug(TAG, e.getMessage());
                            }
                        }

                        @Override
                        public void onPermissionDenied() {
                            MPermissionUtils.handlePermissionDenied(H5Activity.this);
                        }
                    });

        } else if ("changeOrientation".equals(appAction)) {
            // Only forces landscape; value is not read.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private String getCookies() {
        // Cookie JSON for the bridge, built from the base context and returned as a string.
        return CookieUtils.buildCookieJson(getBaseContext()).toString();
    }

    /**
     * 处理下载事件(用浏览器打开下载)
     */
    private void handleDownload(String downPath, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Only the address is passed on; the external browser performs the download.
        openInBrowser(downPath);
    }

    /**
     * 用户保存图片
     */
    private boolean onLongPress(View view) {
        if (longPressDisabled) {
            return false;
        }

        // Each long press asks for storage permission first, even when no image is under the
        // finger. Only after permission is granted does the hit test run, and only an IMAGE_TYPE
        // hit is saved, using its source from getExtra, at mode 0 and quality 80.
        MPermissionUtils.requestPermissions(H5Activity.this, 1,//去询问权限
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        try {
                            //下载图片
                            LogUtils.logDebug(TAG, "触发长按---");
                            WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                            if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                                loadingDialog.showLoading("正在保存图片.");
                                loadingDialog.show();
                                LogUtils.logDebug(TAG, "保存url:" + hitTestResult.getExtra());
                                saveImage(hitTestResult.getExtra());
                            } else {
                                LogUtils.logDebug(TAG, "htr:" + hitTestResult.getType() + "" +
                                        "extra:" + hitTestResult.getExtra());
                            }
                        } catch (Exception e) {
                            LogUtils.logDebug(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.handlePermissionDenied(H5Activity.this);
                    }
                });
        // Returning false leaves the event unconsumed.
        return false;
    }

    /**
     * 返回关闭
     */
    private void onReturnClick(View v) {
        // The return button on the error layout closes the activity; 543 only appears in the log.
        closeWithCode(543);
    }

    private void saveImage(String url) {
        // Mode 0 gives quality 80 for downloads and the screenshot toast on success.
        saveImageAsync(url, 0);
    }

    private void saveImageAsync(String url, int mode) {
        LogUtils.logDebug(TAG, "611 " + url);
        // decodeAndSave runs on a new thread, because subscribeOn applies to the create block even
        // when written after observeOn. Results come back on the main thread, where the loading
        // dialog is dismissed.
        Observable.create((ObservableOnSubscribe<Object>) e -> decodeAndSave(url, mode, e)).observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.newThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                //结束转圈
                loadingDialog.dismissLoading();
                // Mode 0, from a long press, shows the screenshot toast. Other modes, such as 5
                // from save2Album, show the saved toast.
                if (mode == 0) {
                    ToastUtils.show(H5Activity.this, "截屏成功，请在相册中查看！");
                } else {
                    ToastUtils.show(H5Activity.this, "保存成功，请在相册中查看！");
                }
            }

            // A failure only dismisses the loading dialog; no message is shown.
            @Override
            public void onError(Throwable e) {
                //结束转圈
                loadingDialog.dismissLoading();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 异步解码并保存
     */
    private void decodeAndSave(String url, int mode, ObservableEmitter e) throws Exception {
        // A data URI is split at ';base64,' and the part after it is decoded. For example,
        // 'data:image/png;base64,<data>' decodes '<data>'. This branch saves through saveBitmap at
        // quality 80 whatever the mode. An undecodable payload gives a null bitmap, which
        // saveBitmapQuality skips, yet onNext still fires.
        if (url.contains(";base64,")) {
            String[] sourceStr = url.split(";base64,");
            byte[] imgBytes = Base64.decode(sourceStr[1], Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
            saveBitmap(bitmap);
            e.onNext("");
        } else {
            // A null from fetchBitmap (non-200 status, network failure or undecodable image)
            // becomes an exception, which RxJava delivers to onError.
            if (fetchBitmap(url, mode) == null) {
                throw new Exception("image download failed");
            }
            e.onNext("");
        }
    }

    public Bitmap downloadBitmap(String oPath) {
        // Same as fetchBitmap with mode 0, so the image is also saved to the album at quality 80.
        return fetchBitmap(oPath, 0);
    }

    /***
     * 根据URL获得图片，并保存文件
     *
     * @param oPath
     * @return Bitmap
     */
    public Bitmap fetchBitmap(String oPath, int mode) {
        HttpURLConnection conn = null;
        try {
            URL ourl = new URL(oPath);
            conn = (HttpURLConnection) ourl.openConnection();
            // 5000 ms connect timeout. Only a 200 response is decoded; any other status returns
            // null.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                try (InputStream in = conn.getInputStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // The image is saved before it is returned, so a caller receives a bitmap that
                    // is already in the album. A null decode saves nothing and returns null.
                    saveBitmapQuality(bitmap, mode);
                    return bitmap;
                }
            }
        } catch (Exception e) {
            LogUtils.logDebug(TAG, "gitBitMapTask2 675" + e.getMessage());
        } finally {
            // The connection is closed on every path, after try-with-resources has closed the
            // stream.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * 使用浏览器打开
     */
    private void openInBrowser(String downPath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // BROWSABLE limits the targets to activities that accept links opened from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri url = Uri.parse(downPath);
        intent.setData(url);
        startActivity(intent);
    }


    private void handleFileResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FILE_CHOOSER) {
            // Only the multi-URI callback is served here.
            if (uploadMessageLollipop == null) {
                return;
            }
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                // A successful pick turns off resume reloading permanently, so returning from the
                // picker does not reload the page.
                skipResumeReload = 0; //选择文件后取消resume刷新
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // Multiple selections fill results from ClipData, but a non-null data string
                    // then replaces them with a single URI. For example, two picked files plus a
                    // data string give one URI. A cancel or missing intent gives null.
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
            // The callback is answered in every case, even with null, and then cleared so a later
            // chooser starts fresh.
            uploadMessageLollipop.onReceiveValue(results);
            uploadMessageLollipop = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_FILE_CHOOSER) {
            // With both callbacks null, no chooser is pending and the result is ignored.
            if (uploadMessage == null && uploadMessageLollipop == null) {
                return;
            }
            if (uploadMessageLollipop != null) {
                handleFileResult(requestCode, resultCode, intent);
            } else {
                // Older path: one URI on success, null on cancel or when no intent came back.
                Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if (requestCode == 8080) {
            // Request code 8080 is only logged.
            LogUtils.logDebug(TAG, "8080");
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is handled on release: it goes back in WebView history or closes the
        // activity. The event is consumed either way, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closeWithCode(685);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * 保存图片
     */
    private void saveBitmap(Bitmap bitmap) {
        // Mode 0 means quality 80.
        saveBitmapQuality(bitmap, 0);
    }

    private void saveBitmapQuality(Bitmap bitmap, int qualityMode) {
        if (bitmap == null) return;
        // The current time in milliseconds, as text, is the name passed to FilesUtils.
        String ran = System.currentTimeMillis() + "";
        // Mode 0 saves at quality 80; any other mode, such as 5, saves at 99.
        if (qualityMode == 0) {
            FilesUtils.saveImageToAlbum(this, ran, bitmap, 80);
        } else {
            FilesUtils.saveImageToAlbum(this, ran, bitmap, 99);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.logDebug(TAG, "onPause");
        // Marks the page as left, so the next onResume may reload it.
        resumeState = -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //有上传的时候就不刷新
        if (skipResumeReload == 0) return;
        // -1 means the activity paused, or a login started, since the last handled resume. The
        // first onResume after onCreate sees 0 and does nothing.
        if (resumeState == -1 && webView != null) {
            LogUtils.logDebug(TAG, "onResume");
            if (toolBarMode == 1) {
                Common.setLightStatusBar(this, false);
            } else {
                Common.setLightStatusBar(this, true);
            }
            //投屏界面返回不刷新
            if (returnActivityTag.equals(BrowserActivity.class.getSimpleName())) {
                // Coming back from casting skips exactly one reload. The method returns before
                // resumeState becomes 1, and the next pause sets -1 again anyway.
                returnActivityTag = "";
                return;
            }
            // Pages whose address contains 'posters/view' are never reloaded on resume. Other
            // pages reload lastUrl with cookie headers, or reload the current page when lastUrl is
            // empty.
            if (!lastUrl.contains("posters/view")) {
                if (!TextUtils.isEmpty(lastUrl)) {
                    webView.loadUrl(lastUrl, CookieUtils.buildRequestHeaders(getBaseContext(), lastUrl));
                } else {
                    webView.reload();
                }
            }
            resumeState = 1;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with extras loads its pathKey address, empty if absent, in the existing
        // WebView. Setting resumeState to 1 stops the onResume that follows from reloading lastUrl
        // over it. lastUrl itself is not updated.
        if (intent.getExtras() != null) {
            resumeState = 1;

            String path = intent.getExtras().getString(AppStr.pathKey, "");
            webView.loadUrl(path, CookieUtils.buildRequestHeaders(getBaseContext(), path));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(TAG, "关闭页面725");
        // The WebView is destroyed after the superclass teardown and must not be used afterwards.
        webView.destroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 关闭
     */
    public void closeWithCode(int row) {
        // The number only identifies the caller in the log; every value closes the activity the
        // same way.
        LogUtils.logDebug(TAG, "row:" + row);
        this.finish();
    }
}
