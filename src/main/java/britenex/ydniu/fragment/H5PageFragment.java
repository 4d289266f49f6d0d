/*
 * Hosts one H5 page in a WebView inside a pull-to-refresh layout, and swaps in a network-error
 * panel when loading fails. onCreateView reads the tab info and start URL from the arguments,
 * registers a login listener that reloads the current page with synced cookies, then calls
 * initWebView to set up the settings, the JS bridge, a chrome client for progress, file choosers
 * and console logging, and a view client. That client's shouldOverrideUrlLoading sends each
 * clicked URL to another activity, an external app, the browser, or back into this WebView. The
 * navigating flag is set when a new screen starts and is cleared in onResume after onPause has set
 * resumeState to -1, so further taps are dropped until the user comes back. File-chooser callbacks
 * are held until onActivityResult answers them, and onDestroyView detaches and destroys the
 * WebView.
 */
package britenex.ydniu.fragment;

import android.Manifest;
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
import britenex.ydniu.common.ScreenUtils;
import britenex.ydniu.common.TextUtils;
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
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.recharge.RechargeListNew;
import britenex.ydniu.utils.CollationUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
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

/**
 * H5页面对应的WebView,页面内所有跳转均统一在此类中
 */
public class H5PageFragment extends BaseFragment {

    /**
     * Used as the log tag, and also as part of the log prefix given to the image cache manager in
     * shouldInterceptRequest.
     */
    protected static String TAG = "H5PageFragment";
    /**
     * Both chooser paths use this one request code, so onActivityResult tells them apart by which
     * callback field is non-null.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;
    ProgressBar progressBar;


    FrameLayout progressOverFlow;
    RelativeLayout webViewLayout;
    MyWebView webView;
    TextView netErrorReturn;
    SmartRefreshLayout refreshLayout;
    View toolbarLine;
    LinearLayout netErrorLayout;
    TextView netErrorConnect;
    // 上传图片的回调(openFileChooser)
    private ValueCallback uploadCallback;
    // 上传文件的回调(onShowFileChooser)
    private ValueCallback<Uri[]> uploadCallbacks;
    /**
     * Recomputed from the WebView scroll position in updateRefreshEnabled and read by the refresh
     * layout's canRefresh, so a pull only refreshes when the page is scrolled to the top.
     */
    private boolean refreshEnabled = true;
    //默认id和名字为零值
    int tabId = 0;
    String tabName = "";
    /**
     * Set to false the first time progress reaches 100 and never set back to true here, so later
     * loads still update the bar's value but no longer make a hidden bar visible again; only the
     * error-panel retry shows it again.
     */
    Boolean loading = true;//标识是否正在加载中
    /**
     * onResume reads this flag, so a fragment that is hidden behind another tab does not clear
     * navigating when its activity resumes.
     */
    Boolean hidden = false;//标识是否调用onHiddenChanged又同步回来

    /**
     * When non-empty, the next request that passes through shouldInterceptRequest is sent again by
     * hand as a POST with this body, and the field is cleared so only that one request uses it.
     */
    private String postData = "";//表单提交的数据

    /**
     * Held in a field so that onDestroyView can remove the same instance that onCreateView
     * registered.
     */
    private UserInfoHelper.OnLoginStateChange loginListener;

    /**
     * The start URL from the arguments. Pull-to-refresh, onHiddenChanged and the fallback at the
     * end of shouldOverrideUrlLoading all load this address rather than the current page.
     */
    private String url = "";//设置从上级页面跳转时打开的网址
    /**
     * When it equals "1", a link to ServerUrl.modelUrl + "bigdata" is swallowed in
     * shouldOverrideUrlLoading.
     */
    private String bigDataFlag = "0";//标识是否是模型内的
    /**
     * The last page this fragment loaded itself, or the page that was showing when login started.
     * The retry button and the login callbacks reload it.
     */
    private String currentUrl = "";

    private final boolean ready = false;
    /**
     * 0表示正常状态，-1表示不刷新页面的状态，1表示正常返回刷新页面
     */
    private int resumeState = 0;

    /**
     * The order matters: views are bound and the WebView is created before the login listener and
     * the retry click are wired, and initWebView starts the first load last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.home_fragment_h5, null);
        // bindViews creates the MyWebView in code and adds it to the layout, so it must run before
        // any line here that touches webView.
        bindViews(view);
        //隐藏伪状态条
        toolbarLine.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);

        // Without arguments, url stays empty. onRefresh then falls back to reload(), and
        // onHiddenChanged loads nothing.
        if (getArguments() != null) {
            // Both values are read with getSerializable. A missing path falls back to
            // ServerUrl.pl5Url, so a tab with no path still opens that page.
            HomeTabTitle tabTitleInfo = (HomeTabTitle) getArguments().getSerializable(AppStr.datasKey);
            String path = (String) getArguments().getSerializable(AppStr.pathKey);
            if (tabTitleInfo != null) {
                //赋值id和名字
                tabId = tabTitleInfo.getId();
                tabName = tabTitleInfo.getName();
                LogUtils.logDebug(TAG, "start" + tabName + "-" + tabId);
            }
            if (path != null) {
                url = path;
            } else {
                url = ServerUrl.pl5Url;
            }
        }
        // After a login state change, reloads whatever page is showing. It prefers the WebView's
        // live URL and falls back to currentUrl when that is empty, for example before the first
        // page has committed. Cookies are synced before the load so the reload carries the new
        // session.
        loginListener = isLoggedIn -> {
            if (webView != null) {
                String target = webView.getUrl();
                if (TextUtils.isEmpty(target)) {
                    target = currentUrl;
                }
                LogUtils.logDebug(TAG, "onChange:" + isLoggedIn + "  " + target);
                Context ctx = getContext();
                // getContext() is null once the fragment is detached, and then the reload is
                // skipped.
                if (ctx != null) {
                    CookieUtils.syncCookiesToWebView(ctx, target);
                    webView.loadUrl(target, CookieUtils.buildDefaultHeaders(target));
                }
            }
        };
        UserInfoHelper.getInstance().addLoginStateListener(loginListener);
        // The retry only runs when the network is up. It shows the WebView layout again (the error
        // handlers set it to GONE), shows the progress bar, hides the panel and reloads
        // currentUrl, so the page that failed is retried rather than the start page.
        netErrorLayout.setOnClickListener(v -> {
            if (SoftApplication.isNetworkAvailable()) {
                if (webViewLayout.getVisibility() == View.GONE) {
                    webViewLayout.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.VISIBLE);
                netErrorLayout.setVisibility(View.GONE);
                MobclickAgent.onEvent(getActivity(), "h5_page", "row:140-function:异常后点击刷新" + "-url:" + url);
                webView.loadUrl(currentUrl, CookieUtils.buildRequestHeaders(getActivity(), currentUrl));

            } else {
                ToastUtils.showShortToast(getContext(), "网络不可用,请先检查网络!");
            }
        });
        //初始化webView
        initWebView();
        // The view is returned after the first load has been started from initWebView, so loading
        // can begin before the fragment is attached to the window.
        return view;
    }

    /**
     * 初始化webView
     */
    private void initWebView() {
        //设置状态栏的为黑色
        Common.setLightStatusBar(getActivity(), true);
        // Seeded with the start URL so that a retry or login reload before any in-page navigation
        // goes back to the start page.
        currentUrl = url;
        //补齐原来需要设置参数-----------------------------------------------------------
        //隐藏顶部的title与状态栏
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        // The -70 dp top margin is converted to pixels for the screen density (about -210 px at
        // density 3), which moves the page's own top area up out of view.
        params.topMargin = ScreenUtils.dipToPx(getContext(), -70.0F);
        webView.setVerticalScrollBarEnabled(false); //消灭网页右侧滚动条
        webView.setVerticalScrollbarOverlay(false); //消灭网页右侧滚动条
        //进行别的一些设置
        WebSettings settings = webView.getSettings();
        //缓存设置：不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Image loading is switched on explicitly in both ways so that pages using lazy image
        // loading still render their pictures.
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        //启用javaScript支持
        settings.setJavaScriptEnabled(true);
        //支持本地存储
        settings.setDomStorageEnabled(true);

        //设置缓存路径
        settings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        //允许访问文件
        settings.setAllowFileAccess(true);
        //启用应用缓存
        settings.setAppCacheEnabled(true);
        //启用数据库
        settings.setDatabaseEnabled(true);
        // Render priority is set through getSettings() again; this is the same settings object as
        // the local variable above.
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Pages loaded from file URLs may not read other files or reach other origins, even though
        // plain file access was allowed above.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        //禁止混合内容
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        //JavascriptInterface 是实现与Js交互，调用JS方法的重要标识。
        webView.addJavascriptInterface(new Android2Js((action, param) -> dispatchJsCall(action, param)), "Android");
        //追加自定义的标识在userAgent里面，用于页面判断
        settings.setUserAgentString(settings.getUserAgentString() + ";app_ydniu/" + SoftApplication.versionCode);
        //定义硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //进度条追踪类
        webView.setWebChromeClient(new WebChromeClient() {
            // Reset on every progress event below 100, so the duration logged at 100 is measured
            // from the last partial progress event, not from the start of the load.
            private long progressStartTime = 0;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar and ends the first-load phase. Any other value
                // updates the bar and may show it again.
                if (newProgress == 100) {

                    LogUtils.logDebug(TAG, url + " onProgressChanged:" + (System.currentTimeMillis() - progressStartTime));
                    progressBar.setVisibility(View.GONE);//加载完毕进度条消失
                    loading = false;
                } else {
                    progressStartTime = System.currentTimeMillis();
                    // The bar is made visible only while the first load is still running, whether
                    // it was hidden as GONE or INVISIBLE.
                    if ((progressBar.getVisibility() == View.GONE && loading) || (progressBar.getVisibility() == View.INVISIBLE && loading)) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                // The super call runs last, after the bar has been updated for this event.
                super.onProgressChanged(view, newProgress);
            }

            //选择图片文件
            @Override
            public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
                // Held until onActivityResult. There it is answered once with the picked Uri, or
                // null on cancel, and then cleared.
                uploadCallback = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Started from the fragment, not the activity, so the result comes back to this
                // fragment's onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
            }

            //选择任意文件
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Held until onActivityResult hands it to handleFileChooserResult, which answers
                // it once and clears it.
                uploadCallbacks = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_REQUEST_CODE);
                // Returning true tells the WebView that this code takes charge of the chooser and
                // will answer the callback later.
                return true;
            }

            //WebChromeClient主要辅助WebView出来Javascript的对话框，网站图标，网站title，加载进度等。
            //以WebChromeClient为例，在WebChromeClient中重写onProgressChanged（）方法监视页面的加载进度。
            //<editor-fold desc="调用javascript" --!>
            /*如果想要获取JS中的数据要通过JS调用java，通过 addJavascriptInterface() 将一个 java 对象绑定到一个 js 的变量，这样就可以通过这个JS变量来调用这个java对象的方法。
wenView的 setWebChromeClient 是辅助 WebView 处理 javaScript 的对话框、网站图标、网站 title、加载进度等
setWebViewClient 是辅助 WebView 处理各种通知、请求事件等*/
            //</editor-fold>
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // The log line joins the tab id and name with the console text and the script line
                // number, so errors can be traced to a tab.
                String lineNo = tabId + "-" + tabName + "266-" + consoleMessage.message() + " -- From line " + consoleMessage.lineNumber();
                LogUtils.logError("onConsoleMessage", lineNo);
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "onConsoleMessage:" + consoleMessage.message() + consoleMessage.lineNumber() + "-loadUrl:" + url);
                MobclickAgent.onEvent(getActivity(), "h5_page", map);
                // Each console message is logged and reported to analytics before the default
                // handling runs.
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // Decides where each link goes, intercepts requests for cached images and one-off POST
        // bodies, saves a localStorage value after each load, and shows the error panel on
        // failures.
        webView.setWebViewClient(new WebViewClient() {

            // Set in onPageStarted and read in onPageFinished to log how long each page took.
            long pageStartTime = 0;

            @Override
            public void onPageStarted(WebView view, String s, Bitmap favicon) {
                super.onPageStarted(view, s, favicon);
                pageStartTime = System.currentTimeMillis();
                LogUtils.logDebug(TAG, view.getUrl() + " onPageStarted" + pageStartTime);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logDebug(TAG, "278" + url);
                // Inside a model page, a link to the bigdata model page is swallowed and nothing
                // is loaded.
                if ("1".equals(bigDataFlag) && url.equals(ServerUrl.modelUrl + "bigdata")) {
                    return true;
                }
                // URLs that are not the base URL (with or without its last character), one of the
                // listed base paths, or the fixed sports page enter the routing branches below.
                // The listed home URLs skip routing and go to the fallback at the end of the
                // method.
                if (!url.equals(ServerUrl.baseUrl) && !url.equals((ServerUrl.baseUrl).substring(0, (ServerUrl.baseUrl).length() - 1)) && !url.equals(ServerUrl.baseUrl + "user") && !url.equals(ServerUrl.baseUrl + "ssq") && !url.equals(ServerUrl.baseUrl + "dlt") && !url.equals(ServerUrl.baseUrl + "sd") && !url.equals(ServerUrl.baseUrl + "p3") && !url.equals(ServerUrl.baseUrl + "zq") && !url.equals(ServerUrl.baseUrl + "kl8") && !url.equals(ServerUrl.baseUrl + "sports") && !url.equals(ServerUrl.baseUrl + "model/bigdata") && !url.equals("https://m.sports.site.example/sports")) {
                    // Login links are not opened. The page URL is saved, one-tap login starts, and
                    // its callback reloads that page with fresh request headers. resumeState -1
                    // stops the page from refreshing on return.
                    if (url.contains("login")) {
                        //标志跳转页面后不用刷新
                        currentUrl = view.getUrl();
                        UMengOneLogin.getInstance().login(getActivity(), response -> {
                            webView.loadUrl(currentUrl, CookieUtils.buildRequestHeaders(getActivity(), currentUrl));
                        });
                        resumeState = -1;
                        return true;
                    } else if (url.contains("/miss/kl8") || url.contains("https://m.chart.site.example/")) {
                        Intent intent;
                        // KL8 miss pages are moved onto ServerUrl.baseUrl and opened in
                        // H54MzHtmlReform with zoom 1. Other chart-host pages open in H54MzHtml.
                        if (url.contains("/miss/kl8") || url.contains("https://m.chart.site.example/miss/kl8/")) {
                            url = url.replace("https://m.chart.site.example/", ServerUrl.baseUrl);
                            intent = new Intent(getActivity(), H54MzHtmlReform.class);

                            intent.putExtra(AppStr.zoomKey, 1);
                        } else {
                            intent = new Intent(getActivity(), H54MzHtml.class);
                        }
                        intent.putExtra(AppStr.pathKey, url);
                        // The intent is built first, but while an earlier jump is still pending
                        // (navigating not yet cleared by onResume), this tap is logged and
                        // dropped. Repeated taps therefore start only one screen.
                        if (navigating) {
                            LogUtils.logDebug(TAG, "点击不触发" + url);
                            return true;
                        }
                        //标志跳转页面后不用刷新
                        navigating = true;
                        startActivity(intent);
                        HashMap<String, String> mapItem = new HashMap<>();
                        mapItem.put("home" + tabName, "jump to url:" + url + "-row:345");
                        // Each jump that succeeds is reported with the tab name as key and the
                        // target URL as value.
                        MobclickAgent.onEvent(getActivity(), "item_grid_click", mapItem);
                        return true;
                    } else if (url.equals("https://m.sports.site.example/model/bigdata") || url.equals("https://m.sports.site.example/model/trend/") || url.equals(ServerUrl.baseUrl + "p5/expert_index") || url.equals(ServerUrl.baseUrl + "chase") || url.contains("expert") || url.contains("?zq")) {//跳转到h5内部的页面
                        Intent intent = new Intent(getActivity(), H5NoTitleHtml.class);
                        intent.putExtra(AppStr.pathKey, url);
                        // Info detail pages get header colour flag 1, which the existing comment
                        // describes as a red title bar.
                        if (url.contains("info/detail/")) {
                            //参数为1时页面标题栏的颜色为红色
                            intent.putExtra(AppStr.nativeHeadColorKey, 1);
                        }
                        // Pages reached with sx=0 get the unResume extra 0, which tells the opened
                        // page not to refresh.
                        if (url.contains("sx=0")) {//微社区从我的过来,不更新页面
                            intent.putExtra(AppStr.unResumeKey, 0);
                        }
                        if (navigating) {
                            LogUtils.logDebug(TAG, "点击不触发" + url);
                            return true;
                        }
                        //标志跳转页面后不用刷新
                        navigating = true;
                        startActivity(intent);
                        HashMap<String, String> mapItem = new HashMap<>();
                        mapItem.put("home" + tabName, "jump to url:" + url + "-row:375");
                        MobclickAgent.onEvent(getActivity(), "item_grid_click", mapItem);
                        return true;
                    } else if (url.contains("/user/htm_alipay")) {
                        openInBrowser(url);
                        return true;
                    } else if (!url.contains("order_number=") && !url.contains("user/charge")) {
                        // Pay-host receive or notify callbacks end the payment flow. A toast is
                        // shown when the URL carries a token, and then the recharge list opens.
                        if (url.contains("http://pay.site.example") && (url.contains("receive.aspx?") || url.contains("notify.aspx?"))) {
                            if (url.contains("token")) {
                                ToastUtils.showShortToast(getActivity(), "充值成功!");
                            }
                            Intent intent = new Intent(getActivity(), RechargeListNew.class);
                            if (navigating) {
                                LogUtils.logDebug(TAG, "点击不触发" + url);
                                return true;
                            }
                            //标志跳转页面后不用刷新
                            navigating = true;
                            startActivity(intent);
                        } else if (!url.startsWith("weixin") && !url.startsWith("alipay")) {//这种协议的用webView打不开,执行else
                            if (url.startsWith("ydncp")) {//这种协议的用webView打不开,交给外部应用
                                // startActivity throws when no installed app handles the ydncp
                                // scheme. The catch turns that into a "not installed" toast.
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    //标志跳转页面后不用刷新
                                    if (navigating) {
                                        LogUtils.logDebug(TAG, "点击不触发" + url);
                                        return true;
                                    }
                                    navigating = true;
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showShortToast(getActivity(), "您未安装该应用!");//如果用户没有安装则提示用户
                                }
                            } else {
                                // Ordinary links are loaded by this code with the request headers
                                // instead of being left to the WebView, so every in-page page
                                // carries those headers. currentUrl follows the page for retry and
                                // login.
                                view.loadUrl(url, CookieUtils.buildRequestHeaders(getActivity(), url));
                                currentUrl = url;
                            }
                        } else {
                            // weixin and alipay links are handed to whichever app handles that
                            // scheme, and a toast is shown when none is installed.
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                //标志跳转页面后不用刷新
                                if (navigating) {
                                    LogUtils.logDebug(TAG, "点击不触发" + url);
                                    return true;
                                }
                                navigating = true;
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showShortToast(getActivity(), "您未安装该应用!");//如果用户没有安装则提示用户
                            }
                        }
                        // Every path through this branch returns true, so the WebView itself never
                        // follows these URLs.
                        return true;
                    } else {
                        //标志跳转页面后不用刷新
                        resumeState = -1;
                        HashMap<String, String> mapItem = new HashMap<>();
                        mapItem.put("home" + tabName, "jump to url:" + url + "-row:387");
                        MobclickAgent.onEvent(getActivity(), "item_grid_click", mapItem);
                        Intent intent = new Intent(getActivity(), H54PayHtml.class);
                        intent.putExtra(AppStr.pathKey, url);
                        if (navigating) {
                            LogUtils.logDebug(TAG, "点击不触发" + url);
                            return true;
                        }
                        //标志跳转页面后不用刷新
                        navigating = true;
                        startActivity(intent);
                        return true;
                    }
                }
                // For the listed home URLs, H5PageFragment.this.url reaches the field that the
                // parameter hides. Any listed URL other than the start URL or the sports page
                // makes the WebView go back; those two reload the start URL.
                if (!url.equals(H5PageFragment.this.url) && !url.equals("https://m.sports.site.example/sports")) {
                    webView.goBack();
                } else {
                    webView.loadUrl(H5PageFragment.this.url, CookieUtils.buildRequestHeaders(getActivity(), H5PageFragment.this.url));
                }
                return true;
            }

            //<editor-fold desc="拦截请求">
           /* shouldInterceptRequest:shouldInterceptRequest是在WebView请求每一个资源时调用的，
            当加载一个资源前返回一个WebResourceReponse对象来渲染WebView。
            如果返回一个不为空的WebResourceResponse，browser 将会采用返回的这个值来展示内容，否则从正常的网络流加载内容。
            *可用于我们在前端页面有修改，想先在WebView去请求拦截处理返回给前端，或者直接拦截我们想替换的js文件给它返回自己本地的js文件等。（CORS跨域问题）*/
            //</editor-fold>
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                // For each resource the image cache manager is asked for a cached response. A
                // non-null result is served from the cache, and null lets the request go to the
                // network.
                WebResourceResponse response;
                GlideImgCacheManager glideImageMarker = new GlideImgCacheManager();
                glideImageMarker.setLogPrefix(TAG + tabName);
                response = glideImageMarker.getCachedResponse(webView, s);
                if (response != null) {
                    return response;
                }
                return super.shouldInterceptRequest(webView, s);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Cookies for each requested resource are synced into the WebView before the
                // request goes out.
                String url = request.getUrl().toString();
                LogUtils.logDebug(TAG, "shouldInterceptRequest" + url);
                CookieUtils.syncCookiesToWebView(getActivity(), url);
                LogUtils.logDebug(TAG, "RequestHeaders:" + CollationUtils.formatHeaders(request.getRequestHeaders()));
                // Only the first request seen while postData is non-empty is sent again by hand as
                // a POST. All other requests take the default path.
                if (!android.text.TextUtils.isEmpty(postData)) {
                    final String body = postData;
                    // Cleared before the connection is opened, so no other request picks up the
                    // body. The finally block clears it again whether the POST succeeds or throws.
                    postData = null;
                    try {
                        URL requestUrl = new URL(url);
                        HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("app_code", SoftApplication.appShortName);
                        connection.setRequestProperty("app_type", "Boss");
                        connection.setRequestProperty(" os", "Android");

                        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                        out.writeBytes(body);
                        out.flush();
                        postData = null;
                        // The server's body is returned as text/html with the encoding from its
                        // response headers. If anything throws, the code falls through to the
                        // default load.
                        return new WebResourceResponse("text/html", connection.getContentEncoding(), connection.getInputStream());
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
                // After each load, if the network is up, pages on ServerUrl.baseUrl have one
                // localStorage item saved to preferences. If the network is down, the error panel
                // replaces the WebView.
                super.onPageFinished(view, url);
                LogUtils.logDebug(TAG, url + " onPageFinished" + (System.currentTimeMillis() - pageStartTime));
                if (SoftApplication.isNetworkAvailable()) {
                    // Only pages whose URL contains ServerUrl.baseUrl are queried. The item's
                    // value comes back through the callback and is stored under the same key in
                    // preferences.
                    if (url.contains(ServerUrl.baseUrl)) {
                        view.evaluateJavascript("window.localStorage.getItem('" + AppStr.ydniuCommonKey + "');", value -> saveLocalStorage(value));
                    }
                } else {
                    //如果网络不可用，直接不显示网页了
                    webViewLayout.setVisibility(View.GONE);
                    netErrorLayout.setVisibility(View.VISIBLE);
                    //防止短期内重复弹出
                    ToastUtils.cancelToast();
                    ToastUtils.showToast(getActivity(), "网络不可用,请先检查网络!");//调用本框架下Toast，可防止重复弹出
                }
            }

            // Writes the value under AppStr.ydniuCommonKey, the same key that was read from
            // localStorage.
            private void saveLocalStorage(String value) {
                PreferencesUtil.putString(getActivity(), AppStr.ydniuCommonKey, value);
            }


            //<editor-fold desc="加载错误">
          /*
          onReceivedError:
          1.在加载页面资源时会调用，每一个资源（比如图片）的加载都会调用一次。
          2.MainFrame建立连接失败或超时时 收Request Timeout 错误码。
          onReceivedHttpError:
          1.服务器出错提示，所有的Http状态响应错误（status code >= 400）都会回调。
          2.所有接收的错误都是主资源;
          * */
           /*onReceivedSslError：WedView加载https出现异常，选择是否取消加载 */
            //</editor-fold>
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the WebView is cleared to a blank page and hidden, the error
                // panel is shown, and the failing URL is reported. The retry button later reloads
                // currentUrl.
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.loadUrl("about:blank");
                webViewLayout.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(getActivity(), "HomeJcH5Page", "|onReceivedError:" + description + "|" + failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // The status code is reported for every HTTP error before the range check below.
                int statusCode = errorResponse.getStatusCode();
                MobclickAgent.onEvent(getActivity(), "HomeJcH5Page", request.getUrl() + "|onReceivedHttpError:" + errorResponse.getStatusCode());
                // Codes from 400 to 600 inclusive count. Only a failure of the start URL itself
                // (the field, compared for exact equality) blanks the page. Failed sub-resources
                // are only logged, and only for tab 6.
                if (statusCode >= 400 && statusCode <= 600) {
                    //域名出错,直接返回空白页
                    boolean isTheUrl = request.getUrl().toString().equals(url);
                    if (isTheUrl) {
                        view.loadUrl("about:blank");
                        webViewLayout.setVisibility(View.GONE);
                        netErrorLayout.setVisibility(View.VISIBLE);
                    } else {
                        //资源错误
                        if (tabId == 6) {//微社区的图
                            LogUtils.logDebug(TAG, "请求" + request.getUrl() + errorResponse.getStatusCode());
                        }
                    }
                }
            }

            //<editor-fold desc="SSL错误">
            //WebView加载https出现证书异常时取消加载
            //</editor-fold>
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling the handler stops the load, so a page with a certificate error is not
                // shown.
                handler.cancel();
            }
        });
        //---------------------------------------------------------------------------
        /* 下载回调，交给浏览器打开下载链接 */
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength));
        // The first load happens here, with request headers. When there is no network, the error
        // panel and a toast appear instead, and the retry button loads the page later.
        if (SoftApplication.isNetworkAvailable()) {
            MobclickAgent.onEvent(getActivity(), "h5_page", "row:557-url:" + url);
            webView.loadUrl(url, CookieUtils.buildRequestHeaders(getActivity(), url));
        } else {
            //如果网络不可用，直接不显示网页了
            webViewLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
            //防止短期内重复弹出
            ToastUtils.cancelToast();
            ToastUtils.showToast(getActivity(), "网络不可用,请先检查网络!");//调用本框架下Toast，可防止重复弹出
        }
        //保存图片--------------------------------
        webView.setOnLongClickListener(this::onImageLongClick);
        // Every scroll reports the new top offset, and that offset decides whether pull-to-refresh
        // is allowed.
        webView.setCallBlock((l, t, oldl, oldt) -> updateRefreshEnabled(l, t, oldl, oldt));
        // A refresh can start only when refreshEnabled is set, and load-more is always refused.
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
        // Binds the error panel's return control to onReturnClick.
        netErrorReturn.setOnClickListener(view -> onReturnClick(view));
    }

    /**
     * The JS bridge does not call back on the UI thread, and WebView and status-bar calls must run
     * there, so each call is posted with runOnUiThread.
     */
    private void dispatchJsCall(String action, String param) {
        getActivity().runOnUiThread(() -> handleJsAction(action, param));
    }

    /**
     * Three actions are recognised and any other name is ignored. jump2Native loads param as a URL
     * in this same WebView.
     */
    private void handleJsAction(String action, String param) {
        if ("jump2Native".equals(action)) {
            webView.loadUrl(param, CookieUtils.buildRequestHeaders(getActivity(), param));
        } else if ("changeToolBarColor".equals(action)) {
            // Ignored while this fragment is hidden or not visible, so a tab in the background
            // cannot change the status bar.
            if (isHidden()||!isVisible()){
                return;
            }
            // "0" asks for a white status bar. Any other value, including null, gives the
            // dark-text light status bar.
            if ("0".equals(param)) {
                LogUtils.logDebug(TAG, "row:192-H5回调状态栏为白色");
                Common.setLightStatusBar(getActivity(), false);
            } else {
                LogUtils.logDebug(TAG, "row:195-H5回调状态栏为黑色");
                Common.setLightStatusBar(getActivity(), true);
            }
        } else if ("webGoBack".equals(action)) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    /**
     * Every download is opened in the browser with its URL, and the other arguments are not used.
     */
    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        openInBrowser(url);
    }

    /**
     * A long press asks for storage permission. When it is granted and the hit test shows an
     * image, the image URL is downloaded and saved. Returning false leaves the long click
     * unconsumed.
     */
    private boolean onImageLongClick(View v) {
        MPermissionUtils.requestPermissions((AppCompatActivity) getActivity(), 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    WebView.HitTestResult result = webView.getHitTestResult();
                    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                        saveScreenshot(result.getExtra());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionDenied() {
                // When permission is denied, the app settings page opens so the user can grant it
                // there.
                MPermissionUtils.openAppSettings(getActivity());
            }
        });
        return false;
    }

    private void updateRefreshEnabled(int l, int t, int oldl, int oldt) {
        // Refresh is allowed only near the top of the page. For example, t = 3 enables it and t =
        // 40 disables it.
        refreshEnabled = t <= 5;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sent whenever the hint changes, both when the tab becomes visible and when it becomes
        // hidden.
        MobclickAgent.onEvent(getContext(), "item_fragment_page", tabId + "");
    }


    /**
     * Binds the layout views. The WebView is created in code and added to webViewLayout, which is
     * why onDestroyView removes it from its parent itself.
     */
    private void bindViews(View view) {

        progressBar = view.findViewById(R.id.myProgressBar);
        progressOverFlow = view.findViewById(R.id.progressOverFlow);
        webViewLayout = view.findViewById(R.id.h5_webView_Layout);
        webView = new MyWebView(getActivity());
        webViewLayout.addView(webView);
        netErrorReturn = view.findViewById(R.id.net_error_return);
        refreshLayout   = view.findViewById(R.id.layout_home_smart_dp);

        toolbarLine    = view.findViewById(R.id.home_top_tab_line_dp);
        netErrorLayout = view.findViewById(R.id.layout_net_error_connect);
        netErrorConnect = view.findViewById(R.id.net_error_connect);

        webViewLayout.setVisibility(View.VISIBLE);
        // The refresh layout is set to pull-down only. Its listener reloads the page and load-more
        // is turned off.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setEnableLoadMore(false);

    }

    /**
     * The spinner always closes after 1000 ms, whether or not the page has finished loading. The
     * start URL is loaded rather than the current page, and reload() is used only when there is no
     * start URL.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh(1000);
        if (!android.text.TextUtils.isEmpty(url)) {
            LogUtils.logDebug(TAG, "下拉刷新" + url);
            MobclickAgent.onEvent(getActivity(), "h5_page", "row:670-function:下拉刷新" + "-url:" + url);
            webView.loadUrl(url, CookieUtils.buildRequestHeaders(getActivity(), url));
        } else {
            webView.reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        /*标志跳转页面后不用刷新*/
        resumeState = -1;
    }

    /**
     * Set to true by each jump in shouldOverrideUrlLoading and cleared in onResume. While it is
     * true, further jumps are dropped.
     */
    private boolean navigating = false;

    @Override
    public void onResume() {
        super.onResume();
        //webView层未初始化,未显示,结束方法
        if (resumeState == -1 && webView != null && !hidden) {
            navigating = false;
            resumeState = 1;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserInfoHelper.getInstance().removeLoginStateListener(loginListener);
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
            toolbarLine = null;
            netErrorLayout = null;
            netErrorConnect = null;
        }
        LogUtils.logDebug(TAG, "关闭页面" + tabName);

    }

    /**
     * Opens the URL with ACTION_VIEW and the BROWSABLE category, so only apps that accept
     * browsable links can handle it.
     */
    private void openInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    private void saveScreenshot(final String imageUrl) {
        // The download runs on a new thread and the callbacks run on the main thread. Only onNext
        // shows the "saved, see album" toast, so a failure passes silently through the empty
        // onError.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> saveImageAsync(imageUrl, emitter)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object o) {
                ToastUtils.showShortToast(getActivity(), "截屏成功，请在相册中查看！");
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
     * downloadBitmap both fetches and saves the image. A null bitmap is turned into an error, and
     * success emits one empty value.
     */
    private void saveImageAsync(String imageUrl, ObservableEmitter emitter) throws Exception {
        Bitmap bitmap = downloadBitmap(imageUrl);
        if (bitmap == null) {
            throw new Exception("image download failed");
        }
        emitter.onNext("");
    }

    /**
     * Uses a 5-second connect timeout and decodes the body only on HTTP 200. Any exception is
     * printed and null is returned, and the connection is always disconnected in finally.
     */
    public Bitmap downloadBitmap(String imageUrl) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            URL fileUrl = new URL(imageUrl);
            conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream inputStream = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    // The current time in milliseconds is used as the file name, so two saves in
                    // the same millisecond get the same name.
                    String filename = "" + System.currentTimeMillis();
                    // Saved through FilesUtils at quality 80.
                    FilesUtils.saveBitmap(getContext(), filename, bitmap, 80);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode -1 is the success code. When the array callback is set it wins; otherwise the
        // single-Uri callback gets the picked Uri, or null when cancelled or when there is no
        // intent.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (uploadCallback == null && uploadCallbacks == null) {
                return;
            }
            if (uploadCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else {
                // Each stored callback is answered once and then set to null, so the page's next
                // chooser request can open a new picker.
                Uri result = (intent == null || resultCode != -1) ? null : intent.getData();
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        }
    }

    /**
     * A multi-select result in ClipData fills the array with one Uri per item. A non-null data
     * string then replaces it with a single Uri. For example, three clip items and no data string
     * give three Uris, and a cancel gives null.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || uploadCallbacks == null) {
            return;
        }
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == -1 && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        // The answer is always sent, as null when the pick failed or was cancelled, and the
        // callback is then cleared.
        uploadCallbacks.onReceiveValue(results);
        uploadCallbacks = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //标识调用onHiddenChanged又同步回来
        this.hidden = hidden;
        if (!hidden && !android.text.TextUtils.isEmpty(url)) {
            //设置从上级页面跳转时打开的网址
            LogUtils.logDebug(TAG, "946+加载" + url);
            webView.loadUrl(url, CookieUtils.buildRequestHeaders(getActivity(), url));
        }
    }

    private static void onReturnClick(View view) {}
}
