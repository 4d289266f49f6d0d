/*
 * Shows one home tab as a web page in an embedded WebView, with pull-to-refresh, a network-error
 * panel, a JavaScript bridge, and link routing that sends many page links to native activities or
 * external apps. onCreateView reads the tab's start URL from the arguments. It then calls
 * initViews to build the views and initWebView to configure the WebView and load the page. The
 * start URL is loaded again on pull-to-refresh, on some resumes after a pause, and when the tab is
 * unhidden; login changes and error retries reload currentUrl instead. The jumpBlocked flag lets
 * each link start only one activity until onResume clears it. File-chooser callbacks are held in
 * fields until onActivityResult hands back the picked files.
 */
package britenex.ydniu.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import britenex.ydniu.entity.HomeTabTitle;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.html.Android2Js;
import britenex.ydniu.html.H54MzHtml;
import britenex.ydniu.html.H54MzHtmlReform;
import britenex.ydniu.html.H54PayHtml;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.html.MyWebView;
import britenex.ydniu.interf.OnRefreshList;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.recharge.RechargeListNew;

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

public class HomeP5H5Page extends BaseFragment implements OnRefreshList {
    public static final String TAG = "HomeP5H5Page";
    public static final String RENOVATE_KEY = "isRenovate";
    /**
     * One request code serves both file-chooser paths; onActivityResult tells them apart by which
     * callback field is non-null.
     */
    private static final int FILE_CHOOSER_REQUEST = 1;
    MyWebView webView;
    RelativeLayout webViewLayout;
    LinearLayout netErrorLayout;
    TextView netErrorConnect;
    TextView netErrorReturn;
    ProgressBar progressBar;
    FrameLayout progressOverFlow;
    SmartRefreshLayout refreshLayout;
    View topTabLine;
    private boolean refreshEnabled = true;
    int tabId = 0;
    String tabName = "";
    /**
     * Starts true and becomes false the first time progress reaches 100, so the progress bar is
     * re-shown only during the first page load; later loads only update its value.
     */
    Boolean loading = true;
    /**
     * Mirrors the last onHiddenChanged value; onResume skips its reload check while the tab is
     * hidden.
     */
    Boolean hiddenState = false;
    /**
     * Read from the arguments with a default of true; when true, each checked resume and each
     * unhide reloads the start URL.
     */
    private boolean renovate = true;
    /**
     * Callback for the single-file openFileChooser path; it is cleared after the picked URI is
     * delivered.
     */
    private ValueCallback fileCallback;
    /**
     * Callback for onShowFileChooser; it takes priority in onActivityResult and is cleared in
     * handleFileChooserResult.
     */
    private ValueCallback<Uri[]> fileCallbackArray;
    /**
     * Kept in a field so onDestroyView can unregister the same instance it registered.
     */
    private UserInfoHelper.OnLoginStateChange loginStateListener;
    /**
     * When non-empty, the next request seen by shouldInterceptRequest is sent as a POST with this
     * body, and then the field is cleared.
     */
    private String postData = "";
    /**
     * Stays empty when the fragment has no arguments; pull-to-refresh then falls back to reload(),
     * and onResume and onHiddenChanged skip loading.
     */
    private String startUrl = "";
    /**
     * The first routing branch swallows the bigdata link only when this is "1"; with "0" that link
     * goes on to the later checks.
     */
    private String bigDataFlag = "0";
    private final boolean initialized;
    /**
     * Last URL loaded through the routing fallback, or the page saved before login; reloadPage and
     * the login callbacks reload this rather than the start URL.
     */
    private String currentUrl = "";

    /**
     * The public no-argument constructor lets the framework recreate the fragment; the tab data
     * comes from the arguments bundle instead.
     */
    public HomeP5H5Page() {
        initialized = false;
    }

    @Override
    public void onListRefresh(Object data) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the WebView itself is created in code inside
        // initViews, not declared in the layout.
        View rootView = View.inflate(getActivity(), R.layout.home_fragment_h5, null);
        initViews(rootView);
        topTabLine.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        // With no arguments, tabId stays 0, tabName stays "" and startUrl stays empty.
        if (getArguments() != null) {
            HomeTabTitle homeTabTitle = (HomeTabTitle) getArguments().getSerializable(AppStr.HOME_TAB_TITLE);
            String homeTabUrl = (String) getArguments().getSerializable(AppStr.URL);
            renovate = getArguments().getBoolean(RENOVATE_KEY, true);
            if (homeTabTitle != null) {
                tabId = homeTabTitle.getId();
                tabName = homeTabTitle.getName();
                LogUtils.debug(TAG, "start" + tabName + "-" + tabId);
            }
            if (homeTabUrl != null) {
                startUrl = homeTabUrl;
            } else {
                // A URL argument, when present, wins over the tab title; without one the default
                // H5 address is used.
                startUrl = ServerUrl.DEFAULT_H5_URL;
            }
        }
        netErrorLayout.setOnClickListener(this::reloadPage);
        // Must run after startUrl is set, because initWebView copies it into currentUrl and loads
        // it.
        initWebView();
        // On login or logout, the page reloads with freshly synced cookies. It uses the WebView's
        // current URL, or currentUrl when that is empty (for example before the first page has
        // committed).
        loginStateListener = new UserInfoHelper.OnLoginStateChange() {
            @Override
            public void onLoginStateChanged(boolean isLogIn) {
                if (webView != null) {
                    String url = webView.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        url = currentUrl;
                    }
                    LogUtils.debug(TAG, "onChange:" + isLogIn + "  " + url);
                    Context context = getContext();
                    // getContext() is null once the fragment is detached; in that case the reload
                    // is skipped.
                    if (context != null) {
                        CookieUtils.syncCookie(context, url);
                        webView.loadUrl(url, CookieUtils.getCookieHeader(url));
                    }
                }
            }
        };
        // Registered here and removed in onDestroyView, which keeps the listener from reaching a
        // destroyed WebView.
        UserInfoHelper.getInstance().addLoginStateListener(loginStateListener);
        return rootView;
    }

    /**
     * Retries after an error by reloading currentUrl, so the user returns to the page that failed
     * rather than the tab's start page; without a network it only shows a toast.
     */
    private void reloadPage(View view) {
        if (SoftApplication.isNetworkAvailable()) {
            if (webViewLayout.getVisibility() == View.GONE) {
                webViewLayout.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.VISIBLE);
            netErrorLayout.setVisibility(View.GONE);
            MobclickAgent.onEvent(getActivity(), "h5_page", "row:140-function:异常后点击刷新-url:" + startUrl);

            // Uses the header map from CookieUtils.getHeaders, the same helper the start-URL loads
            // use.
            webView.loadUrl(currentUrl, CookieUtils.getHeaders(getActivity(), currentUrl));
        } else {
            ToastUtils.showToast(getContext(), "网络不可用,请先检查网络!");
        }
    }

    private void initWebView() {
        // Seeds currentUrl so a retry before any link navigation reloads the start page.
        currentUrl = startUrl;

        webView.setVerticalScrollBarEnabled(false); // 设置垂直滚动条
        webView.setVerticalScrollbarOverlay(false);

        WebSettings wSet = webView.getSettings();
        // Page loads skip the HTTP cache; images can still be served by the image cache in
        // shouldInterceptRequest.
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wSet.setBlockNetworkImage(false);
        wSet.setLoadsImagesAutomatically(true);
        wSet.setJavaScriptEnabled(true);
        wSet.setDomStorageEnabled(true);
        wSet.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        wSet.setAllowFileAccess(true);// 设置允许访问文件数据
        wSet.setAppCacheEnabled(true);
        wSet.setDatabaseEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        wSet.setAllowFileAccessFromFileURLs(false);
        wSet.setAllowUniversalAccessFromFileURLs(false);
        wSet.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Page scripts call the bridge named "Android" with an action and a value; runJsOnUiThread
        // moves the handling to the main thread before any view is touched.
        webView.addJavascriptInterface(new Android2Js((action, value) -> runJsOnUiThread(action, value)), "Android");

        // Appends ";app_ydniu/" plus the app version name to the WebView's default user agent.
        wSet.setUserAgentString(wSet.getUserAgentString() + ";app_ydniu/" + SoftApplication.versionName);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebChromeClient(new WebChromeClient() {

            // Time of the latest progress update below 100; the log on completion shows the time
            // from that update to 100, not from the page start.
            private long lastProgressTime = 0;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    LogUtils.debug(TAG, startUrl + " onProgressChanged:" + (System.currentTimeMillis() - lastProgressTime));
                    progressBar.setVisibility(View.GONE);
                    loading = false;
                } else {
                    lastProgressTime = System.currentTimeMillis();
                    // Shows the bar only while loading is still true, whether it is GONE or
                    // INVISIBLE; after the first complete load it stays hidden.
                    if (progressBar.getVisibility() == View.GONE && loading
                            || progressBar.getVisibility() == View.INVISIBLE && loading) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);

                }

                super.onProgressChanged(view, newProgress);
            }

            // Single-file chooser for images only; the chosen URI goes back through
            // onActivityResult to fileCallback.
            @Override
            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                fileCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST);
            }

            // Any file type may be picked. Returning true means the callback must be answered
            // later; handleFileChooserResult answers with null on cancel.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                fileCallbackArray = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_CHOOSER_REQUEST);
                return true;
            }

            // Each console message is logged and also sent as an analytics event tagged with the
            // start URL, then passed on to default handling.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtils.info("onConsoleMessage",tabId+"-"+tabName+"266-"+consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber());
                HashMap<String, String> preProperties = new HashMap<>();
                preProperties.put("type", ("onConsoleMessage:" + consoleMessage.message() + consoleMessage.lineNumber() + "-loadUrl:" + startUrl));
                MobclickAgent.onEvent(getActivity(), "h5_page", preProperties);

                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Set on each page start so onPageFinished can log how long the load took.
            long pageStartTime = 0;
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageStartTime = System.currentTimeMillis();
                Common.setWebStorage(view, "template_dialog_swtich", "" + PreferencesUtil.getBoolean(getContext(), "IsArrowOpenTemplateDialog", true));
                LogUtils.debug(TAG, view.getUrl() + " onPageStarted" + pageStartTime);
            }

            // Routing runs top to bottom and the first match wins. Every path returns true, so the
            // WebView never follows a link on its own; unmatched links are loaded by the final
            // else branch with cookie headers.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.debug(TAG, "278" + url);
                // The bigdata link is swallowed only when bigDataFlag is "1".
                if ("1".equals(bigDataFlag) && url.equals(ServerUrl.BIGDATA_BASE_URL + "bigdata")) {
                    return true;
                } else if (url.equals(ServerUrl.H5_BASE_URL)
                        || url.equals(ServerUrl.H5_BASE_URL.substring(0, ServerUrl.H5_BASE_URL.length() - 1))
                        || url.equals(ServerUrl.H5_BASE_URL + "user")
                        || url.equals(ServerUrl.H5_BASE_URL + "ssq")
                        || url.equals(ServerUrl.H5_BASE_URL + "dlt")
                        || url.equals(ServerUrl.H5_BASE_URL + "sd")
                        || url.equals(ServerUrl.H5_BASE_URL + "p3")
                        || url.equals(ServerUrl.H5_BASE_URL + "zq")
                        || url.equals(ServerUrl.H5_BASE_URL + "kl8")
                        || url.equals(ServerUrl.H5_BASE_URL + "sports")
                        || url.equals(ServerUrl.H5_BASE_URL + "model/bigdata")
                        || url.equals("https://m.sports.site.example/sports")
                ) {
                    if (url.equals(startUrl) || url.equals("https://m.sports.site.example/sports")) {
                        webView.loadUrl(startUrl, CookieUtils.getHeaders(getActivity(), startUrl));
                    } else {
                        webView.goBack();
                    }
                    return true;
                } else if (url.contains("login")) {
                    currentUrl = view.getUrl();
                    UMengOneLogin.getInstance().login(getActivity(), result -> onLoginResult(result));
                    backState = -1;
                    return true;
                } else if (url.equals("https://m.chart.site.example/zoushi/sd_xjbzs/?zqsx=0") ||
                        url.equals("https://m.chart.site.example/yilou/sd/?zqsx=0")) {

                    // This branch does not return. Both chart URLs contain "?zq", so control
                    // reaches the next if, where the jumpBlocked flag just set returns true; only
                    // one activity starts.
                    Intent intentWeb = new Intent(getActivity(), H5NoTitleHtml.class);
                    intentWeb.putExtra(AppStr.URL, url);
                    if (jumpBlocked) {
                        LogUtils.debug(TAG, "点击不触发" + url);
                        return true;
                    }
                    // Set before launching, so repeated taps are ignored until onResume clears the
                    // flag after the user comes back.
                    jumpBlocked = true;
                    startActivity(intentWeb);

                }
                // Expert, trend and chase links open the no-title page. DETAIL_FLAG 1 is added
                // when the URL contains "info/detail/", and SX_FLAG 0 when it contains "sx=0"; for
                // example ".../expert?sx=0" carries only SX_FLAG 0.
                if (url.equals("https://m.sports.site.example/model/bigdata")
                        || url.equals("https://m.sports.site.example/model/trend/")
                        || url.equals(ServerUrl.H5_BASE_URL + "p5/expert_index")
                        || url.equals(ServerUrl.H5_BASE_URL + "chase")
                        || url.contains("expert")
                        || url.contains("?zq")
                ) {
                    //h5竞彩专家预测
                    Intent intentWeb = new Intent(getActivity(), H5NoTitleHtml.class);
                    intentWeb.putExtra(AppStr.URL, url);
                    if(url.contains("info/detail/"))
                    {
                        intentWeb.putExtra(AppStr.DETAIL_FLAG, 1);
                    }
                    if(url.contains("sx=0"))
                    {
                        intentWeb.putExtra(AppStr.SX_FLAG, 0);
                    }
                    if (jumpBlocked) {
                        LogUtils.debug(TAG, "点击不触发" + url);
                        return true;
                    }
                    jumpBlocked = true;
                    startActivity(intentWeb);
                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("home" + tabName, "jump to url:" + url + "-row:375");
                    MobclickAgent.onEvent(getActivity(), "item_grid_click", map1);
                    return true;

                } else if (url.contains("/miss/kl8") || url.contains("https://m.chart.site.example/")) {
                    Intent intent;
                    if (url.contains("/miss/kl8") || url.contains("https://m.chart.site.example/miss/kl8/")) {
                        // This only changes URLs that contain the chart host prefix; a "/miss/kl8"
                        // URL on another host passes through as it is.
                        url = url.replace("https://m.chart.site.example/", ServerUrl.H5_BASE_URL);
                        intent = new Intent(getActivity(), H54MzHtmlReform.class);
                        intent.putExtra(AppStr.REFORM_FLAG, 1);
                    } else {
                        intent = new Intent(getActivity(), H54MzHtml.class);
                    }
                    intent.putExtra(AppStr.URL, url);
                    if (jumpBlocked) {
                        LogUtils.debug(TAG, "点击不触发" + url);
                        return true;
                    }
                    jumpBlocked = true;
                    startActivity(intent);
                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("home" + tabName, "jump to url:" + url + "-row:345");
                    MobclickAgent.onEvent(getActivity(), "item_grid_click", map1);
                    return true;
                } else if (url.contains("/user/htm_alipay")) {
                    openExternalUrl(url);
                    return true;
                } else if (url.contains("order_number=") || url.contains("user/charge")) {
                    backState = -1;
                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("home" + tabName, "jump to url:" + url + "-row:387");
                    MobclickAgent.onEvent(getActivity(), "item_grid_click", map1);
                    Intent intentWeb = new Intent(getActivity(), H54PayHtml.class);
                    intentWeb.putExtra(AppStr.URL, url);
                    if (jumpBlocked) {
                        LogUtils.debug(TAG, "点击不触发" + url);
                        return true;
                    }
                    jumpBlocked = true;
                    startActivity(intentWeb);
                    return true;
                } else if (url.contains("http://pay.site.example") && (url.contains("receive.aspx?") || url.contains("notify.aspx?"))) {
                    if (url.contains("token")) {
                        ToastUtils.showToast(getActivity(), "充值成功!");
                    }
                    Intent intent = new Intent(getActivity(), RechargeListNew.class);
                    if (jumpBlocked) {
                        LogUtils.debug(TAG, "点击不触发" + url);
                        return true;
                    }
                    jumpBlocked = true;
                    startActivity(intent);
                } else if (url.startsWith("weixin") || url.startsWith("alipay") || url.startsWith("ydncp")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        if (jumpBlocked) {
                            LogUtils.debug(TAG, "点击不触发" + url);
                            return true;
                        }
                        jumpBlocked = true;
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(getActivity(), "您未安装该应用!");
                    }
                    return true;
                } else {
                    // The fallback loads the link in place with cookie headers and records it, so
                    // a retry or a login callback returns to it.
                    view.loadUrl(url, CookieUtils.getHeaders(getActivity(), url));
                    currentUrl = url;
                }
                return true;
            }

            // The result value is not inspected; the saved page reloads whatever the login outcome
            // was.
            private void onLoginResult(Object result) {
                webView.loadUrl(currentUrl, CookieUtils.getHeaders(getActivity(), currentUrl));
            }

            // Each request builds a new image cache manager; a null result means it did not serve
            // the URL, and the request goes to the default network path.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                GlideImgCacheManager glideImgCacheManager = new GlideImgCacheManager();
                glideImgCacheManager.setTag(TAG + tabName);
                WebResourceResponse webResourceResponse = glideImgCacheManager.interceptRequest(webView, s);
                if (webResourceResponse == null) {
                    return super.shouldInterceptRequest(webView, s);
                }
                return webResourceResponse;
            }


            // Cookies are synced for every intercepted URL. A pending postData is consumed by
            // exactly one request, which is sent as a POST by this code and answered as text/html;
            // if the POST throws, the request falls back to default loading.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                //路径
                final String url = request.getUrl().toString();
                LogUtils.debug(TAG, "shouldInterceptRequest" + url);
                CookieUtils.syncCookie(getActivity(), url);
                if (!android.text.TextUtils.isEmpty(postData)) {
                    //动态拼接的post请求:如调用网络地址
                    String data = postData;
                    // Cleared before connecting, and again after sending and in finally, so only
                    // this request carries the body, whether the POST succeeds or throws.
                    postData = null;
                    try {
                        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.setUseCaches(false);
                        httpURLConnection.setRequestMethod("POST");
                        httpURLConnection.setRequestProperty("app_code", SoftApplication.appShortName);
                        httpURLConnection.setRequestProperty("app_type", "Boss");
                        httpURLConnection.setRequestProperty(" os", "Android");
                        DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
                        dos.writeBytes(data);
                        dos.flush();
                        postData = null;
                        return new WebResourceResponse("text/html", httpURLConnection.getContentEncoding(), httpURLConnection.getInputStream());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        postData = null;
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.debug(TAG, url + " onPageFinished" + (System.currentTimeMillis() - pageStartTime));
                if (SoftApplication.isNetworkAvailable()) {
                    // The localStorage key's script result is copied into preferences only when
                    // the URL contains the H5 base URL.
                    if (url.contains(ServerUrl.H5_BASE_URL)){
                            view.evaluateJavascript("window.localStorage.getItem('" + AppStr.LOCAL_STORAGE_KEY + "');", value -> {
                                PreferencesUtil.putString(getActivity(), AppStr.LOCAL_STORAGE_KEY, value);
                            });
                    }
                    webViewLayout.setVisibility(View.VISIBLE);
                    netErrorLayout.setVisibility(View.GONE);
                } else {
                    // Without a network the page is hidden behind the error panel, even though the
                    // load reported finished.
                    webViewLayout.setVisibility(View.GONE);
                    netErrorLayout.setVisibility(View.VISIBLE);
                    ToastUtils.cancel();
                    ToastUtils.showMessage(getActivity(), "网络不可用,请先检查网络!");
                }
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webViewLayout.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(getActivity(), "HomeJcH5Page", "|onReceivedError:" + description + "|" + failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int recode = errorResponse.getStatusCode();
                MobclickAgent.onEvent(getActivity(), "HomeJcH5Page", request.getUrl() + "|onReceivedHttpError:" + errorResponse.getStatusCode());
                if (recode >= 400 && recode <= 600) {
                    if (request.getUrl().toString().equals(startUrl)) {
                        webViewLayout.setVisibility(View.GONE);
                        netErrorLayout.setVisibility(View.VISIBLE);
                    } else if (tabId == 6) {
                        LogUtils.debug(TAG, "请求" + request.getUrl() + errorResponse.getStatusCode());
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {

                super.onReceivedSslError(view, sslErrorHandler, sslError);

                sslErrorHandler.cancel();
            }
        });

        // Downloads are not handled in-app; the URL is handed to an external viewer and the other
        // parameters are ignored.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        });
        // The first load happens only with a network. It stamps lastLoadTime, which the one-hour
        // rule in onResume reads.
        if (SoftApplication.isNetworkAvailable()) {
            lastLoadTime = System.currentTimeMillis();
            MobclickAgent.onEvent(getActivity(), "h5_page", "row:557-url:" + startUrl);
            webView.loadUrl(startUrl, CookieUtils.getHeaders(getActivity(), startUrl));
        } else {
            webViewLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
            ToastUtils.cancel();
            ToastUtils.showMessage(getActivity(), "网络不可用,请先检查网络!");
        }

        webView.setOnLongClickListener(v -> onImageLongClick(v));
        // Each scroll reports its new position; updateRefreshEnabled turns pull-to-refresh on only
        // near the top.
        webView.setCallBlock((l, t, oldl, oldt) -> updateRefreshEnabled(l, t, oldl, oldt));
        // Pull-to-refresh is allowed only while refreshEnabled is set; load-more is never allowed.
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
        netErrorReturn.setOnClickListener(v -> onEmptyClick(v));

    }

    /**
     * Bridge calls are posted to the main thread, because handleJsCall touches the WebView and the
     * window.
     */
    private void runJsOnUiThread(String str, String str2) {
        getActivity().runOnUiThread(() -> handleJsCall(str, str2));
    }

    /**
     * Three actions are handled and any other is ignored. "jump2Native" loads the given URL in
     * this same WebView with cookie headers.
     */
    private void handleJsCall(String str, String str2) {
        if ("jump2Native".equals(str)) {
            webView.loadUrl(str2, CookieUtils.getHeaders(getActivity(), str2));
        } else if ("changeToolBarColor".equals(str)) {
            // The status bar is changed only while this tab is visible, resumed and not hidden, so
            // a tab in the background cannot change it.
            if (!isVisible() || isHidden() || !isResumed()) {
                return;
            }

            // "0" passes false to setStatusBarDarkMode; any other value passes true.
            if ("0".equals(str2)) {
                LogUtils.debug(TAG, "row:192-H5回调状态栏为白色");
                Common.setStatusBarDarkMode(getActivity(), false);
            } else {
                LogUtils.debug(TAG, "row:195-H5回调状态栏为黑色");
                Common.setStatusBarDarkMode(getActivity(), true);
            }
        } else if ("webGoBack".equals(str)) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    /**
     * Left empty, so tapping the error panel's return text does nothing.
     */
    private static void onEmptyClick(View v) {

    }

    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        openExternalUrl(url);
    }

    /**
     * Each long press asks for storage permission first. Once granted, the hit test is read; only
     * an image hit downloads and saves that image. Returning false leaves the long click
     * unconsumed.
     */
    private boolean onImageLongClick(View view) {
        MPermissionUtils.requestPermissions((AppCompatActivity) getActivity(), 1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    WebView.HitTestResult result = webView.getHitTestResult();
                    int type = result.getType();
                    if (type == WebView.HitTestResult.IMAGE_TYPE) {
                        saveScreenshot(result.getExtra());
                    }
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

    /**
     * Pull-to-refresh is enabled only when vertical scroll is within 5 pixels of the top; for
     * example t = 3 gives true and t = 40 gives false.
     */
    private void updateRefreshEnabled(int l, int t, int oldl, int oldt) {
        refreshEnabled = t <= 5;
    }


    /**
     * fragment显示隐藏变化的监听
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // An analytics event with the tab id fires on every visibility change, not just when the
        // tab becomes visible; a visible tab also sets a dark status bar.
        super.setUserVisibleHint(isVisibleToUser);
        MobclickAgent.onEvent(getContext(), "item_fragment_page", tabId + "");
        if (isVisibleToUser) {
            Common.setStatusBarDarkMode(getActivity(), true);
            LogUtils.debug(TAG, "设置为黑色-页面" + tabName);
        }
    }


    /**
     * Must run before initWebView. The WebView is created here and added to the layout, and
     * pull-to-refresh is wired with load-more turned off.
     */
    private void initViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
        progressOverFlow = (FrameLayout) view.findViewById(R.id.progressOverFlow);
        webViewLayout = (RelativeLayout) view.findViewById(R.id.h5_webView_Layout);
        webView = new MyWebView(getActivity());
        webViewLayout.addView(webView);
        netErrorReturn = (TextView) view.findViewById(R.id.net_error_return);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.layout_home_smart_dp);
        topTabLine = view.findViewById(R.id.home_top_tab_line_dp);
        netErrorLayout = (LinearLayout) view.findViewById(R.id.layout_net_error_connect);
        netErrorConnect = (TextView) view.findViewById(R.id.net_error_connect);
        webViewLayout.setVisibility(View.VISIBLE);
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> onPullRefresh(layout));
        refreshLayout.setEnableLoadMore(false);
    }

    private void onPullRefresh(RefreshLayout layout) {
        // The refresh spinner closes after one second, whether or not the page has finished
        // loading.
        layout.finishRefresh(1000);
        if (!android.text.TextUtils.isEmpty(startUrl)) {
            LogUtils.debug(TAG, "下拉刷新" + startUrl);
            String url = startUrl;
            // A cache-busting timestamp is appended only when the URL already has a query; for
            // example "...?x=1" becomes "...?x=1&t=<timestamp>", while a URL without "?" reloads
            // as it is.
            if (url.contains("?")) {
                url = startUrl + "&t=" + TimeUtils.getTimestamp();
            }
            MobclickAgent.onEvent(getActivity(), "h5_page", "row:670-function:下拉刷新-url:" + startUrl);
            webView.loadUrl(url, CookieUtils.getHeaders(getActivity(), url));
        } else {
            webView.reload();
        }

    }

    /**
     * Stays -1 when no network was available at start; onResume then finds more than an hour
     * elapsed and reloads on its first check.
     */
    private long lastLoadTime = -1;

    /**
     * 0 before any pause; -1 after onPause or after the login and charge routes, which asks
     * onResume to run its check; 1 once that check has run.
     */
    private int backState = 0;

    /**
     * Set when a link starts an activity; later link launches return early until onResume clears
     * it.
     */
    private boolean jumpBlocked = false;

    @Override
    public void onPause() {
        super.onPause();
        // Every pause arms the check for the next resume.
        backState = -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume (backState 0) does nothing, since initWebView already loaded the page.
        // While hidden, backState stays -1, so the check waits for a later resume.
        if (backState == -1) {
            if (webView != null && !hiddenState) {
                jumpBlocked = false;
                if (!android.text.TextUtils.isEmpty(startUrl)) {
                    // Reload when renovate is set, when more than 3,600,000 ms (one hour) have
                    // passed, or when the bridge set BACK_TYPE to 1. For example, with renovate
                    // false, a load 20 minutes ago and BACK_TYPE 0, nothing reloads, but
                    // jumpBlocked is still cleared.
                    if (renovate || System.currentTimeMillis() - lastLoadTime > 1000 * 60 * 60 || Android2Js.BACK_TYPE == 1) {
                        LogUtils.debug(TAG, "946+加载" + startUrl);
                        lastLoadTime = System.currentTimeMillis();
                        webView.loadUrl(startUrl, CookieUtils.getHeaders(getActivity(), startUrl));
                    }
                    // BACK_TYPE is reset whether or not a reload happened, so a single request
                    // from the bridge triggers at most one reload.
                    Android2Js.BACK_TYPE = 0;
                }
                backState = 1;
            }

        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed first so login changes no longer reach the WebView. The clients
        // are detached, a blank page is loaded and history is cleared, and the WebView is taken
        // out of its parent before destroy(); the view fields are then nulled.
        super.onDestroyView();
        UserInfoHelper.getInstance().removeLoginStateListener(loginStateListener);
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setCallBlock(null);
            webView.destroy();
            webView = null;
            progressBar = null;
            progressOverFlow = null;
            webViewLayout = null;
            netErrorReturn = null;
            refreshLayout = null;
            topTabLine = null;
            netErrorLayout = null;
            netErrorConnect = null;

        }

        LogUtils.debug(TAG, "关闭页面" + tabName);
    }

    /**
     * Opens the URL outside the app as a browsable VIEW intent.
     */
    private void openExternalUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void saveScreenshot(String url) {
        // The download runs on a new thread and the result arrives on the main thread. onNext
        // shows a success toast; errors are dropped without a message.
        Observable.create((ObservableOnSubscribe<Object>) e -> writeScreenshot(url, e))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        ToastUtils.showToast(getActivity(), "截屏成功，请在相册中查看！");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Emits one item when downloadBitmap returns a bitmap and an error when it returns null;
     * onComplete is never called.
     */
    private void writeScreenshot(String url, ObservableEmitter e) throws Exception {

        if (downloadBitmap(url) == null) {
            e.onError(new Exception("save image failed"));
            return;
        }
        e.onNext("");
    }

    /**
     * Sends a GET with a 5-second connect timeout. Only a 200 response is decoded and saved under
     * a millisecond-timestamp file name at quality 80. A non-200 status or any exception returns
     * null, and the connection is disconnected in every case.
     */
    public Bitmap downloadBitmap(String url) {

        HttpURLConnection conn = null;
        try {
            URL myFileUrl = new URL(url);
            conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                try (InputStream is = conn.getInputStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(is);

                    String fileName = System.currentTimeMillis() + "";
                    FilesUtils.saveBitmap(getContext(), fileName, bitmap, 80);
                    return bitmap;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The array callback takes priority. The single callback gets the data URI only on
        // RESULT_OK with an intent, and null otherwise. Each callback is cleared after use so the
        // WebView can open the chooser again.
        if (requestCode == FILE_CHOOSER_REQUEST) {
            if (fileCallback == null && fileCallbackArray == null) return;
            if (fileCallbackArray != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else {
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }

        }
    }

    /**
     * A multi-selection fills the array from ClipData, but a non-null data string then replaces it
     * with a single URI. A cancel or a missing intent delivers null.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_REQUEST || fileCallbackArray == null)
            return;
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    result[i] = item.getUri();
                }
            }
            if (dataString != null)
                result = new Uri[]{Uri.parse(dataString)};
        }
        fileCallbackArray.onReceiveValue(result);
        fileCallbackArray = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        hiddenState = hidden;
        LogUtils.debug(TAG, "946+加载" + startUrl);
        if (!hidden && !android.text.TextUtils.isEmpty(startUrl) && renovate) {
            LogUtils.debug(TAG, "946+加载" + startUrl);
            webView.loadUrl(startUrl, CookieUtils.getHeaders(getActivity(), startUrl));
        }
    }


}
