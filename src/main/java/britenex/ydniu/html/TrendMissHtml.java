/*
 * Hosts a full-screen WebView page, opened with a URL and an optional flag from the launching
 * Intent, that hands certain links to native screens or closes itself. initWebView configures the
 * view, its JavaScript bridge and two clients, then loads the initial URL or shows the offline
 * layout. The WebViewClient routes each navigation, the WebChromeClient drives the progress bar
 * and file pickers, and onActivityResult returns the picked files to the page. The lifecycle
 * methods share webTempUrl, resumeType and ifRefresh to decide whether onResume reloads the last
 * page, such as after login, payment or leaving the app. Long-pressing an image downloads and
 * saves it on a background thread.
 */
package britenex.ydniu.html;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.common.FilesUtils;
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
import com.wang.avi.AVLoadingIndicatorView;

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

public class TrendMissHtml extends BaseActivity {
    private static final String TAG = "TrendMissHtml";
    /**
     * Request code shared by both file-chooser paths; onActivityResult uses it to recognise the
     * picker's result.
     */
    private static final int REQUEST_FILE_CHOOSER = 0x01;
    private String                      tempText                = "";
    /**
     * Callback for the older single-file chooser path (openFileChooser); it receives one Uri or
     * null and is cleared after use.
     */
    private ValueCallback uploadMessage;
    /**
     * Callback for onShowFileChooser; it receives an array of Uris or null and is cleared once
     * answered.
     */
    private ValueCallback<Uri[]>        uploadMessageAboveL;
    @BindView(R.id.h5_webView) WebView          webView;
    ProgressBar   progressBar;
    FrameLayout   progressOverflow;
    @BindView(R.id.layout_net_error) LinearLayout  layout_net_error;
    @BindView(R.id.net_error_return) TextView      text_return;
    /**
     * When non-empty, the next request seen by shouldInterceptRequest is sent natively as a POST
     * with this text as its body.
     */
    private String  pendingPostBody = "";

    private String initialUrl = "";
    private boolean ifRefresh = true;
    /**
     * Read from the Intent; "1" makes the page close itself when it navigates to the model
     * "bigdata" URL.
     */
    private String goNativeFlagKey = "0";
    /**
     * When true, long presses go straight back to the WebView and image saving is skipped.
     */
    private boolean longClickSave = false;
    //0表示onCreate，-1表示onPause，1表示onResume
    private int resumeType = 0;
    /**
     * Last URL to restore; set from the Intent, from routed navigations, before login and in
     * onPause, and loaded by onResume and after login.
     */
    private String webTempUrl = "";
    AVLoadingIndicatorView loadingBar;
    RelativeLayout webViewLayout;
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_no_title_trend);
        ButterKnife.bind(this);

        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        progressOverflow = (FrameLayout) findViewById(R.id.progressOverFlow);
        webViewLayout = (RelativeLayout) findViewById(R.id.h5_webView_Layout);
        loadingBar = (AVLoadingIndicatorView) findViewById(R.id.trend_miss_loadingBar);
        // The indicator stays visible until progress reaches 100 or an error or offline layout
        // replaces the page.
        loadingBar.setVisibility(View.VISIBLE);
        initWebView();
    }
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebView() {
        layout_net_error.setVisibility(View.GONE);
        Common.setLightStatusBar(this, true);
        // Without extras nothing is configured or loaded, so the loading indicator shown in
        // onCreate stays on screen.
        if (getIntent().getExtras() == null) {
            return;
        }
        initialUrl = getIntent().getExtras().getString(AppStr.urlKey);
        goNativeFlagKey = getIntent().getExtras().getString(AppStr.goNativeFlagKey);
        webTempUrl = initialUrl;
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        WebSettings webSetting = webView.getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Pages call the "Android" object from JavaScript; those calls do not arrive on the UI
        // thread, so they are forwarded to callOnUiThread before touching views.
        webView.addJavascriptInterface(new Android2Js((opCode, resultData) -> TrendMissHtml.this.callOnUiThread(opCode, resultData)), "Android");
        // Appends the app's version code to the default user agent so pages served here can tell
        // they run inside the app.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + ";app_sample/" + SoftApplication.versionCode);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, at 40 the bar is made visible and set to 40; at 100 both the bar
                // and the loading indicator are hidden.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }

            // Not an override: older WebView builds look this method up by name; it accepts images
            // only and keeps the callback for onActivityResult.
            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                TrendMissHtml.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                TrendMissHtml.this.startActivityForResult(Intent.createChooser(intent, "File Browser"), REQUEST_FILE_CHOOSER);
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtils.logError("onConsoleMessage", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber());
                return super.onConsoleMessage(consoleMessage);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logDebug(TAG,url);
                // With the flag "1", reaching the model bigdata URL closes this screen.
                if ("1".equals(goNativeFlagKey) && url.equals(ServerUrl.modelUrl + "bigdata")) {
                    finish();
                    return true;
                } else if (url.equals(ServerUrl.baseUrl) ||
                        url.equals(ServerUrl.baseUrl.substring(0, ServerUrl.baseUrl.length() - 1)) ||
                        url.equals(ServerUrl.baseUrl + "user") ||
                        url.equals(ServerUrl.baseUrl + "ssq") ||
                        url.equals(ServerUrl.baseUrl + "dlt") ||
                        url.equals(ServerUrl.baseUrl + "sd"
                        ) || url.equals(ServerUrl.baseUrl + "p3"
                ) || url.equals(ServerUrl.baseUrl + "kl8")
                        || url.equals(ServerUrl.baseUrl + "sports")
                        || url.equals(ServerUrl.baseUrl + "model/bigdata")
                        || url.equals("https://m.sports.sample.example/sports")
                        || url.equals("http://m.sports.sample.example/sports")
                        || url.equals(ServerUrl.sportsUrl)) {
                    finish();//销毁当前webview
                    return true;
                } else if (url.contains("?zq")) {
                    // "?zq" links open in a separate H5NoTitleHtml screen; links outside
                    // "experts/" also get the native header colour flag.
                    Intent intent = new Intent(TrendMissHtml.this, H5NoTitleHtml.class);
                    intent.putExtra(AppStr.urlKey, url);
                    if (!url.contains("experts/")) {
                        intent.putExtra(AppStr.nativeHeadColorKey, 1);
                    }
                    startActivity(intent);
                    MobclickAgent.onEvent(TrendMissHtml.this, "item_grid_click", url);
                    return true;
                } else if (url.contains("login")) {
                    // Stores the page that asked for login, not the login URL itself, so
                    // reloadAfterLogin and onResume return to it.
                    webTempUrl = view.getUrl();
                    UMengOneLogin.getInstance().login(TrendMissHtml.this, result -> {
                       reloadAfterLogin(result);

                    });
                    // Forces onResume to reload webTempUrl when the login UI hands control back.
                    resumeType = -1;
                    return true;
                } else if (url.contains("/user/htm_alipay")) {
                    openInBrowser(url);

                    return true;
                } else if (url.contains("https://m.chart.sample.example/")) {
                    Intent intent = new Intent(TrendMissHtml.this, H54MzHtml.class);
                    intent.putExtra(AppStr.urlKey, url);
                    startActivity(intent);
                    return true;
                } else if (url.contains("order_number=") || url.contains("user/charge")) {
                    // Payment pages open in H54PayHtml; marking -1 makes onResume reload this page
                    // with fresh cookies when the user comes back.
                    resumeType = -1;
                    Intent intent = new Intent(TrendMissHtml.this, H54PayHtml.class);
                    intent.putExtra(AppStr.urlKey, url);
                    startActivity(intent);
                    return true;
                } else if (url.contains("http://pay.sample.example") && (url.contains("receive.aspx?") || url.contains("notify.aspx?"))) {

                    // The success toast appears only when the return URL holds "token"; either way
                    // this screen closes and the recharge list opens.
                    if (url.contains("token")) {
                        ToastUtils.show(TrendMissHtml.this, "充值成功!");
                    }
                    Intent intent = new Intent(TrendMissHtml.this, RechargeListNew.class);
                    finish();
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("weixin") || url.startsWith("alipay") || url.startsWith("ydncp")) {
                    // Custom schemes go to whichever installed app handles them; startActivity
                    // throws when none does, which shows the not-installed toast.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        // Stops onResume from reloading, so returning from the external app keeps
                        // the page as it was.
                        ifRefresh = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(TrendMissHtml.this, "您未安装该应用!");
                    }
                    return true;
                } else {
                    view.loadUrl(url, CookieUtils.buildRequestHeaders(getBaseContext(), url));
                    webTempUrl = url;
                    return true;
                }
            }

            private void reloadAfterLogin(Object o) {

                // Called after the login flow; it reloads the stored page with fresh cookie
                // headers whatever result the login reports.
                webView.loadUrl(webTempUrl, CookieUtils.buildRequestHeaders(getBaseContext(), webTempUrl));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();
                if (url.contains(ServerUrl.baseUrl)) {
                    // Copies the app's cookies into the WebView's store before any request to the
                    // app's own server goes out.
                    CookieUtils.syncCookiesToWebView(TrendMissHtml.this, url);
                }
                //如果是POST请求
                if (!TextUtils.isEmpty(pendingPostBody)) {

                    // The body is taken and the field cleared first, so only this one request
                    // becomes a POST and later images or scripts stay GET.
                    String postData = pendingPostBody;
                    pendingPostBody = null; // 清除标记，防止之后的GET请求也被误判

                    try {
                        URL postUrl = new URL(url);
                        // 1. 建立连接
                        HttpURLConnection conn = (HttpURLConnection) postUrl.openConnection();

                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        conn.setRequestMethod("POST");

                        // 2. 设置请求头 (可以在这里注入公共Header)
                        conn.setRequestProperty("app_code", SoftApplication.appShortName);
                        conn.setRequestProperty("app_type", "Boss");
                        conn.setRequestProperty(" os", "Android");



                        // 3. 写入数据
                        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                        dos.writeBytes(postData);
                        dos.flush();


                        // 4. 将返回的流构造成 WebResourceResponse 并以此作为拦截结果返回给 WebView
                        pendingPostBody = null;

                        // The response is always labelled text/html, using the connection's
                        // content encoding as charset; reading getInputStream performs the request
                        // and throws on an HTTP error status.
                        return new WebResourceResponse(
                                "text/html",
                                conn.getContentEncoding(),
                                conn.getInputStream()
                        );

                    } catch (Exception e) {
                        // On failure, execution falls through to the default handling below, so
                        // the WebView loads the URL itself as a normal request.
                        e.printStackTrace();
                    } finally {
                        // 【关键】无论成功失败，必须清除标记，否则 App 后续的图片/CSS 请求都会被发送成 POST！
                        pendingPostBody = null;
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                // The network is checked again here because it may have dropped while the page was
                // loading.
                if (SoftApplication.isNetworkAvailable()) {
                    if (url.contains(ServerUrl.baseUrl)) {
                        // 读取页面 localStorage 中的公共数据并保存到本地
                        String localStorageStr = "window." + "localStorage.getItem('" + AppStr.commonStorageKey + "');";
                        // The callback receives the script result as evaluateJavascript returns
                        // it, JSON-encoded, and stores it as is under the same key.
                        view.evaluateJavascript(localStorageStr, value -> {
                            saveLocalStorageItem(value);
                        });
                    }
                } else {
                    webViewLayout.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    layout_net_error.setVisibility(View.VISIBLE);
                    ToastUtils.show(TrendMissHtml.this, "网络异常");
                }


            }

            private void saveLocalStorageItem(String value) {
                PreferencesUtil.putString(TrendMissHtml.this, AppStr.commonStorageKey, value);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Loading about:blank replaces the WebView's built-in error page; onPause skips
                // that URL so a later resume reloads the real page.
                view.loadUrl("about:blank");  // 避免出现默认的错误界面
                webViewLayout.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                layout_net_error.setVisibility(View.VISIBLE);
                ToastUtils.show(TrendMissHtml.this, "超时异常" + description);

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                // Only failures of the initial URL with status 400 to 600 swap in the error
                // layout, so a failing image or script on a working page does not hide it.
                if (statusCode >= 400 && statusCode <= 600 && request.getUrl().toString().equals(initialUrl)) {
                    view.loadUrl("about:blank");  // 避免出现默认的错误界面
                    webViewLayout.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    layout_net_error.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // The handler is cancelled, so pages with certificate errors do not load.
                handler.cancel();
            }
        });
        // Downloads are not handled in-app; the file URL goes to an external browser.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength));
        if (SoftApplication.isNetworkAvailable()) {
            webView.loadUrl(initialUrl, CookieUtils.buildDefaultHeaders(initialUrl));
        } else {
            webViewLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            layout_net_error.setVisibility(View.VISIBLE);
            ToastUtils.show(this, "网络异常");
        }
        // The listener returns false, so the WebView's own long-press handling still runs after
        // the save attempt.
        webView.setOnLongClickListener(view -> onImageLongClick(view));

        text_return.setOnClickListener(view -> onReturnClick(view));


    }

    /**
     * Bridge calls arrive off the UI thread; this posts them to it because handleJsCall touches
     * the WebView and the status bar.
     */
    private void callOnUiThread(String opCode, String resultData) {
        runOnUiThread(() -> handleJsCall(opCode, resultData));
    }

    /**
     * Unknown operation codes are ignored.
     */
    private void handleJsCall(String opCode, String resultData) {
        if ("jump2Native".equals(opCode)) {
            // Despite its name, "jump2Native" loads the given URL in this same WebView with cookie
            // headers.
            webView.loadUrl(resultData, CookieUtils.buildRequestHeaders(getBaseContext(), resultData));
        } else if ("changeToolBarColor".equals(opCode)) {
            // "0" switches the status bar to light content (dark icons off); any other value,
            // including null, switches it back on.
            if ("0".equals(resultData)) {
                Common.setLightStatusBar(this, false);
            } else {
                Common.setLightStatusBar(this, true);
            }
        } else if ("webGoBack".equals(opCode)) {
            // Goes back in the page history, or closes the screen when there is none, the same
            // rule as the back key in onKeyUp.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        openInBrowser(url);
    }



    /**
     * Asks for storage write permission first; saving starts only after it is granted, and only
     * when the pressed element is an image.
     */
    private boolean onImageLongClick(View v) {
        if (longClickSave) {
            return false;
        }
        MPermissionUtils.requestPermissions(TrendMissHtml.this, 1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        try {
                            WebView.HitTestResult extra = webView.getHitTestResult();
                            // getExtra on an IMAGE_TYPE hit test gives the image URL, which
                            // saveImage downloads.
                            if (extra.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                                loadingDialog.setMessage("正在保存图片.");
                                loadingDialog.show();
                                saveImage(extra.getExtra());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.handleDenied(TrendMissHtml.this);
                    }
                });
        return false;
    }

    private void onReturnClick(View v) {
        finish();
    }


    private void saveImage(String url) {
        // The download runs on a new thread and the dialog and toast are handled on the main
        // thread; either onNext or onError dismisses the dialog.
        Observable.create((ObservableOnSubscribe<Object>) e -> fetchImageInBackground(url, e)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        loadingDialog.dismiss();
                        ToastUtils.show(TrendMissHtml.this, "截屏成功，请在相册中查看！");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Emits one item when the bitmap was fetched, or throws so the Observable signals onError and
     * no success toast appears.
     */
    private void fetchImageInBackground(String url, ObservableEmitter e) throws Exception {
        if (downloadBitmap(url) == null) {
            throw new Exception("image download failed");
        }
        e.onNext("");
    }

    /**
     * Returns null when the status is not 200 or any step throws; otherwise the decoded bitmap,
     * which is also saved at quality 80 under a name made from the current milliseconds.
     */
    public Bitmap downloadBitmap(String image_path) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(image_path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);//设置超时
            conn.setRequestMethod("GET");//设置请求方式
            int code = conn.getResponseCode();
            if (code == 200) {
                try (InputStream is = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(is);
                    FilesUtils.saveBitmap(this, System.currentTimeMillis() + "", bitmap, 80);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // The connection is closed on every path, success or failure.
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * The BROWSABLE category limits handlers to apps that can open links, such as a browser.
     */
    private void openInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    /**
     * Used only for the onShowFileChooser path. With a RESULT_OK result, every ClipData Uri is
     * collected, but a non-null data string replaces that array with a single Uri; for example,
     * two clip items plus a data string give one Uri. A cancel or empty result gives null.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (null == uploadMessageAboveL) {
                return;
            }
            Uri[] results = null;
            if (resultCode == RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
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
            // The callback is always answered, even with null, and then cleared, so the page can
            // open the chooser again.
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER) {
            // When both callbacks are set, the newer array path wins and the single-file callback
            // keeps its value.
            if (null == uploadMessage && null == uploadMessageAboveL) {
                return;
            } else if (uploadMessageAboveL != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                // Null is returned on cancel or missing data so the page's pending upload is
                // released.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back goes through the WebView's history first and closes the screen only when there is
        // nothing left; the event is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any return to the foreground after a pause is marked as one that may need a reload.
        resumeType = -1;
        String currentUrl = webView.getUrl();
        // Blank and about:blank URLs are skipped so a reload after an error returns to the page
        // that failed, not to the blank page.
        if (!TextUtils.isEmpty(currentUrl) && !"about:blank".equals(currentUrl)) {
            webTempUrl = currentUrl;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads only after a pause or a routing branch set -1, and only while ifRefresh is true;
        // setting 1 afterwards keeps the next resume from reloading unless another pause happens.
        if (resumeType == -1) {
            if (webView != null && ifRefresh) {
                if (!TextUtils.isEmpty(webTempUrl)) {
                    webView.loadUrl(webTempUrl, CookieUtils.buildRequestHeaders(getBaseContext(), webTempUrl));
                } else {
                    // With no stored URL, the current page is simply reloaded.
                    webView.reload();
                }
                resumeType = 1;
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            // Marking 1 keeps onResume from replacing this new URL with the older webTempUrl.
            resumeType = 1;
            // A missing URL extra defaults to an empty string, which is still passed to loadUrl.
            String url = intent.getExtras().getString(AppStr.urlKey, "");
            webView.loadUrl(url, CookieUtils.buildRequestHeaders(getBaseContext(), url));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView's resources once the activity is gone.
        webView.destroy();
    }


}
