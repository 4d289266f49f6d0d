/*
 * Hosts a web page in a WebView, taking the start URL and title from the launching intent, and
 * bridges it to native screens. WebView settings, JavaScript bridge, chrome client and view client
 * are all installed in initWebView before the first load. Navigation is filtered in
 * shouldOverrideUrlLoading, which sends some URLs to native activities or outside apps and loads
 * the rest in place while tracking them in lastUrl. JavaScript actions from the bridge are moved
 * onto the UI thread before they touch the views. The overridden finish compares lastUrl with
 * pageUrl to decide between closing and reloading the start page.
 */
package britenex.ydniu.html;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.BaseH5Activity;
import britenex.ydniu.MainActivity;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.LotStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.login.NewLoginActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class H5Html extends BaseH5Activity {
    protected static String TAG = "H5Html";
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;
    @BindView(R.id.miss_webView)
    WebView webView;
    @BindView(R.id.top_tv_title)
    TextView topTvTitle;
    @BindView(R.id.ll_top_share)
    LinearLayout llTopShare;
    /**
     * Any value other than "0" keeps the title passed in the intent, because onPageFinished only
     * overwrites the title in mode "0".
     */
    private String titleMode = "0";// 0是 网页加载获取的 title; 传值就是传递的值
    // 回调相关
    private ValueCallback uploadMessage;
    /**
     * Only one chooser callback is pending at a time; each is cleared after delivery so it is
     * answered exactly once.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    // 当前页面的Url
    private String pageUrl = "";
    //上一步的Url;
    private String lastUrl = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miss_chart);
        ButterKnife.bind(this);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        loadingHelper.show();

        // Without extras the WebView is never configured or loaded and pageUrl stays "", leaving
        // an empty screen.
        if (getIntent().getExtras() == null) {
            loadingHelper.hide();
            return;
        }
        pageUrl = getIntent().getExtras().getString(AppStr.pathKey);
        LogUtils.logDebug(TAG, pageUrl);
        String title = getIntent().getExtras().getString(AppStr.titleKey, "");
        // The flag defaults to "0", so callers that pass no flag get the page's own title.
        titleMode = getIntent().getExtras().getString(AppStr.titleFlagKey, "0");
        topTvTitle.setText(title);
        llTopShare.setVisibility(View.GONE);
        WebSettings ws = webView.getSettings();
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setJavaScriptEnabled(true);
        WebSettings seting = webView.getSettings();
        seting.setDomStorageEnabled(true);
        seting.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        seting.setAppCachePath(appCachePath);
        seting.setAllowFileAccess(true);
        seting.setAppCacheEnabled(true);
        seting.setDatabaseEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许混合内容
            seting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Appends ";app_ydniu/" and the version code to the default user agent, so the server sees
        // which app build sent each request.
        ws.setUserAgentString(ws.getUserAgentString() + ";app_ydniu/" + SoftApplication.versionCode);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        // Bridge calls come in through postJsAction, which reposts them to the UI thread; the
        // object is exposed to page scripts as window.Android.
        Android2Js android2Js = new Android2Js(this::postJsAction);
        android2Js.setActivity(H5Html.this);
        android2Js.setWebView(webView);
        webView.addJavascriptInterface(android2Js, "Android");
        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the loader as soon as progress reaches 95, before onPageFinished arrives,
                // so the page shows without waiting for the last resources.
                if (newProgress >= 95) {
                    if (loadingHelper != null) {
                        loadingHelper.hideDelayed(0);
                    }
                }

            }

            // Older-style chooser hook with a single-Uri callback; it accepts images only and
            // shares the request code with onShowFileChooser.
            public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true promises the WebView that filePathCallback will be called, which
                // onActivityResult does even on cancel.
                uploadMessageAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_REQUEST_CODE);
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtils.logError("onConsoleMessage", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logDebug(TAG, url);
                try {
                    // Hands app-scheme links to another app and closes this screen; if no app can
                    // take them, startActivity throws and the catch below shows an install prompt.
                    if (url.startsWith("weixin") || url.startsWith("alipay") || url.startsWith("ydncp")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        finish();
                        return true;
                    } else if (!TextUtils.isEmpty(pageUrl) && pageUrl.contains("open/kl8") && url.equals(ServerUrl.baseUrl)) {
                        Intent intentKL8 = new Intent(H5Html.this, MainActivity.class);
                        startActivity(intentKL8);
                        return true;
                    } else if (url.startsWith(ServerUrl.baseUrl + "login")) {
                        Intent loginintent = new Intent(H5Html.this, NewLoginActivity.class);
                        loginintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginintent);
                        finish();
                        return true;
                    } else if (url.startsWith(ServerUrl.baseUrl + "help/buyprotocol")) {
                        // The protocol page always opens in the no-title variant with the fixed
                        // path, so any query string on the clicked link is dropped.
                        Intent loginintent = new Intent(H5Html.this, H5NoTitleHtml.class);
                        loginintent.putExtra(AppStr.pathKey, ServerUrl.baseUrl + "help/buyprotocol");
                        startActivity(loginintent);
                        finish();
                        return true;
                    } else if (
                            url.equals("" + ServerUrl.baseUrl)
                                    || url.equals("https://app.lottery-site.example")
                    ) {
                        // Reaching the home URL is treated as the end of the flow; the success
                        // toast appears only when the current title reads "注册".
                        if (topTvTitle.getText().equals("注册")) {
                            ToastUtils.show(H5Html.this, "注册成功! 请登录");
                        }
                        Intent intent = new Intent(H5Html.this, NewLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        return true;
                    } else if (url.contains("https://m.chart.lottery-site.example")) {
                        // Example: pageUrl ".../ssq?zq" reduces to ".../ssq"; a link
                        // ".../ssq/detail" contains it and loads here, while ".../dlt" does not
                        // and opens a new H5Html.
                        if (!url.toLowerCase().contains(pageUrl.toLowerCase().replace("?zq", ""))) {
                            LogUtils.logDebug(TAG, pageUrl);
                            LogUtils.logDebug(TAG + "H5Html", "子Url:" + url);
                            Intent intentH5 = new Intent(H5Html.this, H5Html.class);
                            intentH5.putExtra(LotStr.urlKey, url);
                            startActivity(intentH5);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(H5Html.this, "请先安装应用");
                    return true;
                }
                // Every URL that reaches this point, including chart links that stay under
                // pageUrl, is recorded in lastUrl and loaded in place with default headers.
                lastUrl = url;
                view.loadUrl(url, CookieUtils.buildDefaultHeaders(url));
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (loadingHelper != null) {
                    loadingHelper.hideDelayed(1000);
                }
                if ("0".equals(titleMode)) {
                    // Runs after every finished load, so in mode "0" the title follows each page
                    // the user moves to.
                    topTvTitle.setText(webView.getTitle());
                }
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }

            /**
             * 让请求带上 WebView 的 Cookie
             */
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Copies cookies for each resource URL into the WebView before the request, then
                // returns super so loading itself is unchanged.
                String url = request.getUrl().toString();
                // 同步 Cookie 到 WebView
                CookieUtils.syncCookiesToWebView(H5Html.this, url);
                return super.shouldInterceptRequest(view, request);
            }
        });


        // Downloads are not handled inside the WebView; each one goes to an outside browser
        // through openInExternalBrowser.
        webView.setDownloadListener(this::onDownloadStart);
        // Setting lastUrl equal to pageUrl makes finish close directly until the user moves to
        // another URL.
        lastUrl = pageUrl;
        webView.loadUrl(pageUrl, CookieUtils.buildDefaultHeaders(pageUrl));
    }

    private void postJsAction(String action, String param) {
        // Bridge methods are called off the UI thread, so the action is posted before it touches
        // webView or the status bar.
        runOnUiThread(() -> handleJsAction(action, param));
    }

    private void handleJsAction(String action, String param) {
        if ("jump2Native".equals(action)) {
            // The parameter is used as a URL and loaded in this WebView with request headers built
            // from the base context.
            webView.loadUrl(param, CookieUtils.buildRequestHeaders(H5Html.this.getBaseContext(), param));
        } else if ("changeToolBarColor".equals(action)) {
            // 颜色变APP颜色
            if ("0".equals(param)) {
                // "0" turns light status bar mode off; any other value, including null, turns it
                // on.
                Common.setLightStatusBar(this, false);
            } else {
                Common.setLightStatusBar(this, true);
            }
        }
    }

    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                 long contentLength) {
        // 使用外部浏览器下载
        openInExternalBrowser(url);
    }

    private void openInExternalBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    // 文件选择结果的处理
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Only answers the multi-Uri callback; the single-Uri one is handled in onActivityResult.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && uploadMessageAboveL != null) {
            Uri[] results = null;

            if (resultCode == RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }
                // When both are present the data string wins, so a multi-select result collapses
                // to its single data Uri.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // A null array reports a cancelled pick; the callback must be called either way or
            // later file inputs on the page get no response.
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }
    }

    // 处理 Activity Result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // Ignores a result when no chooser is pending, such as after a second delivery.
            if (uploadMessage == null && uploadMessageAboveL == null)
                return;

            if (uploadMessageAboveL != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                // A cancelled or empty result is passed on as null.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and only leaves the screen when there is no
        // history left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();// 返回钱一个页面
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @OnClick({R.id.top_left_return, R.id.ll_top_share})
    public void onClick(View view) {
        // Only the return button acts; the share view is bound here but does nothing and is hidden
        // at setup.
        switch (view.getId()) {
            case R.id.top_left_return:
                finish();
                break;
        }


    }


    @Override
    public void finish() {
        // For a start page listed in the inherited chartUrls (matched in lower case), leaving from
        // another URL reloads the start page instead of closing, and resetting lastUrl makes the
        // next finish close. This also applies to the finish calls in shouldOverrideUrlLoading.
        if (chartUrls.contains(pageUrl.toLowerCase()) && !lastUrl.equals(pageUrl)) {
            LogUtils.logDebug(TAG, "loadUrl:" + pageUrl);
            LogUtils.logDebug(TAG, "包含不相等 lastUrl:" + lastUrl);
            lastUrl = pageUrl;
            webView.loadUrl(pageUrl, CookieUtils.buildRequestHeaders(H5Html.this.getBaseContext(), pageUrl));
        } else if (lastUrl.equals(pageUrl)) {
            LogUtils.logDebug(TAG, "包含---619" + pageUrl);
            super.finish();
        } else {
            LogUtils.logDebug(TAG, "不包含---622" + pageUrl);
            LogUtils.logDebug(TAG, "不包含lastUrl:" + lastUrl);
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Only logs after the base teardown; the WebView is not released here.
        super.onDestroy();
        LogUtils.logDebug(TAG, "关闭" + pageUrl);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.logDebug(TAG, "382 回跳");
        if (intent.getExtras() != null) {
            // 在这里处理新的 Intent
            pageUrl = intent.getExtras().getString(AppStr.pathKey, "");
            lastUrl = pageUrl;
            webView.loadUrl(pageUrl, CookieUtils.buildDefaultHeaders(pageUrl));
        }
    }

}
