/*
 * Hosts one home tab as a web page in a WebView, routes the page's link clicks to native screens,
 * external apps or the browser, and swaps in a network-error panel when loading fails.
 * onCreateView binds the views, reads the tab id and name from the arguments and calls
 * initWebView, which configures the WebView and loads initialUrl. currentUrl is the page that
 * retry, login return and login-state changes reload. JavaScript messages arrive through the
 * "Android" bridge, are moved to the UI thread and dispatched by action name. Long-pressing an
 * image downloads and saves it on a background thread, and file chooser requests are answered in
 * onActivityResult.
 */
package britenex.ydniu.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import britenex.ydniu.html.H54PayHtml;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.html.MyWebView;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.lottery.Lottery_14C;
import britenex.ydniu.lottery.Lottery_Bj;
import britenex.ydniu.recharge.RechargeListNew;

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
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class HomeJcH5Page extends BaseFragment {

    View topTabLine;
    LinearLayout netErrorLayout;
    TextView netErrorConnectView;
    /**
     * Both chooser paths use this request code, so onActivityResult can pass either kind of
     * pending callback the picked file.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;
    ProgressBar progressBar;
    FrameLayout progressOverflow;
    /**
     * Set by updateAtTop from the WebView's scroll callback; the refresh layout allows
     * pull-to-refresh only while this is true.
     */
    private boolean atTop = true;
    RelativeLayout webViewLayout;
    MyWebView webView;
    TextView netErrorReturnView;
    /**
     * tabId and tabName come from the fragment arguments; tabName prefixes analytics keys and the
     * per-tab refresh-time preference key.
     */
    int         tabId = 0;
    String      tabName = "";
    SmartRefreshLayout refreshLayout;
    /**
     * Starts true so the bar shows during the first load and is cleared when progress reaches 100.
     * Once false, onProgressChanged no longer makes a hidden bar visible again, and reloadPage
     * refuses to reload while it is still true.
     */
    Boolean progressShowing = true;
    /**
     * Request body for the next intercepted request; shouldInterceptRequest consumes it at most
     * once and then sets it to null.
     */
    private String pendingPostData = "";
    private String initialUrl = "";
    /**
     * When "1", shouldOverrideUrlLoading swallows the big-data model URL without loading it.
     */
    private String bigDataMode = "0";
    /**
     * The page to return to: retry and login return reload it, and the login-state listener uses
     * it when the WebView reports no URL.
     */
    private String currentUrl = "";
    private static final String TAG = "HomeJcH5Page";
    /**
     * Callback for the single-file openFileChooser path; it receives one Uri or null and is
     * cleared after answering.
     */
    private ValueCallback uploadMessage;
    private UserInfoHelper.OnLoginStateChange loginStateListener;
    /**
     * Callback for onShowFileChooser; it receives an array of Uris or null and is cleared in
     * handleFileChooserResult.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * When true, a long press returns at once without asking for permission or saving anything.
     */
    private boolean longClickDisabled = false;
    // onPause 及跳转登录/支付时置为 -1，onResume 时置为 1
    private int resumeState = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before the visibility calls and initWebView, because those read the
        // view fields it assigns.
        View view = View.inflate(getActivity(), R.layout.home_fragment_h5, null);
        initViews(view);
        topTabLine.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);

        //拿到参数 可以改变顶部和titl
        if (getArguments() != null) {

            // If no HomeTabTitle is passed, tabId stays 0 and tabName stays empty, so analytics
            // and preference keys use those defaults.
            HomeTabTitle type = (HomeTabTitle) getArguments().getSerializable(AppStr.HOME_TAB_TITLE);
            if (type != null){
                tabId = type.getId();
                tabName = type.getName();
            }
        }

        // Retry reloads currentUrl rather than initialUrl, so the user returns to the page that
        // failed.
        netErrorLayout.setOnClickListener(this::onRetryClick);
        initWebView();
        // On login or logout, the visible page is reloaded after its cookies are synced, so the
        // page is requested again with the changed cookie state.
        loginStateListener = new UserInfoHelper.OnLoginStateChange() {
            @Override
            public void onLoginStateChanged(boolean isLogin) {
                if (webView != null){
                    String url = webView.getUrl();
                    // The WebView can report an empty URL, for example before its first load has
                    // committed; currentUrl is the fallback then.
                    if (TextUtils.isEmpty(url)){
                        url = currentUrl;
                    }
                    LogUtils.log(TAG,"onChange:"+isLogin + "" + "  " + url);
                    // getContext is null once the fragment is detached, and then no reload is
                    // attempted.
                    Context context = getContext();
                    if (context != null){
                        CookieUtils.syncCookie(context, url);
                        webView.loadUrl(url, CookieUtils.getCookieHeaders(url));
                    }
                }
            }
        };
        // Registered here and removed in onDestroyView, so the helper stops calling into this
        // fragment once its WebView is destroyed.
        UserInfoHelper.getInstance().addLoginStateListener(loginStateListener);
        return view;
    }

    private void onRetryClick(View v) {
        // Without a network the error panel stays up and only a toast is shown.
        if (!SoftApplication.isNetworkAvailable()) {	// 无网
            ToastUtils.show(getContext(), "网络不可用,请先检查网络!");
            return;
        }
        if (webViewLayout.getVisibility() == View.GONE){
            webViewLayout.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.VISIBLE);
        netErrorLayout.setVisibility(View.GONE);
        webView.loadUrl(currentUrl, CookieUtils.getRequestHeaders(getActivity(), currentUrl));
    }

    private void initWebView() {
        Common.changeToolBarColor(getActivity(), true);
        // initialUrl and currentUrl both start at the configured home address.
        initialUrl = ServerUrl.HOST+ServerUrl.JC_HOME;
        currentUrl = initialUrl;
        webView.setVerticalScrollBarEnabled(false);    //这两个方法能消除滚动条
        webView.setVerticalScrollbarOverlay(false);

        WebSettings webSettings = webView.getSettings();
        // Pages are always fetched from the network; image responses may still be served from the
        // Glide cache in shouldInterceptRequest.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //设置缓存模式
        webSettings.setBlockNetworkImage(false);           //设置网络图像
        webSettings.setLoadsImagesAutomatically(true);     //设置自动加载图片
        webSettings.setJavaScriptEnabled(true);            //设置支持JavaScript脚本

        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // File URLs may load (setAllowFileAccess above), but scripts in them cannot read other
        // files or cross-origin content.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Page scripts call this bridge as window.Android; its calls reach dispatchJsMessage,
        // which moves them to the UI thread.
        webView.addJavascriptInterface(new Android2Js(this::dispatchJsMessage), "Android");

        String ua = webSettings.getUserAgentString();
        // The appended ";app_sample/<version>" lets the page detect that it runs inside this app,
        // and which version.
        webSettings.setUserAgentString(ua + ";app_sample/" + SoftApplication.versionName);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        webView.setWebChromeClient(new WebChromeClient() {
            // At 100 the bar is hidden and progressShowing cleared; below 100 a hidden bar is
            // shown again only while progressShowing is true. For example, the first load reports
            // 30 and the bar appears at 30, then 100 hides it. Later navigations still update the
            // bar's value, but the bar stays hidden.
            public void onProgressChanged(WebView view, int newProgress) {//设置进度条进度
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    progressShowing = false;
                } else {
                    if ((progressBar.getVisibility() == View.GONE && progressShowing) ||
                            (progressBar.getVisibility() == View.INVISIBLE && progressShowing)) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            // Single-file chooser that only offers images; onActivityResult returns the picked
            // Uri, or null on cancel.
            public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                HomeJcH5Page.this.filePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_REQUEST_CODE);
                return true;
            }
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {//console.log调用的方法
                String msg = message.message();
                int line = message.lineNumber();
                LogUtils.log(TAG, "onConsoleMessage"+message.message() + " -- From line "
                        + message.lineNumber());
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "onConsoleMessage:"+msg + ""+line + "-loadUrl:"+initialUrl);
                if (map.toString().length() > 256) {
                    LogUtils.log(TAG,"当前长度:"+map.toString().length());
                } else {
                    MobclickAgent.onEvent(getActivity(), "h5_page", map);
                }
                return super.onConsoleMessage(message);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap favicon) {
                // 这里添加开关是否开启浮动模板的开关
                super.onPageStarted(webView, s, favicon);
                // On each page start, the stored template-dialog preference, which defaults to
                // true, is written into the page's web storage as the string "true" or "false".
                Common.setWebStorageItem(webView, "template_dialog_swtich",
                        PreferencesUtil.getBoolean(getContext(),"IsArrowOpenTemplateDialog",true)+"");
            }

            // 主要实现拦截URL操作
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Swallowed only when bigDataMode is "1"; otherwise the URL falls through to the
                // later checks.
                if ("1".equals(bigDataMode) && url.equals(ServerUrl.MODEL_URL+"bigdata")){
                    return true;
                }else if (url.equals(ServerUrl.H5_URL)  ||
                        url.equals(ServerUrl.H5_URL.substring(0, ServerUrl.H5_URL.length() - 1)) ||
                        url.equals(ServerUrl.H5_URL+"user")  || //跳转用户主页
                        url.equals(ServerUrl.H5_URL+"ssq")			   ||    //双色球
                        url.equals(ServerUrl.H5_URL+"dlt") 			   ||    //大乐透
                        url.equals(ServerUrl.H5_URL+"sd")  ||    //福彩
                        url.equals(ServerUrl.H5_URL+"p3")    ||   //体彩
                        url.equals(ServerUrl.H5_URL+"kl8") ||	 //快乐8
                        url.equals(ServerUrl.H5_URL+"sports")||
                        url.equals(ServerUrl.H5_URL+"model/bigdata")||
                        url.equals("https://m.sports.lottery.example/sports")   ||
                        url.equals("http://m.sports.lottery.example/sports")                ||
                        url.equals("http://app.lottery.example/sports")){
                    // The home URL itself, or the fixed sports home, reloads initialUrl in place;
                    // any other tab URL steps back in history instead of navigating.
                    if (url.equals(initialUrl) || url.equals("https://m.sports.lottery.example/sports")) {
                        if (webViewLayout.getVisibility() ==  View.GONE){
                            webViewLayout.setVisibility(View.VISIBLE);
                        }
                        webView.loadUrl(initialUrl, CookieUtils.getRequestHeaders(getActivity(), initialUrl));

                    }else {
                        webView.goBack();
                    }
                    return true;
                }else if (url.contains("login")){
                    // The page that linked to login is saved, not the login URL, so the login
                    // callback reloads the page the user came from.
                    currentUrl = view.getUrl();
                    //吊起友盟第三方登录
                    UMengOneLogin.getInstance().login(getActivity(), object -> {
                        if (webViewLayout.getVisibility() ==  View.GONE){
                            webViewLayout.setVisibility(View.VISIBLE);
                        }
                        webView.loadUrl(currentUrl, CookieUtils.getRequestHeaders(getActivity(), currentUrl));
                    });
                    // Marks that the fragment left for a login screen, just as onPause does.
                    resumeState = -1;
                    return true;
                }else if (url.contains("https://m.chart.lottery.example/")){
                    // Chart pages open in a separate H54MzHtml screen; the WebView here does not
                    // navigate.
                    Intent intent = new Intent(getActivity(), H54MzHtml.class);
                    intent.putExtra(AppStr.URL,url);
                    startActivity(intent);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("home"+tabName, "jump to url:"+url+"-row:320");
                    MobclickAgent.onEvent(getActivity(), "item_grid_click", map);
                    return true;
                }else if (url.contains(ServerUrl.H5_URL + "jczq/expert")) {
                    Intent intent = new Intent(getActivity(), H5NoTitleHtml.class);
                    intent.putExtra(AppStr.PAGE_TYPE,1);
                    intent.putExtra(AppStr.URL,url);
                    startActivity(intent);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("home"+tabName, "jump to url:"+url+"-row:333");
                    MobclickAgent.onEvent(getActivity(), "item_grid_click", map);
                    return true;
                }else if (url.equals("https://m.sports.lottery.example/model/bigdata") ||
                          url.equals("https://m.sports.lottery.example/model/trend/") ||
                              url.contains("https://m.sports.lottery.example/model/")||
                              url.contains("https://m.sports.lottery.example/soccer/")||
                              url.contains("https://m.sports.lottery.example/basketball/")||
                              url.contains(ServerUrl.H5_URL+"model/")||
                              url.contains(ServerUrl.H5_URL+"jczq/")||
                              url.contains(ServerUrl.H5_URL+"soccer/")||
                              url.contains(ServerUrl.H5_URL+"basketball/")||
                              url.contains("?zq")
                              ) {
                    Intent intent = new Intent(getActivity(), H5NoTitleHtml.class);
                    // Only these three paths get PAGE_TYPE 1; the other model, soccer, basketball
                    // and "?zq" pages open H5NoTitleHtml without it.
                    if (url.contains(ServerUrl.H5_URL + "model/trend")
                            || url.contains(ServerUrl.H5_URL + "model/bigdata")
                            || url.contains(ServerUrl.H5_URL + "soccer/game/match_predict")) {
                        intent.putExtra(AppStr.PAGE_TYPE, 1);
                    }
                    intent.putExtra(AppStr.URL, url);
                    startActivity(intent);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("home" + tabName, "jump to url:" + url + "-row:336");
                    MobclickAgent.onEvent(getActivity(), "item_grid_click", map);
                    return true;
                }else if (url.contains("/user/htm_alipay")) {
                    // The Alipay page is handed to an external browser rather than loaded here.
                    openInBrowser(url);
                    return true;
                }else if (url.contains("order_number=") || url.contains("user/charge")) {
                    resumeState = -1;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("home"+tabName, "jump to url:"+url+"-row:349");
                    MobclickAgent.onEvent(getActivity(), "item_grid_click", map);
                    Intent intent = new Intent(getActivity(),H54PayHtml.class);
                    intent.putExtra(AppStr.URL,url);
                    startActivity(intent);
                    return true;
                }else if (url.contains("http://pay.lottery.example") && (url.contains("receive.aspx?") || url.contains("notify.aspx?"))) {
                    if (url.contains("token")) {
                        ToastUtils.show(getActivity(), "充值成功!");
                    }
                    Intent intent = new Intent(getActivity(), RechargeListNew.class);
                    startActivity(intent);
                }else if (url.startsWith("weixin")   ||
                        url.startsWith("alipay")                    ||
                        url.startsWith("ydncp")){                              //调起外部应用
                    // startActivity throws when no installed app handles the scheme; the toast
                    // reports that the app is not installed.
                    try{
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ToastUtils.show(getActivity(),"您未安装该应用!");
                    }
                    return true;
                }else {
                    // Every other URL is loaded explicitly so the cookie and request headers go
                    // with it, and currentUrl tracks it for retry and login return.
                    view.loadUrl(url, CookieUtils.getRequestHeaders(getActivity(), url));
                    currentUrl = url;
                }

                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A new cache manager per request; a cached response is served if found, otherwise
                // the WebView loads the resource normally.
                GlideImgCacheManager manager = new GlideImgCacheManager();
                manager.setTag(TAG);
                WebResourceResponse response = manager.getCachedResponse(view, url);
                if (response != null) {
                    return response;
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Cookies are synced for every resource URL before it loads.
                CookieUtils.syncCookie(getActivity(), url);
                // When a body is pending, this one request is re-sent as a POST with that body and
                // the app headers, and the connection's stream becomes the page response. Clearing
                // the field before connecting means only the first request after it was set is
                // turned into a POST. On any exception the request falls back to the default
                // loader.
                if (!android.text.TextUtils.isEmpty(pendingPostData)) {
                    String postData = pendingPostData;
                    pendingPostData = null;
                    try {
                        URL mUrl = new URL(url);
                        HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("app_code", SoftApplication.appShortName);
                        conn.setRequestProperty("app_type", "Boss");
                        conn.setRequestProperty(" os", "Android");
                        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                        wr.writeBytes(postData);
                        wr.flush();
                        pendingPostData = null;
                        // The MIME type is fixed to text/html; the encoding comes from the
                        // response's Content-Encoding header.
                        return new WebResourceResponse("text/html", conn.getContentEncoding(), conn.getInputStream());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        pendingPostData = null;
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The network is checked again here because the page can finish loading from a
                // failed request while offline.
                if (SoftApplication.isNetworkAvailable()) {    //  有网
                    if (url.contains(ServerUrl.H5_URL)) {
                        // For pages of the H5 site, one localStorage item is read and stored in
                        // preferences as the raw string the script returns.
                        view.evaluateJavascript("window.localStorage.getItem('" + AppStr.LOCAL_STORAGE_KEY + "');", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                PreferencesUtil.putString(getActivity(), AppStr.LOCAL_STORAGE_KEY, value);
                            }
                        });
                    }
                } else {
                    // Offline: the WebView is hidden behind the error panel, and any earlier toast
                    // is cancelled so only this message shows.
                    webViewLayout.setVisibility(View.GONE);
                    netErrorLayout.setVisibility(View.VISIBLE);
                    ToastUtils.cancel();
                    ToastUtils.showText(getActivity(), "网络不可用,请先检查网络!");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String s, String url) {
                // 发生错误就显示没网的界面
                super.onReceivedError(view, errorCode, s, url);

                // Loading about:blank clears the failed page; retry later reloads currentUrl,
                // which is kept separately.
                view.loadUrl("about:blank");
                webViewLayout.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.VISIBLE);
                LogUtils.log(TAG,"|onReceivedError:"+ s + "|"+url);
                MobclickAgent.onEvent(getActivity(),"HomeJcH5Page","|onReceivedError:" + s + "|"+url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                LogUtils.log(TAG, request.getUrl()+"|onReceivedHttpError:"+errorResponse.getStatusCode());
                MobclickAgent.onEvent(getActivity(),"HomeJcH5Page",request.getUrl()+"|onReceivedHttpError:"+errorResponse.getStatusCode());
                // Every HTTP error is logged and reported, but only a status from 401 to 600 on
                // initialUrl itself switches to the error panel. For example, a 404 for an image
                // on the page is only logged, while a 500 for the home page shows the panel.
                if (400 < statusCode && statusCode <= 600) {
                    String urlString = request.getUrl().toString();
                    if (urlString.equals(initialUrl)) {
                        view.loadUrl("about:blank");
                        webViewLayout.setVisibility(View.GONE);
                        netErrorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
                super.onReceivedSslError(view, handler, sslError);
                LogUtils.log(TAG, "证书异常");
                // The load is cancelled on any certificate error, so the page is not shown.
                handler.cancel();
            }
        });

        // Any download the page starts is handed to the browser by its URL.
        webView.setDownloadListener(this::onDownloadStart);
        if (SoftApplication.isNetworkAvailable()) {
            webView.loadUrl(initialUrl, CookieUtils.getRequestHeaders(getActivity(), initialUrl));
        } else {
            webViewLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
            ToastUtils.cancel();
            ToastUtils.showText(getActivity(), "网络不可用,请先检查网络!");
        }
        webView.setOnLongClickListener(this::onWebViewLongClick);
        // The WebView's scroll callback feeds updateAtTop, which keeps atTop current for
        // canRefresh below.
        webView.setCallBlock(this::updateAtTop);
        //相对于父容器是否能向上拖拽
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View targetView) {
                return atTop;
            }

            @Override
            public boolean canLoadMore(View targetView) {
                // Load-more is never offered, in line with setEnableLoadMore(false) in initViews.
                return false;
            }
        });
        netErrorReturnView.setOnClickListener(HomeJcH5Page::onNetErrorReturnClick);
    }

    private void dispatchJsMessage(final String jsAction, final String jsArg) {
        // Runs the action on the UI thread because WebView calls and startActivity there must not
        // run on the bridge's thread.
        getActivity().runOnUiThread(() -> handleJsAction(jsAction, jsArg));
    }

    /**
     * Unknown action names are ignored. jump2Native loads jsArg in this WebView, and
     * changeToolBarColor treats "0" as false and any other value as true. webGoBack acts only when
     * history exists, and sfc and bjdc open native lottery screens.
     */
    private void handleJsAction(String jsAction, String jsArg) {
        if ("jump2Native".equals(jsAction)) {
            webView.loadUrl(jsArg, CookieUtils.getRequestHeaders(getActivity(), jsArg));
        } else if ("changeToolBarColor".equals(jsAction)) {
            if ("0".equals(jsArg)) {
                Common.changeToolBarColor(getActivity(), false);
            } else {
                Common.changeToolBarColor(getActivity(), true);
            }
        } else if ("webGoBack".equals(jsAction)) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if ("sfc".equals(jsAction)) {
            startActivity(new Intent(getContext(), Lottery_14C.class));
        } else if ("bjdc".equals(jsAction)) {
            startActivity(new Intent(getContext(), Lottery_Bj.class));
        }
    }

    /**
     * Only the URL is used; the user agent, content disposition, MIME type and length are ignored.
     */
    private void onDownloadStart(String url, String s1, String s2, String s3, long l) {
        openInBrowser(url);
    }

    /**
     * Storage permission is requested on each long press. Once granted, only a press on an image
     * (IMAGE_TYPE) saves that image's URL. Returning false lets the WebView's default long-press
     * handling still run.
     */
    private boolean onWebViewLongClick(View v) {
        if (longClickDisabled) {
            return false;
        }
        MPermissionUtils.requestPermissions(((AppCompatActivity) getActivity()), 1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        try {
                            WebView.HitTestResult result = webView.getHitTestResult();
                            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                                saveImage(result.getExtra());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showPermissionTips(getActivity());
                    }
                });
        return false;
    }

    private void updateAtTop(int left, int top, int oldLeft, int oldTop) {
        // Allows 5 pixels of slack: top 3 counts as at the top and enables pull-to-refresh, top 6
        // does not.
        atTop = (top <= 5);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // An analytics event with the tab id is sent on every visibility change, whether the tab
        // is shown or hidden.
        MobclickAgent.onEvent(getContext(),"item_fragment_page",tabId+"");
        if (isVisibleToUser){
            // The check runs one second after the tab becomes visible, on the calling thread's
            // looper.
            new Handler().postDelayed(this::checkCacheExpiry, 1000);
        }
    }

    private void checkCacheExpiry() {
        LogUtils.logDebug("","");
        // The key includes tabName, so each tab keeps its own last-refresh time.
        long oldTime = PreferencesUtil.getLong(getContext(),AppStr.REFRESH_TIME + tabName);
        long elapsed = System.currentTimeMillis() - oldTime;
        // 与1小时比较的结果，目前未使用
        int expiryState = Long.compare(elapsed, 60 * 60 * 1000L);
    }

    private static void onNetErrorReturnClick(View v) {
    }

    private void initViews(View view) {
        // Binds every view field the rest of the class reads; all later methods assume these are
        // non-null.
        progressBar = view.findViewById(R.id.myProgressBar);
        progressOverflow = view.findViewById(R.id.progressOverFlow);
        webViewLayout = view.findViewById(R.id.h5_webView_Layout);
        webView = view.findViewById(R.id.h5_webView);
        netErrorReturnView = view.findViewById(R.id.net_error_return);
        refreshLayout = view.findViewById(R.id.layout_home_smart_dp);
        topTabLine = view.findViewById(R.id.home_top_tab_line_dp);
        netErrorLayout = view.findViewById(R.id.layout_net_error_connect);
        netErrorConnectView = view.findViewById(R.id.net_error_connect);

        webViewLayout.setVisibility(View.VISIBLE);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            onRefresh(refreshLayout);
        });
        refreshLayout.setEnableLoadMore(false);
    }

    //刷新事件
    private void onRefresh(RefreshLayout refreshLayout1) {
        // The refresh animation ends after a fixed second, whether or not the page has loaded by
        // then.
        refreshLayout1.finishRefresh(1000);
        if(!android.text.TextUtils.isEmpty(initialUrl)) {
            // A "&t=" timestamp is appended so each pull requests a distinct URL; currentUrl is
            // not updated to it.
            String url = initialUrl + "&t=" + TimeUtils.getTimeStamp();
            webView.loadUrl(url, CookieUtils.getRequestHeaders(getActivity(), url));
        }else {
            webView.reload();
        }
    }
    @Override
    public void onPause() {
        // -1 marks that the fragment left the screen; onResume turns it to 1 only from -1.
        resumeState = -1;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The webView check keeps a resume before the views exist from changing the state.
        if (resumeState == -1 && webView != null){
            resumeState = 1;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the field still refers to the destroyed WebView; nothing in this class loads
        // into it again once the login listener below is removed.
        webView.clearCache(true);
        webView.destroy();
        UserInfoHelper.getInstance().removeLoginStateListener(loginStateListener);
    }

    private void openInBrowser(String url) {
        // The BROWSABLE category limits the match to activities that accept links opened from a
        // browser.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
    private void saveImage(final String imageUrl) {
        // The download runs on a new thread and the toast on the main thread. Nothing happens on
        // error or completion, so a failed save shows no message.
        Observable.create((ObservableOnSubscribe<Object>) e -> downloadAndSaveImage(imageUrl, e)).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object t) {
                ToastUtils.show(getActivity(), "截屏成功，请在相册中查看！");
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }
    /**
     * Emits one item only when a bitmap came back; that item triggers the success toast.
     */
    private void downloadAndSaveImage(String url, ObservableEmitter e) throws Exception {
        Bitmap bitmap = downloadBitmap(url);
        if (bitmap != null) {
            e.onNext("");
        }
    }
    /**
     * GET with a 5-second connect timeout; only a 200 response is decoded. The file is named by
     * the current time in milliseconds and saved at quality 80. Any exception is printed and
     * yields null; the connection is always disconnected in the finally block.
     */
    public Bitmap downloadBitmap(String url)
    {
        try
        {
            URL httpUrl = new URL(url);
            HttpURLConnection conn;
            conn = (HttpURLConnection) httpUrl.openConnection();
            try
            {
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                int responsCode = conn.getResponseCode();
                if (responsCode == HttpURLConnection.HTTP_OK)
                {
                    try (InputStream is = conn.getInputStream())
                    {
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        String fileName = System.currentTimeMillis() + "";
                        FilesUtils.saveBitmap(getContext(), fileName, bitmap, 80);
                        return bitmap;
                    }
                }
            }
            finally
            {
                conn.disconnect();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both chooser paths share one request code. If neither callback is pending the result is
        // dropped; otherwise the single-Uri callback is answered first, then the array callback.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (uploadMessage == null && filePathCallback == null) return;
            if (uploadMessage != null) {
                // Cancel or no data gives null, which tells the WebView that no file was chosen.
                uploadMessage.onReceiveValue(intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData());
                uploadMessage = null;
            }
            handleFileChooserResult(requestCode, resultCode, intent);
        }
    }
    /**
     * Picks from ClipData fill the array, but a data string replaces it with that one Uri. For
     * example, three picks with no data string give three Uris, and with a data string they give
     * one. A cancelled pick passes null.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (filePathCallback == null) {
                return;
            }
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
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
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            filePathCallback.onReceiveValue(results);
            // Clearing the callback lets the next onShowFileChooser start with a fresh one.
            filePathCallback = null;
        }
    }

    /** 清除app缓存 */
    public void clearAppCache() {
        try {
            File file = new File(getActivity().getCacheDir().getAbsolutePath());
            deleteFileTree(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete removes only
     * empty directories.
     */
    public void deleteFileTree(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFileTree(files[i]);
                }
            }
            file.delete();  //如要保留文件夹，只删除文件，请注释这行
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!android.text.TextUtils.isEmpty(initialUrl)) {
                if (webViewLayout.getVisibility() ==  View.GONE){
                    webViewLayout.setVisibility(View.VISIBLE);
                }
                webView.loadUrl(initialUrl, CookieUtils.getRequestHeaders(getActivity(), initialUrl));
            }
        }
    }

    /**
     * 重新加载首页
     */
    public void reloadPage(){
        // Needs a home URL and a network. The error panel is hidden even when the reload is then
        // skipped because the first load is still in progress (progressShowing is true).
        if (!android.text.TextUtils.isEmpty(initialUrl) && SoftApplication.isNetworkAvailable()) {
            if (webViewLayout.getVisibility() ==  View.GONE){
                webViewLayout.setVisibility(View.VISIBLE);
            }
            netErrorLayout.setVisibility(View.GONE);
            if(webView == null ||  progressShowing) return;
            webView.clearCache(true);
            if (webViewLayout.getVisibility() ==  View.GONE){
                webViewLayout.setVisibility(View.VISIBLE);
            }
            webView.loadUrl(initialUrl,CookieUtils.getRequestHeaders(getActivity(),initialUrl));
        }
    }

}
