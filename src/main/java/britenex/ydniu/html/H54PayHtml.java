/*
 * Hosts a payment web page in a WebView set up by initWebView from the URL in the launching
 * intent's extras, and routes every navigation itself. Home-style URLs close the screen, login
 * URLs start a native login, and listed hosts and app schemes go to external apps. All other URLs
 * are reloaded through loadUrlWithAppCookies. Page scripts call the Android bridge, whose calls
 * are replayed on the UI thread and dispatched by key. Long-pressing an image saves it on a
 * background thread. The fields urlBeforeLogin and resumeState link the login flow to onResume,
 * which reloads the saved page once.
 */
package britenex.ydniu.html;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.common.DialogUtils;
import britenex.ydniu.common.FilesUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.MPermissionUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.login.UMengOneLogin;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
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

public class H54PayHtml extends BaseActivity {

    protected static String TAG = "H54PayHtml";
    /**
     * Request code shared by both file chooser callbacks; onActivityResult tells them apart by
     * which callback field is non-null.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;
    /**
     * Single-URI callback stored by openFileChooser and cleared after one result is delivered.
     */
    private ValueCallback uploadMessage;
    /**
     * Multi-URI callback stored by onShowFileChooser; it takes priority over uploadMessage in
     * onActivityResult.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    @BindView(R.id.h5_webView)
    WebView webView;
    @BindView(R.id.layout_net_error)
    LinearLayout layout_net_error;
    @BindView(R.id.net_error_return)
    TextView text_return;
    @BindView(R.id.layout_return)
    LinearLayout layout_return;

    /**
     * Body for a one-shot POST made inside shouldInterceptRequest; it is set to null once taken,
     * and TextUtils.isEmpty treats null as empty, so later requests pass through untouched.
     */
    private String pendingPostData = "";
    /**
     * Target of that POST, read only while pendingPostData is non-empty.
     */
    private String postUrl = "";
    /**
     * True while a long-press image save is running; further long presses are ignored until onNext
     * or onError resets it.
     */
    private boolean imageSaveBusy = false;
    /**
     * Debounce for the startapp scheme URL: it is set on the first launch and cleared after 1000
     * ms or when the launch fails, so a repeat within that window only shows a hint.
     */
    private boolean jumpingToThirdParty = false;
    /**
     * Starts at 0; -1 after a pause or an intercepted login means onResume should check for a
     * reload, and 1 means that check or a new-intent load has happened.
     */
    private int resumeState = 0;
    /**
     * Page URL captured when a login URL is intercepted; the login callback and onResume reload
     * it, and onResume then clears it.
     */
    private String urlBeforeLogin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_4_pay);
        // Binding must happen before initWebView, which touches every bound view.
        ButterKnife.bind(this);
        initWebView();
    }

    /**
     * 初始化WebView并加载传入的地址
     */
    private void initWebView() {
        layout_net_error.setVisibility(View.GONE);
        Common.setLightStatusBar(this, true);

        // Without extras there is no URL, so the WebView is left unconfigured and the loading
        // dialog is never shown.
        if (getIntent().getExtras() == null)
            return;
        loadingDialog.show();
        String url = getIntent().getExtras().getString(AppStr.pathKey);
        // Only the recharge page shows the no-refund notice, and its confirm action does nothing.
        if (url!=null && url.contains(ServerUrl.baseUrl + "user/charge")) {
            DialogUtils.showNoticeDialog(this, "一定牛APP<font color='red'>不售彩</font>,充值的牛币只提供购买AI分析或专家解读,充值后不支持退款!",isFinishing(),
                    () -> {
                    });
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        WebSettings localSettings = webView.getSettings();
        localSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        localSettings.setAppCacheMaxSize(8 * 1024 * 1024); // 应用可以有一个 8M 的缓存
        localSettings.setAppCachePath(getApplicationContext().getCacheDir()
                .getAbsolutePath()); // 设置缓存路径
        localSettings.setAllowFileAccess(true); // 允许文件访问
        localSettings.setAppCacheEnabled(true);
        localSettings.setDatabaseEnabled(true);

        String userAgentString = webSettings.getUserAgentString();
        // Appends the app marker and version code to the user agent, e.g. version 57 gives
        // "...;app_ydniu/57".
        userAgentString = userAgentString + ";app_ydniu/" + SoftApplication.versionCode;
        webSettings.setUserAgentString(userAgentString);
        // Exposes the bridge to page scripts as window.Android; runJsAction posts each call to the
        // UI thread before it touches the WebView or the status bar.
        webView.addJavascriptInterface(new Android2Js((key, value) -> runJsAction(key, value)), "Android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The dialog is dismissed once loading reaches 90%, without waiting for
                // onPageFinished.
                if (newProgress >= 90) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissDelayed(0L);
                    }
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                H54PayHtml.this.uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
                H54PayHtml.this.uploadMessageAboveL = uploadMsg;
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("*/*");
                startActivityForResult(Intent.createChooser(contentSelectionIntent, "File Browser"), FILE_CHOOSER_REQUEST_CODE);
                return true;
            }

            /**
             * 打印WebView中的控制台消息
             */
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtils.logError("onConsoleMessage", consoleMessage.message()
                        + " -- From line " + consoleMessage.lineNumber());
                return super.onConsoleMessage(consoleMessage);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                super.onPageStarted(view, s, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Checks run in order: home URLs, login, payment page, chart host, order number
                // capture, shop link, listed host, app schemes. Any other URL is reloaded with
                // cookie headers, and true is always returned, so the WebView never navigates on
                // its own.
                LogUtils.logDebug(TAG, "202-" + url);
                // 首页等地址直接关闭当前页
                if (url.equals(ServerUrl.baseUrl) ||
                        url.equals(ServerUrl.baseUrl.substring(0, ServerUrl.baseUrl.length() - 1)) ||
                        url.equals(ServerUrl.baseUrl + "user") ||
                        url.equals(ServerUrl.baseUrl + "ssq") ||
                        url.equals(ServerUrl.baseUrl + "dlt") ||
                        url.equals(ServerUrl.baseUrl + "sd") ||
                        url.equals(ServerUrl.baseUrl + "p3")) {
                    // Matches the base URL, the base URL without its last character, and five
                    // section paths; each closes this screen instead of navigating.
                    finish();
                    return true;
                }
                // Any URL containing "login" anywhere, even in a query, starts native login;
                // resumeState -1 also makes onResume reload the remembered page.
                if (url.contains("login")) {
                    urlBeforeLogin = webView.getUrl();
                    UMengOneLogin.getInstance().login(H54PayHtml.this, result -> reloadUrlAfterLogin(result));
                    resumeState = -1;
                    return true;
                }
                /**
                 * 第三方支付转成调用系统浏览器
                 */
                if (url.contains("/user/htm_alipay")) {
                    // Opened in the external browser; this screen stays on its current page
                    // because finish is not called.
                    openInBrowser(url);
                    return true;
                }
                if (url.contains("https://m.chart.example/")) {
                    // The chart host opens in H54MzHtml under the same pathKey extra, and this
                    // screen stays open.
                    Intent intent = new Intent(H54PayHtml.this, H54MzHtml.class);
                    intent.putExtra(AppStr.pathKey, url);
                    startActivity(intent);
                    return true;
                }
                // Stores the order number globally, then falls through, so the URL is still
                // handled by the later checks.
                if (url.contains("order_number=")) {
                    Uri uri = Uri.parse(url);
                    String orderNo = uri.getQueryParameter("order_number");
                    SoftApplication.pendingOrderId = orderNo;
                }
                if (url.contains("item.taobao.com")) {
                    // Shop links open via ACTION_VIEW and close this screen; if startActivity
                    // throws, a failure toast is shown and the screen stays.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(H54PayHtml.this, "操作失败!");
                    }
                    return true;
                }
                if (url.contains("www.czbb.cn")) {
                    // Same as the shop branch, but with CATEGORY_BROWSABLE added and no catch.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    finish();
                    return true;
                }
                if (url.startsWith("weixin") || url.startsWith("alipay") || url.startsWith("ydncp") || url.startsWith("tbopen")) {
                    // App schemes launch the matching app and close this screen; a launch
                    // exception lands in the catch, which clears the debounce flag and shows the
                    // not-installed toast.
                    try {
                        if (url.contains("alipays://platformapi/startapp")) {
                            if (jumpingToThirdParty) {
                                LogUtils.logDebug(TAG, "263:" + url);
                                ToastUtils.showHint(H54PayHtml.this, "跳转中");
                                return true;
                            }
                            jumpingToThirdParty = true;
                            new Handler().postDelayed(() -> resetJumpingFlag(), 1000);
                        }
                        LogUtils.logDebug(TAG, "268:" + url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        LogUtils.logDebug(TAG, "276" + e.getMessage());
                        jumpingToThirdParty = false;
                        ToastUtils.show(H54PayHtml.this, "您未安装该应用!");
                    }
                    return true;
                }
                loadUrlWithAppCookies(url);
                return true;
            }

            // The login result is ignored, so the remembered page is reloaded whatever the
            // outcome.
            private void reloadUrlAfterLogin(Object result) {
                loadUrlWithAppCookies(urlBeforeLogin);
            }

            private void resetJumpingFlag() {
                jumpingToThirdParty = false;
            }

            // 有待提交的POST数据时，自行发起POST请求并返回其响应
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                // Cookies are synced for every intercepted URL, subresources included, before the
                // request goes on.
                CookieUtils.syncCookie(H54PayHtml.this, request.getUrl()
                        .toString());
                // The body is taken and cleared before the network call and cleared again on every
                // exit, so it is sent at most once even if the POST fails.
                if (!TextUtils.isEmpty(pendingPostData)) {
                    String postData = pendingPostData;
                    pendingPostData = null;
                    try {
                        URL postUrl2 = new URL(postUrl);
                        HttpURLConnection conn = (HttpURLConnection) postUrl2
                                .openConnection();
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("app_code", SoftApplication.appShortName);
                        conn.setRequestProperty("app_type", "Boss");
                        conn.setRequestProperty(" os", "Android");
                        DataOutputStream dos = new DataOutputStream(
                                conn.getOutputStream());
                        dos.writeBytes(postData);
                        dos.flush();
                        pendingPostData = null;
                        // The connection's response stream becomes the page body, with the MIME
                        // type fixed to text/html and the encoding taken from Content-Encoding.
                        return new WebResourceResponse(
                                "text/html",
                                conn.getContentEncoding(),
                                conn.getInputStream());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        pendingPostData = null;
                    }

                }
                // With no pending body, or after a failed POST, the WebView makes the request
                // itself.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                LogUtils.logDebug(TAG, "onPageFinished\n307-" + s);
                // 读取页面localStorage中的公共数据并保存到本地
                if (SoftApplication.isNetworkAvailable()) {
                    webView.evaluateJavascript("window.localStorage.getItem('" + AppStr.ydniuCommonKey + "');", value -> saveLocalStorageItem(value));
                } else {
                    // When offline at page finish, the WebView is hidden and the error layout with
                    // its return button is shown.
                    H54PayHtml.this.webView.setVisibility(View.GONE);
                    layout_net_error.setVisibility(View.VISIBLE);
                    ToastUtils.show(H54PayHtml.this, "网络异常");
                }
            }

            private void saveLocalStorageItem(String value) {
                PreferencesUtil.putString(H54PayHtml.this, AppStr.ydniuCommonKey, value);
            }
        });
        // Downloads are never handled in-app; the URL goes to the external browser.
        webView.setDownloadListener((url1, userAgent, contentDisposition, mimetype, contentLength) -> onDownloadStart(url1, userAgent, contentDisposition, mimetype, contentLength));
        webView.setOnLongClickListener(view -> onWebViewLongClick(view));
        text_return.setOnClickListener(view -> onNetErrorReturnClick(view));
        layout_return.setOnClickListener(view -> onLayoutReturnClick(view));
        // Cookies are synced for the initial URL before it is loaded with headers built for that
        // URL.
        CookieUtils.syncCookie(this, url);
        loadUrlWithAppCookies(url);
    }

    private void runJsAction(String key, String value) {
        runOnUiThread(() -> dispatchJsAction(key, value));
    }

    private void dispatchJsAction(String key, String value) {
        // Only two keys are handled and the rest are ignored: "jump2Native" loads its value as a
        // URL here, and "changeToolBarColor" picks a dark status bar for "0" and a light one
        // otherwise.
        if ("jump2Native".equals(key)) {
            loadUrlWithAppCookies(value);
        } else if ("changeToolBarColor".equals(key)) {
            if ("0".equals(value)) {
                Common.setLightStatusBar(this, false);
            } else {
                Common.setLightStatusBar(this, true);
            }
        }
    }

    private void loadUrlWithAppCookies(String url) {
        // In-app navigations made by this class go through here, so the CookieUtils headers travel
        // with each load.
        webView.loadUrl(url, CookieUtils.buildRequestHeaders(getBaseContext(), url));
    }

    private void onDownloadStart(String url1, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        openInBrowser(url1);
    }

    private boolean onWebViewLongClick(View view) {
        // Returning false on every path leaves the WebView's own long-press handling active.
        if (imageSaveBusy)
            return false;
        // The hit test is read only after permission is granted, so only an image under the finger
        // starts a save and any other target does nothing.
        MPermissionUtils.requestPermission(H54PayHtml.this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    WebView.HitTestResult result = webView.getHitTestResult();
                    int type = result.getType();
                    if (type == WebView.HitTestResult.IMAGE_TYPE) {
                        loadingDialog.setMessage("正在保存图片.");
                        loadingDialog.show();
                        imageSaveBusy = true;
                        // For IMAGE_TYPE hits, getExtra holds the image URL.
                        saveImage(result.getExtra());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionDenied() {
                MPermissionUtils.showTipsDialog(H54PayHtml.this);
            }
        });
        return false;
    }

    private void onNetErrorReturnClick(View v) {
        finish();
    }

    private void onLayoutReturnClick(View v) {
        finish();
    }

    private void saveImage(String imageUrl) {
        // The download runs on a new thread and results are delivered on the main thread. An
        // exception from downloadAndSaveImage becomes onError, and both onNext and onError clear
        // imageSaveBusy and dismiss the dialog.
        Observable.create((ObservableOnSubscribe<Object>) e -> downloadAndSaveImage(imageUrl, e))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onNext(Object o) {
                        imageSaveBusy = false;
                        loadingDialog.dismiss();
                        ToastUtils.show(H54PayHtml.this, "截屏成功，请在相册中查看！");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        imageSaveBusy = false;
                        loadingDialog.dismiss();
                        ToastUtils.show(H54PayHtml.this, "操作失败!");
                    }
                });
    }

    private void downloadAndSaveImage(String imageUrl, ObservableEmitter emitter) throws Exception {
        // A null bitmap covers both a failed download and a failed decode; throwing sends the
        // subscriber to its failure toast.
        if (downloadBitmap(imageUrl) == null) {
            throw new Exception("image save failed");
        }
        emitter.onNext("");
    }

    /**
     * Only HTTP 200 is decoded, and other codes or exceptions end at the final null. The bitmap is
     * saved at quality 80 under a name made from the current time in milliseconds.
     */
    public Bitmap downloadBitmap(String imageUrl) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream inputStream = conn.getInputStream();
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    if (bitmap == null)
                        return null;
                    FilesUtils.saveBitmap(this, System.currentTimeMillis() + "", bitmap, 80);
                    return bitmap;
                } finally {
                    // The stream is closed and the connection disconnected on every path,
                    // including a failed decode.
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return null;
    }

    /**
     * 调用系统浏览器打开
     */
    private void openInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    // 处理多文件选择器的返回结果
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (null == uploadMessageAboveL) {
                return;
            }
            // Stays null when the picker is cancelled or returns no intent, and that null is what
            // the callback receives.
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // When both are present, the single data URI replaces the ClipData list.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // The callback is answered once, then cleared so a later result cannot reach it.
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // With no callback pending, the result is ignored.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            if (uploadMessageAboveL != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                // A cancelled result or a missing intent delivers null.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the screen directly instead of stepping back through WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause marks a reload check, so coming back from login or an external app enters
        // onResume with -1.
        resumeState = -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only if a login stored urlBeforeLogin, clearing it afterwards; resumeState
        // becomes 1 either way.
        if (resumeState == -1) {
            if (webView != null) {
                if (!TextUtils.isEmpty(urlBeforeLogin)) {
                    loadUrlWithAppCookies(urlBeforeLogin);
                    urlBeforeLogin = "";
                }
                resumeState = 1;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this screen: its URL is loaded, or an empty string if the extra is
        // missing, and resumeState is set to 1.
        if (intent.getExtras() != null) {
            resumeState = 1;
            String url = intent.getExtras().getString(AppStr.pathKey, "");
            loadUrlWithAppCookies(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the superclass teardown.
        webView.destroy();
    }
}
