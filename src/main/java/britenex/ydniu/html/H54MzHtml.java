/*
 * Hosts a full-screen web page inside an activity and sends each navigation the page attempts to
 * one of four places: the web view itself, another screen, an external app, or an exit of this
 * screen. The start URL and an optional title come from the launching intent. initWebView
 * configures the view, installs the chrome and navigation clients, and loads that URL with headers
 * from CookieUtils. currentUrl (the entry page) and lastUrl (the page last loaded in place) are
 * shared by the navigation client, onNewIntent and finish; when they differ on a chart page,
 * finish reloads the entry page instead of closing. File picks, long-press image saving and
 * lifecycle reloads run through the activity's result, permission and pause/resume callbacks.
 */
package britenex.ydniu.html;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.BaseH5Activity;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.AppGlobals;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.common.FilesUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.MPermissionUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.LotStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.recharge.RechargeListNew;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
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

public class H54MzHtml extends BaseH5Activity {
    /**
     * Request code shared by both file chooser paths; onActivityResult tells them apart by which
     * callback is non-null, not by the code.
     */
    private final static int REQUEST_FILE_CHOOSER = 1;
    @BindView(R.id.text_title)
    TextView text_title;
    @BindView(R.id.layout_top_mz)
    LinearLayout layout_top_mz;
    @BindView(R.id.h5_webView)
    WebView webView;
    @BindView(R.id.layout_return)
    LinearLayout layout_return;
    @BindView(R.id.net_error_return)
    TextView text_return;
    @BindView(R.id.layout_net_error)
    LinearLayout layout_net_error;
    /**
     * Body for a one-shot POST sent from shouldInterceptRequest to postUrl; empty or null means no
     * post is pending, and it is cleared as soon as it is taken.
     */
    private String pendingPostData = "";
    String postUrl = "";
    /**
     * Entry URL from the launching intent or from onNewIntent; the chart-link check and finish
     * compare against it.
     */
    private String currentUrl = "";
    /**
     * When true, a long press goes straight to the web view's default handling without asking for
     * the storage permission.
     */
    private boolean longClickBlocked = false;
    /**
     * Lifecycle marker: onPause sets -1, and onResume reloads only on -1 and then sets 1;
     * onActivityResult and onNewIntent set 1 first, so returning from a chooser or a new intent
     * skips that reload.
     */
    private int pauseState = 0;
    /**
     * 上一个链接
     */
    private String lastUrl = "";
    /**
     * Older single-Uri file chooser callback, set by openFileChooser and answered once in
     * onActivityResult.
     */
    private ValueCallback fileCallback;
    /**
     * Multi-Uri callback from onShowFileChooser; when results come back it takes priority over
     * fileCallback.
     */
    private ValueCallback<Uri[]> filePathCallback;
    protected static String TAG = "H54MzHtml";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_4_mz);
        ButterKnife.bind(this);
        initWebView();
    }

    /**
     * Title passed in the intent; while it is empty, onPageFinished shows the page's own title
     * instead.
     */
    private String title;

    // 拦截顶部栏的点击
    private static void onEmptyClick(View v) {
    }

    private void initWebView() {
        layout_net_error.setVisibility(View.GONE);
        Common.setLightStatusBar(this, false);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras nothing is configured or loaded, so the screen stays blank.
        if (bundle == null) {
            return;
        }
        // Any click listener makes the bar clickable, so taps on it are consumed rather than
        // reaching views beneath it.
        layout_top_mz.setOnClickListener(H54MzHtml::onEmptyClick);
        // Dismissed by onProgressChanged once loading reaches 95 percent.
        loadingDialog.showLoading();
        currentUrl = bundle.getString(AppStr.pathKey);
        lastUrl = currentUrl;
        title = bundle.getString(AppStr.titleKey, "");
        if (!TextUtils.isEmpty(title)) {
            text_title.setText(title);
        }
        Uri uri = Uri.parse(currentUrl);
        // The bar is hidden for a truthy notitle parameter or for URLs containing either path
        // fragment; getBooleanQueryParameter treats only "false" and "0" as false, so notitle=1
        // hides the bar.
        boolean topHidden = uri.getBooleanQueryParameter("notitle", false)
                || currentUrl.contains("zoushi")
                || currentUrl.contains("yilou");
        if (topHidden) {
            layout_top_mz.setVisibility(View.GONE);
        } else {
            layout_top_mz.setVisibility(View.VISIBLE);
        }
        /* 启用支持javascript */
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);

        WebSettings webSettings = webView.getSettings();

        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = AppGlobals.getApplication().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Appends the app marker to the agent string; with version code 57 the agent ends in
        // ";app_ydniu/57".
        settings.setUserAgentString(settings.getUserAgentString() + ";app_ydniu/" + SoftApplication.versionCode);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The threshold is 95, so the dialog closes slightly before the page reports full
                // progress.
                if (progress >= 95) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissLoadingDelayed(0L);
                    }
                }
            }

            @Override
            public void openFileChooser(ValueCallback callback, String acceptType, String capture) {
                // Legacy callback path that offers only images; the result comes back through
                // onActivityResult.
                fileCallback = callback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                // Returning true tells the web view the app will answer callback later; any file
                // type is offered.
                filePathCallback = callback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), REQUEST_FILE_CHOOSER);
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtils.logError(TAG, "onConsoleMessage:" + consoleMessage.message() + " -- From line " + consoleMessage.lineNumber());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Payment return pages are caught as they start loading. A token in the URL
                // triggers the success toast, and in every case this screen exits and the recharge
                // list opens.
                if (url != null && url.contains("http://pay.example") && (url.contains("receive.aspx?") || url.contains("notify.aspx?"))) {
                    if (url.contains("token")) {
                        ToastUtils.show(H54MzHtml.this, "充值成功!");
                    }
                    Intent intent = new Intent(H54MzHtml.this, RechargeListNew.class);
                    // exitWithCode goes through the overridden finish. On a chart entry page whose
                    // lastUrl differs, this reloads the entry page instead of closing.
                    exitWithCode(201);
                    startActivity(intent);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                LogUtils.logDebug(TAG, "onReceivedError" + description);
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                LogUtils.logDebug(TAG, "onReceivedError" + error.getErrorCode());
                super.onReceivedError(webView, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
                LogUtils.logDebug(TAG, "onReceivedHttpError" + errorResponse.getStatusCode());
                super.onReceivedHttpError(webView, request, errorResponse);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logDebug(TAG, "shouldOverrideUrlLoading:" + url);
                // Exact matches against the site root and a few top-level sections close this
                // screen; if baseUrl ends in a slash, the same address without it also matches.
                if (url.equals(ServerUrl.baseUrl) ||
                        url.equals(ServerUrl.baseUrl.substring(0, ServerUrl.baseUrl.length() - 1)) ||
                        url.equals(ServerUrl.baseUrl + "user") ||
                        url.equals(ServerUrl.baseUrl + "ssq") ||
                        url.equals(ServerUrl.baseUrl + "dlt") ||
                        url.equals(ServerUrl.baseUrl + "sd") ||
                        url.equals(ServerUrl.baseUrl + "p3")) {
                    exitWithCode(214);
                    return true;
                } else if (url.contains("?ydn_back")) {
                    exitWithCode(307);
                    return true;
                } else if (url.contains("?yc") || url.contains("?zq")) {
                    Intent intent = new Intent(H54MzHtml.this, H5NoTitleHtml.class);
                    intent.putExtra(AppStr.pathKey, url);
                    startActivity(intent);
                    return true;
                } else if (url.contains("login")) {
                    // After the login flow reports back, the current page reloads so it picks up
                    // the new session.
                    UMengOneLogin.getInstance().login(H54MzHtml.this, this::reloadWebView);
                    return true;
                } else if (url.contains("http://pay.example") && (url.contains("receive.aspx?") || url.contains("notify.aspx?"))) {
                    if (url.contains("token")) {
                        ToastUtils.show(H54MzHtml.this, "充值成功!");
                    }
                    Intent intent = new Intent(H54MzHtml.this, RechargeListNew.class);
                    exitWithCode(239);
                    startActivity(intent);
                } else if (url.contains("https://m.chart.example") && !url.toLowerCase().contains(currentUrl.toLowerCase().replace("?zq", ""))) {
                    LogUtils.logDebug(TAG, currentUrl);
                    LogUtils.logDebug(TAG + "H5Html", "子Url:" + url);
                    Intent intent = new Intent(H54MzHtml.this, H54MzHtml.class);
                    intent.putExtra(LotStr.urlKey, url);
                    startActivity(intent);
                } else if (url.startsWith("weixin") || url.startsWith("alipay") || url.startsWith("ydncp")) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        return true;
                    }
                    // The screen closes after the hand-off, except for ydncp links, which keep it
                    // open unless they contain "talk".
                    if (!url.startsWith("ydncp") || url.contains("talk")) {
                        exitWithCode(248);
                    }
                    return true;
                } else {
                    // Every other URL loads in place with fresh headers and is recorded as
                    // lastUrl, which finish compares with currentUrl.
                    view.loadUrl(url, CookieUtils.buildDefaultHeaders(url));
                    lastUrl = url;
                }
                return true;
            }

            private void reloadWebView(Object result) {
                webView.reload();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Runs for each resource request, copying stored cookies for that URL into the web
                // view before it loads.
                CookieUtils.syncCookiesToWebView(H54MzHtml.this, request.getUrl().toString());
                if (!TextUtils.isEmpty(pendingPostData)) {
                    // The data is taken and cleared before connecting, so only one intercepted
                    // request sends it, even if the post fails.
                    String postData = pendingPostData;
                    pendingPostData = null;
                    try {
                        URL url = new URL(postUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("app_code", SoftApplication.appShortName);
                        connection.setRequestProperty("app_type", "Boss");
                        connection.setRequestProperty(" os", "Android");
                        DataOutputStream writer = new DataOutputStream(connection.getOutputStream());
                        writer.writeBytes(postData);
                        writer.flush();
                        pendingPostData = null;
                        // The server's reply body becomes the response for the intercepted
                        // request, labelled text/html with the reply's content encoding.
                        return new WebResourceResponse("text/html",
                                connection.getContentEncoding(),
                                connection.getInputStream());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        pendingPostData = null;
                    }
                }
                // With no pending post, or when the post throws, the request proceeds normally.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A title passed in the intent always wins over the page's own title.
                if (!TextUtils.isEmpty(view.getTitle()) && TextUtils.isEmpty(title)) {
                    text_title.setText(view.getTitle());
                }
                if (SoftApplication.isNetworkAvailable()) {
                    // Reads the shared key from the page's localStorage and mirrors the returned
                    // string into app preferences.
                    view.evaluateJavascript("window.localStorage.getItem('" + AppStr.ydniuCommonKey + "');", this::saveLocalStorage);
                } else {
                    // Without a network, the web view is swapped for the error layout, whose
                    // return button closes the screen.
                    webView.setVisibility(View.GONE);
                    layout_net_error.setVisibility(View.VISIBLE);
                    ToastUtils.show(H54MzHtml.this, "网络异常");
                }
            }

            private void saveLocalStorage(String value) {
                PreferencesUtil.putString(H54MzHtml.this, AppStr.ydniuCommonKey, value);
            }
        });
        // Downloads are not handled in the app; the URL goes to an external browser.
        webView.setDownloadListener(this::onDownloadStart);
        webView.loadUrl(currentUrl, CookieUtils.buildDefaultHeaders(currentUrl));
        webView.setOnLongClickListener(this::onWebViewLongClick);
        layout_return.setOnClickListener(this::onReturnClick);
        text_return.setOnClickListener(this::onErrorReturnClick);
    }

    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        openInBrowser(url);
    }

    /**
     * Returns false in every case, so the web view's own long-press handling still runs alongside
     * the permission request.
     */
    private boolean onWebViewLongClick(View v) {
        if (longClickBlocked) {
            return false;
        }
        MPermissionUtils.requestPermissions(this, 1, new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    WebView.HitTestResult result = webView.getHitTestResult();
                    //获取图片类型
                    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                        //根据HitTestResult拿图片链接
                        loadingDialog.setLoadingText("正在保存图片.");
                        loadingDialog.showLoading();
                        // For an image hit, getExtra holds the image URL, which is downloaded and
                        // saved in the background.
                        saveScreenshot(result.getExtra());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionDenied() {
                MPermissionUtils.showPermissionTip(H54MzHtml.this);
            }
        });
        return false;
    }

    private void onReturnClick(View v) {
        exitWithCode(352);
    }

    private void onErrorReturnClick(View v) {
        exitWithCode(356);
    }

    private void saveScreenshot(String url) {
        // subscribeOn runs the download on a new thread, and observeOn brings the dialog and toast
        // updates back to the main thread.
        Observable.create((ObservableOnSubscribe<Object>) e -> {
            H54MzHtml.this.writeScreenshot(url, e);
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onNext(Object s) {
                        loadingDialog.dismissLoading();
                        ToastUtils.show(H54MzHtml.this, "截屏成功，请在相册中查看！");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when writeScreenshot throws because the download produced
                        // nothing; only the dialog is closed, with no message.
                        loadingDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    private void writeScreenshot(String url, ObservableEmitter e) throws Exception {
        // A null bitmap is turned into an error, so the subscriber's onError runs instead of
        // onNext.
        if (downloadBitmap(url) == null) {
            throw new Exception("image save failed");
        }
        e.onNext("");
    }

    /**
     * Fetches the image with a 5-second connect timeout, decodes it and saves it at quality 80
     * under a millisecond-timestamp name. Returns null for any non-200 status or exception.
     */
    public Bitmap downloadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            URL mURL = new URL(url);
            conn = (HttpURLConnection) mURL.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code == 200) {
                try (InputStream is = conn.getInputStream()) {
                    Bitmap mbmp = BitmapFactory.decodeStream(is);
                    FilesUtils.saveBitmap(this, System.currentTimeMillis() + "", mbmp, 80);
                    return mbmp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Runs on every exit path, including after the successful return.
                conn.disconnect();
            }
        }
        return null;
    }

    private void openInBrowser(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);//跳转到浏览器下载
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Reads both a multi-select ClipData and a single data string; when both are present the data
     * string replaces the array, so three picked files plus a data string yield a one-element
     * result.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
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
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }

        // Cancellation or an empty pick passes null, which still releases the web view's pending
        // chooser; clearing the field keeps it from being answered twice.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_FILE_CHOOSER) {
            // Set before onResume runs, so returning from the chooser does not reload the page.
            pauseState = 1;
            if (fileCallback == null && filePathCallback == null) return;
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
                return;
            }
            // The legacy callback receives one Uri, or null when the pick was cancelled or no
            // intent came back.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key walks the web history first and exits only when there is none; either way
        // the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                exitWithCode(479);
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseState = -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after a pause reloads the page and reapplies the status bar style.
        if (pauseState == -1 && webView != null) {
            Common.setLightStatusBar(this, false);
            webView.reload();
            pauseState = 1;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.logDebug(TAG, "572 回跳");
        Bundle b1 = intent.getExtras();

        if (b1 != null) {
            pauseState = 1;
            // A relaunch with extras replaces the entry URL and resets lastUrl to match, so finish
            // closes normally until the page navigates again.
            currentUrl = b1.getString(AppStr.pathKey, "");
            lastUrl = currentUrl;
            webView.loadUrl(currentUrl, CookieUtils.buildDefaultHeaders(currentUrl));
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The web view is destroyed before the activity's own teardown.
            webView.destroy();
        }
        super.onDestroy();
    }


    /**
     * The row value is only logged, to identify which path asked to exit; closing goes through the
     * overridden finish.
     */
    public void exitWithCode(int row) {
        LogUtils.logDebug(TAG, "row:" + row);
        finish();
    }


    /**
     * 图表页已跳转到其他链接时先重新加载原链接，否则关闭页面
     */
    @Override
    public void finish() {
        // Example: the entry page is in chartUrls and lastUrl is a later in-place link. The first
        // call reloads the entry page and sets lastUrl back, so the next call finds them equal and
        // closes.
        if (chartUrls.contains(currentUrl.toLowerCase())  // 当前链接为  连接的图表
                && !lastUrl.equals(currentUrl)
        ) {
            LogUtils.logDebug(TAG, "loadUrl:" + currentUrl);
            LogUtils.logDebug(TAG, "包含不相等 lastUrl:" + lastUrl);
            lastUrl = currentUrl;
            webView.loadUrl(lastUrl, CookieUtils.buildRequestHeaders(getBaseContext(), currentUrl));//加载新链接


        } else if (lastUrl.equals(currentUrl)) {
            LogUtils.logDebug(TAG, "包含---619" + currentUrl);
            super.finish();
        } else { // 不包含
            LogUtils.logDebug(TAG, "不包含---622" + currentUrl);
            LogUtils.logDebug(TAG, "不包含lastUrl:" + lastUrl);
            super.finish();
        }

    }
}
