/*
 * Shows a store web page in a Tencent smtt WebView inside a SmartRefreshLayout, and switches
 * between a loading animation, the page and a network-error panel. newInstance stores the start
 * URL in the arguments; onCreateView binds the views, then initWebView sets up the settings, the
 * JavaScript bridge and the client callbacks, and starts the first load. shouldOverrideUrlLoading
 * sorts each navigation: login URLs go to one-tap login and then reload, "&zq" URLs open a new
 * activity, app schemes go out by ACTION_VIEW, and everything else loads in place with cookie
 * headers. The fields currentUrl, baseUrl, pageUrl, launching and resumeState are shared by those
 * callbacks and the lifecycle methods. File-chooser callbacks are held until onActivityResult
 * hands back the picked URIs.
 */
package britenex.ydniu.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import britenex.ydniu.BaseFragment;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.common.FilesUtils;
import britenex.ydniu.common.GlideImgCacheManager;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.MPermissionUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.common.TimeUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.html.Android2Js;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.html.MyWebView;
import britenex.ydniu.login.UMengOneLogin;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StoreFragment extends BaseFragment {

    private static final String TAG = "StoreFragment";
    /**
     * Callback from the single-URI openFileChooser path; onActivityResult uses it only when
     * filePathCallback is null, passes it one Uri or null, then clears it.
     */
    private ValueCallback fileCallback;
    /**
     * Callback from onShowFileChooser; onActivityResult checks it first and passes it an array of
     * URIs, or null on cancel, then clears it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Both chooser paths share this request code, so onActivityResult tells them apart by which
     * callback is non-null, not by the code.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;

    ProgressBar progressBar;

    FrameLayout progressOverflow;

    MyWebView webView;

    RelativeLayout webViewLayout;

    SmartRefreshLayout refreshLayout;

    LinearLayout netErrorLayout;

    TextView netErrorText;

    LinearLayout contentLayout;

    //加载中页面现实动图资源
    ConstraintLayout loadingLayout;

    ImageView loadingImage;
    /**
     * Read by the ScrollBoundaryDecider; the scroll callbacks set it, and it is true only while
     * the page's vertical scroll is at most 5 px.
     */
    private boolean refreshEnabled = true;
    int loadCount = 0;
    String pageInfo = "";
    /**
     * Stays true until the first time progress reaches 100; onProgressChanged re-shows a hidden
     * progress bar only while this is still true.
     */
    Boolean loading = true;
    /**
     * Mirrors the last onHiddenChanged value, so onResume can skip its work while the fragment is
     * hidden.
     */
    Boolean hidden = false;
    String extra = "";
    /**
     * Start URL: the pathKey argument, or the default eshop URL when the fragment has no
     * arguments.
     */
    String initialUrl = "";
    private final boolean initialized = false;
    /**
     * Blocks a second activity launch from repeated link taps; onResume clears it after a pause,
     * and a failed external launch clears it at once.
     */
    private boolean launching;

    /**
     * When non-empty, the next request seen by the WebResourceRequest interceptor is sent as a
     * POST with this body, and the body is then cleared.
     */
    private String postBody = "";
    /**
     * Page reloaded by pull-to-refresh, host checked against by the bridge checks, and the one URL
     * whose HTTP errors switch to the error panel.
     */
    private String baseUrl = "";
    private String statusValue = "0";
    /**
     * Set to -1 by onPause and by the login redirect; onResume acts only on -1 and then sets it to
     * 1.
     */
    private int resumeState = 0;
    /**
     * Last URL loaded in place; the error-panel retry and the post-login reload both load it, so
     * the user returns to the same page rather than baseUrl.
     */
    private String currentUrl = "";
    /**
     * Volatile because onPageStarted writes it and the bridge callbacks read it through
     * isTrustedPage before dispatchJsCall moves to the UI thread.
     */
    private volatile String pageUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.home_fragment_h5_main, null);
        initViews(view);

        netErrorLayout.setVisibility(View.GONE);
        // Retry is attempted only when the network is available; otherwise a toast is shown and
        // the error panel stays.
        netErrorLayout.setOnClickListener(v -> {
            if (SoftApplication.isNetworkAvailable()) {
                if (webViewLayout.getVisibility() == View.GONE) {
                    webViewLayout.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.VISIBLE);
                netErrorLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                webView.loadUrl(currentUrl, CookieUtils.buildRequestHeaders(getActivity(), currentUrl));
            } else {
                ToastUtils.show(getContext(), "网络不可用,请先检查网络!");
            }
        });

        initWebView();
        return view;
    }

    /**
     * The code argument is stored under pathKey and becomes initialUrl in initWebView.
     */
    public static StoreFragment newInstance(String title, String code) {
        StoreFragment fragment = new StoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppStr.titleKey, title);
        bundle.putString(AppStr.pathKey, code);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initWebView() {
        // When arguments exist, the pathKey value is taken as is, even if it is absent; the
        // default store URL applies only when there are no arguments at all.
        if (getArguments() != null) {
            initialUrl = getArguments().getString(AppStr.pathKey);
        } else {
            if (TextUtils.isEmpty(initialUrl)) {
                initialUrl = ServerUrl.baseUrl + "eshop?noback=1";
            }
        }
        baseUrl = initialUrl;
        currentUrl = baseUrl;
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        // 设置不出现滚动条
        WebSettings webSetting = webView.getSettings();
        // 设置不使用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setBlockNetworkImage(false);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        // support file acess
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages loaded from file URLs may not read other files or reach other origins, even though
        // file access itself is enabled above.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);

        // Compatibility mode: passive mixed content (images, media) only
        webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Exposes the bridge to page scripts as window.Android; both of its callbacks first check
        // that the current page shares baseUrl's host, so other hosts can neither trigger native
        // actions nor read cookies.
        webView.addJavascriptInterface(new Android2Js((s, s1) -> dispatchJsCall(s, s1), () -> getCookieString()), "Android");
        // Appends the app marker and versionCode to the user agent, so every request the page
        // makes carries them.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + ";app_ydniu/" + SoftApplication.versionCode);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar and the loading overlay are hidden, and loading is cleared for
                // good.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    loading = false;
                } else {

                    // A hidden or invisible bar is shown again only during the first load; after
                    // that only its progress value changes.
                    if ((progressBar.getVisibility() == View.GONE && loading == true) || progressBar.getVisibility() == View.INVISIBLE && loading == true) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            // Handles file requests that arrive through this untyped single-value signature; it
            // accepts images only, and the result is delivered through fileCallback.
            public void openFileChooser(ValueCallback callback, String acceptType, String capture) {
                fileCallback = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Keeps the callback and returns true, which tells the WebView the app will call
                // it; onActivityResult must then call it exactly once, with null on cancel.
                StoreFragment.this.filePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_REQUEST_CODE);
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtils.logDebug(TAG, "onConsoleMessage" + consoleMessage.message() + " -- From line " + consoleMessage.lineNumber());
                return super.onConsoleMessage(consoleMessage);
            }


        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded when loading begins, so bridge calls are checked against the page now
                // loading and not the previous one.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logDebug(TAG, "278" + url);

                // The checks are plain substring tests run in order, so any URL containing "login"
                // is treated as login even if it also contains "&zq". view.getUrl() is saved
                // rather than the login URL, so reloadAfterLogin goes back to the page the user
                // was on.
                if (url.contains("login")) {
                    //用来保存当前的url
                    currentUrl = view.getUrl();
                    UMengOneLogin.getInstance().login(getActivity(), o -> reloadAfterLogin(o));
                    resumeState = -1;
                    return true;
                } else if (url.contains("&zq")) {
                    //启动新的activity查看
                    Intent gooddetail = new Intent(getActivity(), H5NoTitleHtml.class);
                    gooddetail.putExtra(AppStr.EXTRA_URL, url);
                    // Example: "…/item?id=3&zqw" contains both "&zq" and "&zqw", so it opens
                    // H5NoTitleHtml with EXTRA_FLAG 1; "…&zq" alone opens it with no flag.
                    if (url.contains("&zqw")) {
                        gooddetail.putExtra(AppStr.EXTRA_FLAG, 1);
                    }
                    // The check comes after the intent is built but before any launch, so taps are
                    // swallowed until onResume clears launching on return.
                    if (launching) {
                        LogUtils.logDebug(TAG, "点击不触发" + url);
                        return true;
                    }
                    launching = true;
                    startActivity(gooddetail);
                    MobclickAgent.onEvent(getActivity(), "item_grid_click", url);
                    return true;
                } else if (url.startsWith("weixin") || url.startsWith("alipay") || url.startsWith("ydncp")) {
                    // URLs starting with weixin, alipay or ydncp go to whatever app handles them.
                    // If none does, startActivity throws, launching is cleared so the next tap can
                    // retry, and a toast is shown.
                    try {
                        Intent weixin = new Intent();
                        weixin.setAction(Intent.ACTION_VIEW);
                        weixin.setData(Uri.parse(url));
                        if (launching) {
                            LogUtils.logDebug(TAG, "点击不触发" + url);
                            return true;
                        }
                        launching = true;
                        startActivity(weixin);
                    } catch (Exception e) {
                        e.printStackTrace();
                        launching = false;
                        ToastUtils.show(getActivity(), "您未安装该应用!");
                    }
                    return true;
                } else {
                    // The page is loaded manually and true is returned, instead of returning
                    // false, so every in-place navigation carries the cookie headers and updates
                    // currentUrl.
                    view.loadUrl(url, CookieUtils.buildRequestHeaders(getActivity(), url));
                    //update currentUrl
                    currentUrl = url;
                    return true;
                }
            }

            // Called by the login flow when it finishes; it shows the overlay and reloads the page
            // saved before login, with freshly built headers.
            private void reloadAfterLogin(Object o) {
                loadingLayout.setVisibility(View.VISIBLE);
                webView.loadUrl(currentUrl, CookieUtils.buildRequestHeaders(getActivity(), currentUrl));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtils.logDebug(TAG, "<21" + url);
                // String-only interception: a response from the Glide image cache is served when
                // one exists, and a null result lets the normal network load go ahead.
                GlideImgCacheManager cacheManager = new GlideImgCacheManager();
                cacheManager.setTag(TAG);
                WebResourceResponse response = cacheManager.getCachedResponse(view, url);
                if (response != null) {
                    return response;
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                LogUtils.logDebug(TAG, ">21" + url);
                // Cookies are synced for every request URL, including sub-resources, before
                // deciding how to fetch it.
                CookieUtils.syncCookie(getActivity(), url);
                if (android.text.TextUtils.isEmpty(postBody)) {
                    return super.shouldInterceptRequest(view, request);
                }
                // The body is copied and the field cleared before any network work, so only one
                // request is turned into a POST even if others are intercepted meanwhile.
                String body = postBody;
                postBody = null;
                try {

                    HttpURLConnection connection = (HttpURLConnection) ((new URL(url).openConnection()));
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("app_code", SoftApplication.appShortName);
                    connection.setRequestProperty("app_type", "Boss");
                    connection.setRequestProperty(" os", "Android");
                    DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                    wr.writeBytes(body);
                    wr.flush();
                    postBody = null;
                    // The response is labelled text/html whatever the server sends; the encoding
                    // comes from the Content-Encoding header, and the stream is read by the
                    // WebView.
                    return new WebResourceResponse("text/html", connection.getContentEncoding(), connection.getInputStream());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    postBody = null;
                }
                // On any failure the request falls through to a normal load, and the body has
                // already been cleared.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (SoftApplication.isNetworkAvailable()) {

                    // Only pages whose URL contains ServerUrl.baseUrl have the localStorage item
                    // read; the string evaluateJavascript returns is stored as is under the same
                    // key.
                    if (url.contains(ServerUrl.baseUrl)) {
                        // read the stored value from the page's localStorage and persist it
                        view.evaluateJavascript("window.localStorage.getItem('" + AppStr.LOCAL_STORAGE_KEY + "');", s -> saveLocalStorage(s));
                    }
                } else {
                    // A page that finishes while the device is offline is swapped for the error
                    // panel, whose retry reloads currentUrl.
                    webViewLayout.setVisibility(View.GONE);
                    netErrorLayout.setVisibility(View.VISIBLE);
                    ToastUtils.cancel();
                    ToastUtils.showMessage(getActivity(), "网络不可用,请先检查网络!");
                }
            }

            private void saveLocalStorage(String s) {
                //保存本地变量
                PreferencesUtil.putString(getActivity(), AppStr.LOCAL_STORAGE_KEY, s);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // The failed page is replaced with about:blank and the error panel is shown; the
                // retry tap brings back currentUrl.
                webView.loadUrl("about:blank");
                webViewLayout.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.VISIBLE);
                LogUtils.logDebug(TAG, "展示隐藏页面398|onReceivedError:" + description + "|" + failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                int code = errorResponse.getStatusCode();
                // Only statuses 400–600 on exactly baseUrl switch to the error panel. For example,
                // a 404 on an image or on another page is only logged.
                if (code >= 400 && code <= 600) {
                    if (request.getUrl().toString().equals(baseUrl)) {

                        view.loadUrl("about:blank");
                        webViewLayout.setVisibility(View.GONE);
                        netErrorLayout.setVisibility(View.VISIBLE);
                        LogUtils.logDebug(TAG, "展示隐藏页面414");
                    } else {

                        LogUtils.logDebug(TAG, "请求" + request.getUrl() + errorResponse.getStatusCode());
                    }
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Any certificate error cancels the load; it never goes ahead.
                handler.cancel();
            }

        });

        // Downloads are not handled in the WebView; the URL is handed to an outside app through
        // openExternalUrl.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength));

        // The first load of baseUrl happens here, after every client is attached, so its callbacks
        // already see the handlers set above.
        if (SoftApplication.isNetworkAvailable()) {
            loadingLayout.setVisibility(View.VISIBLE);
            webView.loadUrl(baseUrl, CookieUtils.buildRequestHeaders(getActivity(), baseUrl));
        } else {
            webViewLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
            LogUtils.logDebug(TAG, "展示隐藏页面438");
            ToastUtils.cancel();
            ToastUtils.showMessage(getActivity(), "网络不可用,请先检查网络!");
        }

        // The listener returns false, so the long press still reaches the WebView's default
        // handling.
        webView.setOnLongClickListener(v -> onWebViewLongClick(v));

        // Registers onScrollChanged as the scroll callback; it applies the same 5 px rule as
        // onPageScroll, registered in initViews.
        webView.setCallBlock((l, t, oldl, oldt) -> onScrollChanged(l, t, oldl, oldt));
        // Pull-to-refresh starts only when refreshEnabled is true, that is near the top of the
        // page; load-more is always refused.
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                return refreshEnabled;
            }

            @Override
            public boolean canLoadMore(View content) {
                return false;
            }
        });
    }

    /**
     * Entry point for bridge calls: calls from pages on another host are dropped, and the rest run
     * on the UI thread, where the WebView and views must be touched.
     */
    private void dispatchJsCall(String fname, String param) {
        if (!isTrustedPage()) {
            return;
        }
        getActivity().runOnUiThread(() -> handleJsCall(fname, param));
    }

    private boolean isTrustedPage() {
        String host = Uri.parse(pageUrl == null ? "" : pageUrl).getHost();
        String own = Uri.parse(baseUrl == null ? "" : baseUrl).getHost();
        return host != null && host.equals(own);
    }

    /**
     * Only the three names below do anything; any other name is ignored. For changeToolBarColor,
     * "0" passes false and any other value, including null, passes true.
     */
    private void handleJsCall(String fname, String param) {
        //native 方法执行
        if ("jump2Native".equals(fname)) {
            LogUtils.logDebug(TAG, param);
            loadingLayout.setVisibility(View.VISIBLE);
            webView.loadUrl(param, CookieUtils.buildRequestHeaders(getActivity(), param));
        } else if ("changeToolBarColor".equals(fname)) {
            if ("0".equals(param)) {
                LogUtils.logDebug(TAG, "row:192-H5回调状态栏为白色");
                Common.setLightStatusBar(getActivity(), false);
            } else {
                LogUtils.logDebug(TAG, "row:195-H5回调状态栏为黑色");
                Common.setLightStatusBar(getActivity(), true);
            }
        } else if ("webGoBack".equals(fname)) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    /**
     * Returns "{}" to pages on another host; otherwise it returns the cookie JSON built by
     * CookieUtils, as a string.
     */
    private String getCookieString() {

        if (!isTrustedPage()) {
            return "{}";
        }
        return CookieUtils.buildCookieJson(getActivity()).toString();
    }

    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        openExternalUrl(url);
    }

    private boolean onWebViewLongClick(View v) {
        // The permission request runs on every long press; when it is granted, only the hit-test
        // type is read, and a denial shows the tips dialog.
        MPermissionUtils.requestPermissions((AppCompatActivity) getActivity(), 1,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        try {
                            int type = webView.getHitTestResult().getType();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(getActivity());
                    }
                });
        return false;
    }

    private void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Example: t = 3 allows refresh and t = 40 blocks it, so a pull inside the page scrolls
        // the page instead of refreshing.
        refreshEnabled = t <= 5;
    }


    private void initViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
        progressOverflow = (FrameLayout) view.findViewById(R.id.progressOverFlow);
        webViewLayout = (RelativeLayout) view.findViewById(R.id.h5_webView_Layout);
        contentLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        webView = (MyWebView) view.findViewById(R.id.h5_webView);
        LogUtils.logDebug(TAG, "是否加载X5内核" + webView.getX5WebViewExtension());
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.layout_home_smart_dp);
        netErrorLayout = (LinearLayout) view.findViewById(R.id.layout_net_error_connect);
        netErrorText = (TextView) view.findViewById(R.id.net_error_connect);
        webViewLayout.setVisibility(View.VISIBLE);

        loadingLayout = (ConstraintLayout) view.findViewById(R.id.loading_page_layout);
        loadingImage = (ImageView) view.findViewById(R.id.image);
        // Glide loads the drawable into the overlay image, so an animated resource plays while
        // pages load.
        Glide.with(getContext()).load(getResources().getDrawable(R.drawable.nngif)).into(loadingImage);

        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> onRefresh(layout));

        webView.setCallBlock((l, t, oldl, oldt) -> onPageScroll(l, t, oldl, oldt));
        refreshLayout.setEnableLoadMore(false);

    }

    private void onRefresh(RefreshLayout layout) {
        // The refresh indicator is closed after 1000 ms whatever the load does; the page itself
        // reloads independently.
        layout.finishRefresh(1000);
        // Refresh goes back to baseUrl, not currentUrl, with fresh headers; only an empty baseUrl
        // falls back to reloading the current page.
        if (!android.text.TextUtils.isEmpty(baseUrl)) {
            LogUtils.logDebug(TAG, "下拉刷新" + baseUrl);
            TimeUtils.getTimeStamp();
            webView.loadUrl(baseUrl, CookieUtils.buildRequestHeaders(getActivity(), baseUrl));
        } else {
            webView.reload();
        }
    }

    private void onPageScroll(int l, int t, int oldl, int oldt) {

        // Same rule as onScrollChanged: refresh is allowed only within 5 px of the top.
        refreshEnabled = t <= 5;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Marks that the fragment was paused, so the next onResume resets launching and the status
        // bar.
        resumeState = -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after a pause (or a login redirect) and only while the fragment is visible, so
        // links that launch activities work again after the user comes back.
        if (resumeState == -1 && webView != null) {
            if (!hidden) {
                launching = false;
                Common.setLightStatusBar(getActivity(), true);
                resumeState = 1;
            }
        } 
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The clients are detached before the page is blanked and destroyed, so no callback runs
        // against views being released. The view is removed from its parent before destroy, and
        // nulling webView makes a second call do nothing.
        if (webView !=null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setCallBlock(null);
            webView.destroy();
            webView = null;
            progressBar = null;
            progressOverflow = null;
            webViewLayout = null;
            refreshLayout = null;
            netErrorLayout = null;
            netErrorText = null;
        }
        LogUtils.logDebug(TAG, "关闭页面" + pageInfo);
    }


    private void openExternalUrl(String url) {
        // Opens the URL in any app that handles browsable links; this method has no handler for a
        // missing app.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    /**
     * Fetches with a GET and a 5 s connect timeout. Only a 200 response is decoded and saved,
     * named by the current millisecond time at quality 80; any other status or any exception
     * returns null, and the connection is always closed. It does network I/O, so it must not be
     * called on the main thread.
     */
    public Bitmap downloadBitmap(String url) {

        HttpURLConnection connection = null;
        try {
            URL url1 = new URL(url);

            connection = (HttpURLConnection) url1.openConnection();
            connection.setConnectTimeout(5000);//设置网络连接超时的时间为5s
            connection.setRequestMethod("GET");//设置本次Http请求所使用的方法为GET，GET要求服务器返回响应数据
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                InputStream is = connection.getInputStream();
                try {
                    String date = "" + System.currentTimeMillis();

                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    //sava photo to locatoin
                    FilesUtils.saveBitmap(getContext(), date, bitmap, 80);

                    return bitmap;
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // A result that arrives with no pending callback is ignored.
            if (fileCallback == null && filePathCallback == null) {
                return;
            }
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else {
                // The single-URI path gets the picked Uri, or null when the user cancels or no
                // data is returned.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }
    }

    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && filePathCallback != null) {
            Uri[] results = null;
            // Example: picking three files gives a ClipData with three items and a null data
            // string, so three URIs are passed on. When a data string is also present it replaces
            // the clip list with that single URI, and a cancel passes null.
            if (resultCode == Activity.RESULT_OK && data != null) {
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
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    /**
     * Hidden changed.
     *
     * @param hidden true为<b>隐藏</b>，false为不隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Stored so that onResume can tell whether the fragment is on screen before it resets
        // launching and the status bar.
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        LogUtils.logDebug(TAG, "当前NativeLightStatus" + TAG + hidden);
    }
}
